/*
 * Shows the preference screen from R.layout.setting and reacts right away when the bg_music
 * preference changes, starting or releasing background music. isBgMusicOn reads the same key for
 * other screens and treats a missing value as on.
 */
package com.melverio.ripples2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class SettingActivity extends PreferenceActivity {
    public static final String KEY_BG_MUSIC = "bg_music";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.setting);
        initBgMusic();
    }

    private void initBgMusic() {
        // The layout must declare a preference with this key, or findPreference returns null.
        Preference bgMusicPref = findPreference(KEY_BG_MUSIC);
        bgMusicPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The new value is cast to Boolean, so the preference has to store a boolean, such
                // as a checkbox or switch.
                Boolean isBgMusicOn = (Boolean)newValue;
                if(isBgMusicOn){
                    BackgroundMusicManager.startMediaPlayer(SettingActivity.this, true);
                }else{
                    BackgroundMusicManager.releaseMediaPlayer();
                }
                // Returning true accepts the change, so the new value is persisted.
                return true;
            }
            
        });
        
    }
    
    public static boolean isBgMusicOn(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(KEY_BG_MUSIC, true);
    }
}

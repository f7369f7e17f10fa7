/*
 * Static helpers for activities: a full-screen window style that keeps the screen on, launching
 * GameActivity with a level number, and playing an XML animation on a view with a chosen duration,
 * repeat count and fill behaviour.
 */
package com.melverio.ripples2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class UIHelper {
    public static void initGameStyle(Activity activity){
        // requestWindowFeature must be called before the activity sets its content view, so this
        // helper belongs early in onCreate.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    public static void showGame(Activity activity, int level){
        Intent intent = new Intent(activity, GameActivity.class);
        // The level is passed as an int extra under the "level" key.
        intent.putExtra("level", level);
        activity.startActivity(intent);
    }
    
    
    public static void showAnimation(Activity activity, int viewId, int animationId, int duration, int repeatCount, boolean fillAfter){
        // Looks the view up in the activity's current content, so it must run after
        // setContentView.
        View view = activity.findViewById(viewId);
        
        showAnimation(activity, view, animationId, duration, repeatCount, fillAfter);
    }
    
    public static void showAnimation(Activity activity, View view, int animationId, int duration, int repeatCount, boolean fillAfter){
        Animation animation = AnimationUtils.loadAnimation(activity, animationId);
        // These settings override the values from the animation resource. A repeat count of 0
        // plays once, and Animation.INFINITE loops forever.
        animation.setRepeatCount(repeatCount);
        animation.setDuration(duration);
        // With fillAfter true, the view keeps the final transformed state after the animation
        // ends.
        animation.setFillAfter(fillAfter);
        view.startAnimation(animation);
    }
    
    
    
}

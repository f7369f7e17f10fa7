/*
 * Adds two items to a menu, each carrying an intent: one opens SettingActivity, and the other
 * sends the share subject and text as plain text through ACTION_SEND.
 */
package com.melverio.ripples2;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

public class MenuUtil {
    public static void addOptionMenu(Menu menu, Context context){
        addOptionsMenu(menu, context);
        addShareMenu(menu, context);
    }

    private static void addOptionsMenu(Menu menu, Context context) {
        addMenu(menu, context, R.string.options, new Intent(context, SettingActivity.class));
    }

    private static void addShareMenu(Menu menu, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_subject));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_content));
        
        addMenu(menu, context, R.string.share, intent);
    }
    
    
    /**
     * Resolves the string resource in the given context, then delegates to the text version.
     */
    public static MenuItem addMenu(Menu menu, Context context, int stringResId, Intent intent){
        String text = context.getString(stringResId);
        return addMenu(menu, text, intent);
    }

    public static MenuItem addMenu(Menu menu, CharSequence text, Intent intent) {
        // The item id is menu.size() - 1 at the moment of adding, so on an empty menu the first
        // item gets -1 and the second gets 0. The attached intent is started when the item is
        // selected and no handler consumes the selection.
        return menu.add(Menu.NONE, menu.size() - 1, Menu.NONE, text).setIntent(intent);

    }

}

/*
 * Lazily builds one shared wrapper over the app's default SharedPreferences, using double-checked
 * locking on a volatile field. It uses the Application context, so Application.onCreate must have
 * set that instance first.
 */
package com.ixlerel.appside;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public class AppPreferences
{
    public final SharedPreferences preferences;

    private AppPreferences(Context context)
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The key is missing on a fresh install, so the default true runs first_launch once, and
        // first_launch then stores false.
        if (preferences.getBoolean("firstlaunch", true)) { first_launch(); }
    }

    static private volatile AppPreferences instance;

    public final static AppPreferences getInstance() {
        if (instance == null)
        synchronized (AppPreferences.class) {
            if (instance == null)
                instance = new AppPreferences(Application.getInstance().getApplicationContext());
        }
        return instance;
    }

    boolean firstLaunch = false;

    private void first_launch()
    {
        firstLaunch = true;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("firstlaunch", false);
        editor.putInt("version", 20);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
            editor.apply(); else editor.commit();
    }
}

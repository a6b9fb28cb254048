/*
 * Sets the static instance first, since AppPreferences.getInstance reads it. Then it starts
 * Crashlytics through Fabric, creates the preferences (which runs first-launch setup) and sets the
 * Logger tag and its Warning console level.
 */
package com.ixlerel.appside;

import com.ixlerel.appside.util.Logger;

public class Application extends android.app.Application
{    
    @Override public void onCreate()
    {
        super.onCreate();

    	instance = this;

		io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());

        AppPreferences preferences = AppPreferences.getInstance();
    	preferences.preferences.getBoolean("debugmode", false);

    	Logger.setTag("AppsideLogger");
		Logger.setConsoleLevel(Logger.LogLevel.Warning);

		Logger.info("Application", "com.ixlerel.appside.exampleapp");
    	Logger.info("Application", "H " + "~34e5b203a1e66f5e6cedbc87f3dcac28");
    }

	static private Application instance;

	static public Application getInstance() {
		return instance;
	}

	static public boolean isDebugMode() { return false; }
}

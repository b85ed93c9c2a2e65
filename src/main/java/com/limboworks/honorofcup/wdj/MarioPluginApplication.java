/*
 * Builds the API object once in onCreate, before any activity runs, and keeps it in a static
 * field. getWandouGamesApi returns null until that has happened.
 */
package com.limboworks.honorofcup.wdj;

import android.app.Application;

import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;

/**
 * The app's Application: makes the Wandoujia API once, with the app's key and secret.
 */
public class MarioPluginApplication extends Application {

	private static final String APP_KEY = "YOUR_WDJ_APP_KEY";
	private static final String SECRET_KEY = "YOUR_WDJ_SECRET_KEY";

	private static WandouGamesApi wandouGamesApi;

	@Override
	public void onCreate() {
		super.onCreate();
		wandouGamesApi = new WandouGamesApi(this, APP_KEY, SECRET_KEY);
	}

	public static WandouGamesApi getWandouGamesApi() {
		return wandouGamesApi;
	}
}

// Stand-in for the DataEye push SDK, which cannot be had here: it keeps what it is given and
// answers the registration with a device token.
package com.dataeye.push;

import android.content.Context;

import java.util.UUID;

public class DCPushPlugin {
	public static boolean debugMode;
	public static String registeredAppId;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void registerPushByDataEye(Context context, String appId, int channel, DCPushOperateCallback callback) {
		registeredAppId = appId;
		callback.onSuccess(UUID.randomUUID().toString());
	}
}

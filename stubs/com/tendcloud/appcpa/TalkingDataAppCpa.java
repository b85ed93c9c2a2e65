// Stand-in for the TalkingData ad tracking SDK, which cannot be had here: it keeps what it is given.
package com.tendcloud.appcpa;

import android.content.Context;

public class TalkingDataAppCpa {
	public static String appId;
	public static String channel;

	public static void init(Context context, String appId, String channel) {
		TalkingDataAppCpa.appId = appId;
		TalkingDataAppCpa.channel = channel;
	}
}

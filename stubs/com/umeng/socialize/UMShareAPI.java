// Stand-in for the Umeng share SDK, a social posting service that cannot be had here: it
// authorises every platform it is asked for and keeps a record of them.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UMShareAPI {
	public static final int ACTION_AUTHORIZE = 0;
	private static final UMShareAPI INSTANCE = new UMShareAPI();
	public final Set<SHARE_MEDIA> authorized = new CopyOnWriteArraySet<SHARE_MEDIA>();

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		authorized.add(platform);
		Map<String, String> data = new HashMap<String, String>();
		data.put("platform", platform.name());
		listener.onComplete(platform, ACTION_AUTHORIZE, Collections.unmodifiableMap(data));
	}
}

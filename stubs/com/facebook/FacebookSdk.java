// Stand-in for the Facebook SDK, served only as an AAR that Maven cannot put on a class path.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
	public static Context applicationContext;

	/**
	 * Only keeps the context; the SDK also loads the app's settings, such as its app ID.
	 */
	public static void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}
}

// Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre): a context the runtime creates
// through an extension. Its activity and its status events go through the runtime stand-in,
// com.adobe.air.AndroidActivityWrapper.
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

public abstract class FREContext {

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
	}

	/**
	 * Delivers at once on the caller's thread, whereas AIR queues the event instead.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		AndroidActivityWrapper.GetAndroidActivityWrapper().dispatchStatusEvent(code, level);
	}
}

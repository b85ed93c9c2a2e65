/*
 * Adds itself to the runtime's activity wrapper when built and removes itself in dispose, so it
 * hears the host's results and lifecycle changes only while it lives. ActionScript reaches Java
 * through the name-to-function map, and answers go back as status events. The host's
 * onActivityResult is where both the SEA share callback manager and the end of the intro video are
 * picked up. A DESTROYED state and dispose both end UpdateFunction's work.
 */
package air.ane.sdkbase;

import air.ane.sdkbase.functions.GetDeviceIDFunction;
import air.ane.sdkbase.functions.InitSDK;
import air.ane.sdkbase.functions.ShareFunction;
import air.ane.sdkbase.functions.ShareSEAFunction;
import air.ane.sdkbase.functions.UpdateFunction;
import air.ane.share.ShareHelperSEA;

import android.app.ProgressDialog;
import android.content.Intent;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AndroidActivityWrapper.ActivityState;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * The base context: its functions, and the host activity's results and resume/pause, which the
 * AIR runtime hands on through its activity wrapper.
 */
public class SDKContext extends FREContext implements AndroidActivityWrapper.ActivityResultCallback,
		AndroidActivityWrapper.StateChangeCallback {

	public static boolean needCallUpdate = false;

	/** Shows the progress of the hot update and the external resource download. */
	public static ProgressDialog progressDialog;

	public SDKContext() {
		AndroidActivityWrapper.GetAndroidActivityWrapper().addActivityResultListener(this);
		AndroidActivityWrapper.GetAndroidActivityWrapper().addActivityStateChangeListner(this);
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// A new map is built on every call. The keys are the names ActionScript passes when it
		// calls a function, so renaming a key breaks the calls that use it.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("init", new InitSDK());
		functionMap.put("update", new UpdateFunction());
		functionMap.put("getDeviceID", new GetDeviceIDFunction());
		functionMap.put("share", new ShareFunction());
		functionMap.put("shareSEA", new ShareSEAFunction());
		return functionMap;
	}

	@Override
	public void onActivityStateChanged(ActivityState state) {
		// Any other state is ignored. DESTROYED goes straight to UpdateFunction rather than
		// through a hook.
		if (state == ActivityState.RESUMED)
			onResume();
		else if (state == ActivityState.PAUSED)
			onPause();
		else if (state == ActivityState.DESTROYED)
			UpdateFunction.onDestroy();
	}

	/**
	 * Empty here; a subclass can override onResume and onPause to act when the host resumes or
	 * pauses.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, whatever its request code, goes to the SEA share callback manager first,
		// once that manager exists.
		if (ShareHelperSEA.callbackManager != null)
			ShareHelperSEA.callbackManager.onActivityResult(requestCode, resultCode, data);
		// The intro video that InitSDK.startVideo started has ended.
		if (requestCode == 2147474646)
			SDKExtension.callback("init_complete");
	}

	@Override
	public void dispose() {
		// Both listeners are removed so the wrapper stops calling a disposed context, and the
		// update is torn down just as on DESTROYED.
		AndroidActivityWrapper.GetAndroidActivityWrapper().removeActivityResultListener(this);
		AndroidActivityWrapper.GetAndroidActivityWrapper().removeActivityStateChangeListner(this);
		UpdateFunction.onDestroy();
	}
}

// Stand-in for the Adobe AIR runtime's host activity wrapper (com.adobe.air), which only the
// runtime provides. The host activity (AppEntry) hands it its results and state changes, and
// contexts register here to receive them. Status events that contexts dispatch are kept in order
// and handed to the ActionScript side's listener (a test or the example).
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndroidActivityWrapper {

	public enum ActivityState { RESUMED, PAUSED, DESTROYED }

	public interface ActivityResultCallback {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	public interface StateChangeCallback {
		void onActivityStateChanged(ActivityState state);
	}

	public interface StatusEventListener {
		void onStatusEvent(String code, String level);
	}

	private static final AndroidActivityWrapper INSTANCE = new AndroidActivityWrapper();

	private Activity activity;
	public StatusEventListener statusEventListener;
	private final List<ActivityResultCallback> resultCallbacks = new CopyOnWriteArrayList<ActivityResultCallback>();
	private final List<StateChangeCallback> stateCallbacks = new CopyOnWriteArrayList<StateChangeCallback>();
	public final List<String> statusEvents = new CopyOnWriteArrayList<String>();

	public static AndroidActivityWrapper GetAndroidActivityWrapper() {
		return INSTANCE;
	}

	public Activity getActivity() {
		return activity;
	}

	/** Host side: a new host activity; the listeners and events of the previous one are dropped. */
	public void setActivity(Activity activity) {
		this.activity = activity;
		statusEventListener = null;
		resultCallbacks.clear();
		stateCallbacks.clear();
		statusEvents.clear();
	}

	public void addActivityResultListener(ActivityResultCallback callback) {
		resultCallbacks.add(callback);
	}

	public void removeActivityResultListener(ActivityResultCallback callback) {
		resultCallbacks.remove(callback);
	}

	public void addActivityStateChangeListner(StateChangeCallback callback) {
		stateCallbacks.add(callback);
	}

	public void removeActivityStateChangeListner(StateChangeCallback callback) {
		stateCallbacks.remove(callback);
	}

	/** Host side: the host activity's onActivityResult. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ActivityResultCallback callback : resultCallbacks)
			callback.onActivityResult(requestCode, resultCode, data);
	}

	/** Host side: the host activity's onResume, onPause and so on. */
	public void onActivityStateChanged(ActivityState state) {
		for (StateChangeCallback callback : stateCallbacks)
			callback.onActivityStateChanged(state);
	}

	public void dispatchStatusEvent(String code, String level) {
		statusEvents.add(code);
		if (statusEventListener != null)
			statusEventListener.onStatusEvent(code, level);
	}
}

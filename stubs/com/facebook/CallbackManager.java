// Stand-in for the Facebook SDK, served only as an AAR that Maven cannot put on a class path.
// It routes an activity result to the callback registered for its request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new Impl();
		}
	}

	class Impl implements CallbackManager {
		private final Map<Integer, FacebookCallback<?>> callbacks = new HashMap<Integer, FacebookCallback<?>>();

		public void registerCallback(int requestCode, FacebookCallback<?> callback) {
			callbacks.put(requestCode, callback);
		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			FacebookCallback<?> callback = callbacks.get(requestCode);
			if (callback == null)
				return false;
			// Passes null to onSuccess, unlike the Facebook SDK, which hands the callback a result
			// object such as a Sharer.Result.
			if (resultCode == Activity.RESULT_OK)
				callback.onSuccess(null);
			else if (resultCode == Activity.RESULT_CANCELED)
				callback.onCancel();
			else
				callback.onError(new FacebookException("share failed: " + resultCode));
			return true;
		}
	}
}

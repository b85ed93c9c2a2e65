// Stand-in for the Adobe AIR runtime's host activity (com.adobe.air), which only the runtime
// provides: it hands its results and its resume, pause and destroy to AndroidActivityWrapper.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.adobe.air.AndroidActivityWrapper.ActivityState;

public class AppEntry extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityStateChanged(ActivityState.RESUMED);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityStateChanged(ActivityState.PAUSED);
	}

	@Override
	protected void onDestroy() {
		AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityStateChanged(ActivityState.DESTROYED);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(requestCode, resultCode, data);
	}
}

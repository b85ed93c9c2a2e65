// Stand-in for the Wandoujia game SDK (sign-in and billing), which cannot be had here; see WandouGamesApi.
package com.wandoujia.mariosdk.plugin.api.model.callback;

public interface OnCheckLoginCompletedListener {
	void onCheckCompleted(boolean loggedIn);
}

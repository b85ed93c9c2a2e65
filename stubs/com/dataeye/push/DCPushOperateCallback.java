// Stand-in for the DataEye push SDK, which cannot be had here; see DCPushPlugin.
package com.dataeye.push;

public interface DCPushOperateCallback {
	void onSuccess(String token);

	void onFail(int code, String message);
}

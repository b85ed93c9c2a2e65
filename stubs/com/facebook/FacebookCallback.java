// Stand-in for the Facebook SDK, served only as an AAR that Maven cannot put on a class path.
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}

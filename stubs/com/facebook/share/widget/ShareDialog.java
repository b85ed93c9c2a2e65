// Stand-in for the Facebook SDK, served only as an AAR that Maven cannot put on a class path.
// It hands the photo to the Facebook app as an activity started for a result; the result comes
// back through the CallbackManager that the dialog's callback was registered with.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
	public static final int REQUEST_CODE = 64207;
	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, callback);
	}

	/**
	 * Always starts the Facebook app with ACTION_SEND and sends only the first photo, whereas the
	 * SDK's dialog shares all of the content's photos.
	 */
	public void show(SharePhotoContent content) {
		SharePhoto photo = content.photos.get(0);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage("com.facebook.katana");
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, photo.imageUrl);
		intent.putExtra(Intent.EXTRA_TEXT, photo.caption);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}

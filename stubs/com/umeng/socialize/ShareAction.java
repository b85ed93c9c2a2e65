// Stand-in for the Umeng share SDK, a social posting service that cannot be had here.
// share() posts what the action was given to this stand-in's record (POSTS) and answers the
// callback with onResult, or with onCancel when a test's own call to cancelNext says the player
// cancels; a cancelled share posts nothing.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareAction {
	public static final List<ShareAction> POSTS = new CopyOnWriteArrayList<ShareAction>();
	private static boolean cancelNext;

	public SHARE_MEDIA platform;
	public String text, title, targetUrl;
	public UMImage media;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
	}

	public static void cancelNext(boolean cancel) {
		cancelNext = cancel;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public void share() {
		if (cancelNext) {
			cancelNext = false;
			callback.onCancel(platform);
			return;
		}
		POSTS.add(this);
		callback.onResult(platform);
	}
}

/*
 * Checks both share paths. Umeng posts are read back from ShareAction.POSTS, installed apps are
 * set up through the package manager's shadow, and activities started for a result are read from
 * the host's shadow. Each test begins with a new 4 by 4 JPEG in the cache folder and an empty post
 * list.
 */
package air.ane.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.ane.AneTest;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.facebook.share.widget.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AneTest {

	private File image;

	@Before
	public void writeImage() throws Exception {
		image = new File(host.getCacheDir(), "shot.jpg");
		FileOutputStream out = new FileOutputStream(image);
		// A real JPEG, so the share has a bitmap to decode, which the first test asserts is
		// present.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// POSTS is static, so it is cleared here; otherwise posts from an earlier test would still
		// be counted.
		ShareAction.POSTS.clear();
	}

	/**
	 * Registers a package under the given name so a lookup by that name finds it.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(host.getPackageManager()).installPackage(info);
	}

	@Test
	public void umengPostsToSinaOrReportsTheCancel() throws Exception {
		call("init");
		call("share", 11, "Title", image.getPath(), "Text");
		ShareAction post = ShareAction.POSTS.get(0);
		// snsID 11 posts to Sina, with the text and title passed through as given and the app link
		// as target URL.
		assertEquals(SHARE_MEDIA.SINA, post.platform);
		assertEquals(Arrays.asList("Text", "Title", "http://www.example.com/game"),
				Arrays.asList(post.text, post.title, post.targetUrl));
		assertNotNull(post.media.bitmap);

		// The next post is cancelled, so this share adds no post and sends share_cancel after the
		// first share's share_success.
		ShareAction.cancelNext(true);
		call("share", 11, "Title", image.getPath(), "Text");
		assertEquals(Arrays.asList("share_success", "share_cancel"), events());
		// Still one post: the cancelled share leaves nothing in the list.
		assertEquals(1, ShareAction.POSTS.size());
	}

	@Test
	public void umengWeChatNeedsTheAppAndTencentAuthorisesFirst() throws Exception {
		// With WeChat absent, id 15 shows only a toast and posts nothing.
		call("share", 15, "Title", image.getPath(), "Text");
		assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), ShareAction.POSTS);

		call("share", 12, "Title", image.getPath(), "Text");
		// Id 12 goes to Tencent, which is authorised before its post is made.
		assertTrue(UMShareAPI.get(host).authorized.contains(SHARE_MEDIA.TENCENT));
		assertEquals(SHARE_MEDIA.TENCENT, ShareAction.POSTS.get(0).platform);
	}

	@Test
	public void twitterGetsTheCopiedImage() throws Exception {
		call("shareSEA", 22, "Title", image.getPath(), "Text");
		// Before the package exists, the Twitter share only shows a toast.
		assertEquals("Twitter is not installed", ShadowToast.getTextOfLatestToast());

		// Installing the package makes Twitter count as present, and the resolve entry supplies
		// the composer that handles image/jpeg sends.
		install("com.twitter.android");
		ResolveInfo composer = new ResolveInfo();
		composer.activityInfo = new ActivityInfo();
		composer.activityInfo.packageName = "com.twitter.android";
		composer.activityInfo.name = "com.twitter.composer.Composer";
		shadowOf(host.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("image/jpeg"), composer);
		call("shareSEA", 22, "Title", image.getPath(), "Text");

		// The Twitter share starts an activity for a result under ShareHelperSEA's own request
		// code, aimed at the composer.
		IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(ShareHelperSEA.SHARE_TO_TWITTER_CODE, started.requestCode);
		assertEquals("com.twitter.composer.Composer", started.intent.getComponent().getClassName());
		// The image is copied to MOSDATA/share.jpg on external storage, and the intent streams
		// that copy rather than the source file.
		File copy = new File(Environment.getExternalStorageDirectory(), "MOSDATA/share.jpg");
		assertEquals(Uri.fromFile(copy), started.intent.getParcelableExtra(Intent.EXTRA_STREAM));
		// The copy must match the source byte for byte.
		assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void facebookCancelComesBackThroughTheHost() throws Exception {
		// Only the Facebook app is installed; the share dialog starts it with ShareDialog's
		// request code.
		install("com.facebook.katana");
		call("shareSEA", 21, "Title", image.getPath(), "Text");
		IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(ShareDialog.REQUEST_CODE, started.requestCode);
		assertEquals("com.facebook.katana", started.intent.getPackage());
		// A cancel result handed to the host passes through SDKContext.onActivityResult to the
		// callback manager.
		shadowOf(host).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		// The only event is share_cancel; no success is reported.
		assertEquals(Arrays.asList("share_cancel"), events());
	}
}

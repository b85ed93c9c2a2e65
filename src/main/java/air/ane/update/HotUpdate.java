/*
 * Both the resource pack and the patch go through download. download shows a progress dialog, runs
 * UpdateApkService's worker and checks the file on the main thread before running a continuation.
 * The last hot version applied is kept in shared preferences, so a patch is fetched only once for
 * each newer hot version.
 */
package air.ane.update;

import air.ane.sdkbase.R;
import air.ane.sdkbase.SDKContext;
import air.ane.sdkbase.SDKExtension;
import air.ane.sdkbase.VersionData;
import air.ane.sdkbase.functions.OnProgressListener;
import air.ane.utils.MD5;
import air.ane.utils.RUtil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Downloads the patch of a newer hot version into the app's files folder, checks it against
 * targetMD5 and records the hot version; ends the update flow with update_complete, or with
 * update_fail when the download or the check fails.
 */
public class HotUpdate {

	private static final String PREFS = "hot_update";
	private static final String HOT_VERSION = "hotVersion";

	public HotUpdate(Activity activity, final VersionData versionData, boolean needHotupdate) {
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
		// With needHotupdate false, or a server hotVersion no higher than the stored one (0 before
		// any update), nothing is downloaded. For example, stored 3 and server 3 sends
		// update_complete at once.
		if (!needHotupdate || versionData.hotVersion <= prefs.getInt(HOT_VERSION, 0)) {
			SDKExtension.callback("update_complete");
			return;
		}
		// The patch file is named after the last path segment of patchUrl, so an earlier file with
		// the same name is overwritten.
		File patch = new File(activity.getFilesDir(), Uri.parse(versionData.patchUrl).getLastPathSegment());
		download(activity, versionData.patchUrl, patch, versionData.targetMD5, new Runnable() {
			@Override
			public void run() {
				// The version is stored only after the MD5 check passes, so a patch that failed is
				// fetched again next time. commit writes it before update_complete goes out.
				prefs.edit().putInt(HOT_VERSION, versionData.hotVersion).commit();
				SDKExtension.callback("update_complete");
			}
		});
	}

	/**
	 * Downloads url into file with its progress in SDKContext.progressDialog; then, when the file's
	 * MD5 is md5 (or md5 is null), runs onDone, else deletes the file and sends update_fail.
	 */
	static void download(Activity activity, String url, File file, final String md5, final Runnable onDone) {
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle(RUtil.getRString(R.string.global_tip));
		dialog.setMessage(RUtil.getRString(R.string.update_function_downloading_wait));
		// Not cancelable, so only the download callbacks close the dialog.
		dialog.setCancelable(false);
		dialog.setMax(100);
		dialog.show();
		// The static holds the latest dialog and is replaced on each download.
		SDKContext.progressDialog = dialog;
		UpdateApkService.download(url, file, new OnProgressListener() {
			@Override
			public void onProgress(int percent) {
				dialog.setProgress(percent);
			}

			@Override
			public void onDownloadSuccess(File file) {
				dialog.dismiss();
				try {
					// A null md5 skips the check, as for the resource pack. The comparison ignores
					// case because MD5.getFile returns lowercase hex.
					if (md5 == null || md5.equalsIgnoreCase(MD5.getFile(file))) {
						onDone.run();
						return;
					}
					Log.e("ANE", "MD5 mismatch: " + file);
				} catch (IOException e) {
					Log.e("ANE", e.toString());
				}
				// On a mismatch or an unreadable file, the file is deleted so no bad copy stays
				// behind, and the flow ends.
				file.delete();
				SDKExtension.callback("update_fail");
			}

			@Override
			public void onDownloadError() {
				dialog.dismiss();
				SDKExtension.callback("update_fail");
			}
		});
	}
}

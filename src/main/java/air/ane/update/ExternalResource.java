/*
 * The constructor does all the work: it downloads the pack with no MD5 check and, only if that
 * succeeds, builds a HotUpdate, which decides for itself whether a patch is due.
 */
package air.ane.update;

import air.ane.sdkbase.VersionData;

import android.app.Activity;

/**
 * Downloads the resource pack into the app's files folder, then goes on to the hot update.
 */
public class ExternalResource {

	public ExternalResource(final Activity activity, final VersionData versionData, final boolean needHotupdate) {
		HotUpdate.download(activity, versionData.externalResource, versionData.externalResourceFile, null, new Runnable() {
			@Override
			public void run() {
				new HotUpdate(activity, versionData, needHotupdate);
			}
		});
	}
}

/*
 * Plain public fields, plus one helper that works out the local file for the resource pack.
 */
package air.ane.sdkbase;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The server's version data, read by UpdateFunction.
 */
public class VersionData {
	public int minVersion;
	public int maxVersion;
	public int versionCode;
	public String fileUrl;
	public String messageTxt;
	public String channelID;
	public String targetMD5;
	public int hotVersion;
	public String patchUrl;
	public boolean isGooglePlay;

	/** The address of the resource pack, and where it is kept in the app's files folder. */
	public String externalResource;
	public File externalResourceFile;
	public boolean hasExternalResource;

	public void setExternalResource(Context context, String url) {
		externalResource = url;
		hasExternalResource = false;
		String name = Uri.parse(url).getLastPathSegment();
		if (name != null) {
			externalResourceFile = new File(context.getFilesDir(), name);
			// True only when no file of that name exists yet. For example, .../packs/res.zip maps
			// to files/res.zip, and once that file exists the flag stays false.
			hasExternalResource = !externalResourceFile.exists();
		}
	}
}

/*
 * UpdateApkService.download calls onProgress any number of times, then at most one of the other
 * two methods.
 */
package air.ane.sdkbase.functions;

import java.io.File;

/**
 * What a download reports, on the main thread.
 */
public interface OnProgressListener {
	void onProgress(int percent);

	void onDownloadSuccess(File file);

	void onDownloadError();
}

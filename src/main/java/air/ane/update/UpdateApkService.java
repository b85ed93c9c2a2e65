/*
 * A bound service: onBind reads the download details from the Intent and starts the worker at
 * once, and a client gets the service object through UpdateBinder to attach a listener. The
 * worker's callbacks run on the main thread and record the last percent, the checked file and the
 * failure flag. setOnProgressListener replays those, so the order of binding and attaching does
 * not matter. The static download method keeps no service state and is also used by HotUpdate.
 */
package air.ane.update;

import air.ane.sdkbase.functions.OnProgressListener;
import air.ane.utils.MD5;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK into MOSDATA on external storage, named after the channel and the
 * server's version. A download whose MD5 is not targetMD5 is deleted and reported as an error. A
 * listener set after the download started still gets the last progress and the result.
 */
public class UpdateApkService extends Service {

	/**
	 * A local binder: a client in the same process gets the service object itself through
	 * getService.
	 */
	public class UpdateBinder extends Binder {
		public UpdateApkService getService() {
			return UpdateApkService.this;
		}
	}

	private final UpdateBinder binder = new UpdateBinder();
	private String fileUrl;
	private String targetMD5;
	private File apkFile;
	private Thread worker;
	private OnProgressListener listener;
	/**
	 * -1 means no percent has been reported yet, so a newly attached listener gets no onProgress.
	 */
	private int progress = -1;
	/**
	 * At most one of downloaded and failed is set per download, and restartDownload clears both.
	 */
	private File downloaded;
	private boolean failed;

	@Override
	public IBinder onBind(Intent intent) {
		fileUrl = intent.getStringExtra("fileUrl");
		targetMD5 = intent.getStringExtra("targetMD5");
		// The file name is channelID_serverVersion.apk. For example, channel 7 and version 120
		// give MOSDATA/7_120.apk; a missing serverVersion gives 0.
		File dir = new File(Environment.getExternalStorageDirectory(), "MOSDATA");
		apkFile = new File(dir, intent.getStringExtra("channelID") + "_"
				+ intent.getIntExtra("serverVersion", 0) + ".apk");
		// The download starts while binding, before the client has a listener, which is why the
		// state below is recorded for replay.
		restartDownload();
		return binder;
	}

	/**
	 * Replays in order: the last percent, then the result if there is one. The same listener then
	 * gets every later call.
	 */
	public void setOnProgressListener(OnProgressListener listener) {
		this.listener = listener;
		if (progress >= 0)
			listener.onProgress(progress);
		if (downloaded != null)
			listener.onDownloadSuccess(downloaded);
		else if (failed)
			listener.onDownloadError();
	}

	public void restartDownload() {
		// The old worker is only interrupted; it stops at its next chunk check and posts nothing
		// more after that.
		if (worker != null)
			worker.interrupt();
		// State is reset before the new worker starts, so a listener attached now sees no result
		// from the previous download.
		progress = -1;
		downloaded = null;
		failed = false;
		worker = download(fileUrl, apkFile, new OnProgressListener() {
			@Override
			public void onProgress(int percent) {
				progress = percent;
				if (listener != null)
					listener.onProgress(percent);
			}

			@Override
			public void onDownloadSuccess(File file) {
				try {
					// On a match the file is recorded before the listener is told, so a listener
					// attached later still gets it through the replay.
					if (targetMD5.equalsIgnoreCase(MD5.getFile(file))) {
						downloaded = file;
						if (listener != null)
							listener.onDownloadSuccess(file);
						return;
					}
					Log.e("ANE", "MD5 mismatch: " + file);
				} catch (IOException e) {
					Log.e("ANE", e.toString());
				}
				file.delete();
				// A mismatch or read failure takes the same path as a download error, so failed is
				// set and the listener is told.
				onDownloadError();
			}

			@Override
			public void onDownloadError() {
				failed = true;
				if (listener != null)
					listener.onDownloadError();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Interrupting the worker and dropping the listener means no later callback reaches a
		// client that is gone.
		if (worker != null)
			worker.interrupt();
		listener = null;
		super.onDestroy();
	}

	/**
	 * Downloads url into file on a worker thread and reports to the listener on the main thread:
	 * the progress in percent, then success with the file or the error. An interrupted download
	 * reports nothing more.
	 */
	public static Thread download(final String url, final File file, final OnProgressListener listener) {
		// The Handler is bound to the main looper, so reports reach the main thread whichever
		// thread calls download.
		final Handler main = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// 15 seconds to connect and 15 seconds for each wait on the stream.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					// Any status other than 200 counts as an error, so no file is opened.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
						throw new IOException("HTTP " + conn.getResponseCode());
					// getContentLength gives -1 when the server sends no length.
					long total = conn.getContentLength();
					// Creates missing parent folders, such as MOSDATA on first use.
					file.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					long done = 0;
					int percent = -1;
					int length;
					try {
						while ((length = in.read(buffer)) > 0) {
							// Checked before each chunk is written. An interrupted worker returns
							// without a report, leaving a partial file behind.
							if (Thread.currentThread().isInterrupted())
								return;
							out.write(buffer, 0, length);
							done += length;
							// done is a long, so done * 100 cannot overflow for large files. For
							// example, 3,000,000 of 12,000,000 bytes gives 25, and an unknown
							// length gives 0 throughout. A report is posted only when the whole
							// percent changes.
							int now = total > 0 ? (int) (done * 100 / total) : 0;
							if (now != percent)
								report(main, listener, percent = now, null, false);
						}
					} finally {
						out.close();
						in.close();
						conn.disconnect();
					}
					// Sent only after the streams close. One post gives 100 and then success, so
					// the last progress is 100 even when the length was unknown.
					report(main, listener, 100, file, false);
				} catch (IOException e) {
					Log.e("ANE", "download " + url + " -> " + e);
					// An exception caused by an interrupt is logged but not reported.
					if (!Thread.currentThread().isInterrupted())
						report(main, listener, -1, null, true);
				}
			}
		});
		thread.start();
		return thread;
	}

	/**
	 * Each report is a single Runnable on the main thread. An error skips the progress call, and
	 * success follows the progress in the same Runnable.
	 */
	private static void report(Handler main, final OnProgressListener listener, final int percent,
			final File file, final boolean error) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (error) {
					listener.onDownloadError();
					return;
				}
				listener.onProgress(percent);
				if (file != null)
					listener.onDownloadSuccess(file);
			}
		});
	}
}

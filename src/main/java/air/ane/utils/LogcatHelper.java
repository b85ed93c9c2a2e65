/*
 * A lazy singleton with one reader thread. init sets the target file, start runs logcat for this
 * process and reads it line by line, and setLogFileLock turns writing on and off without stopping
 * the reader. init has to run before start, or start does nothing.
 */
package air.ane.utils;

import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Writes this app's logcat to MOSDATA/log/logcat.txt on external storage: the lines that logcat
 * gives while the log file is locked to it (setLogFileLock(true)) are appended to the file.
 */
public class LogcatHelper {

	private static LogcatHelper instance;
	private static File logFile;
	/**
	 * volatile so the reader thread sees a change made on another thread right away.
	 */
	private volatile boolean logFileLock = false;
	private Thread reader;

	public static synchronized LogcatHelper getInstance() {
		if (instance == null)
			instance = new LogcatHelper();
		return instance;
	}

	/** Makes the log folder on external storage. */
	public static void init() {
		File dir = new File(Environment.getExternalStorageDirectory(), "MOSDATA/log");
		dir.mkdirs();
		logFile = new File(dir, "logcat.txt");
	}

	public void setLogFileLock(boolean lock) {
		logFileLock = lock;
	}

	public synchronized void start() {
		// Starts at most once per instance; a second call, or a call before init, just returns.
		if (reader != null || logFile == null)
			return;
		reader = new Thread(new Runnable() {
			@Override
			public void run() {
				java.lang.Process logcat = null;
				try {
					// --pid limits output to this process, and -v time adds date and time to each
					// line.
					logcat = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time",
							"--pid=" + Process.myPid() });
					BufferedReader in = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
					FileOutputStream out = new FileOutputStream(logFile, true);
					String line;
					while ((line = in.readLine()) != null) {
						// Lines read while writing is off are dropped, not buffered.
						if (logFileLock)
							out.write((line + "\n").getBytes("UTF-8"));
					}
					out.close();
				} catch (IOException e) {
					Log.e("MOS", "LogcatHelper " + e);
				} finally {
					// The logcat process is ended whenever the reader stops, normally or on
					// failure.
					if (logcat != null)
						logcat.destroy();
				}
			}
		});
		reader.start();
	}
}

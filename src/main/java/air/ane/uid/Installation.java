/*
 * Writes a random UUID string to a file on the first call and reads it back on every later call,
 * so the value stays the same until the app's files are removed. The method is synchronized, so
 * two threads making a first call cannot both write the file.
 */
package air.ane.uid;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * An id made once per installation and kept in the app's files folder.
 */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";

	public static synchronized String id(Context context) {
		File installation = new File(context.getFilesDir(), INSTALLATION);
		try {
			if (!installation.exists()) {
				FileOutputStream out = new FileOutputStream(installation);
				out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
				out.close();
			}
			FileInputStream in = new FileInputStream(installation);
			// The buffer is sized to the file, 36 bytes for a UUID string, and the loop reads
			// until the buffer is full.
			byte[] bytes = new byte[(int) installation.length()];
			int read = 0;
			while (read < bytes.length)
				read += in.read(bytes, read, bytes.length - read);
			in.close();
			return new String(bytes, "UTF-8");
		} catch (IOException e) {
			// An I/O failure is rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}

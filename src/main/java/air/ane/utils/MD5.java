/*
 * getString and getFile share one digest setup and one hex formatter; getFile feeds the digest in
 * 8 KB chunks.
 */
package air.ane.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** The lowercase hex MD5 of the string's UTF-8 bytes, 32 characters. */
	public static String getString(String str) {
		MessageDigest md = newDigest();
		try {
			md.update(str.getBytes("UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return hex(md);
	}

	/** The lowercase hex MD5 of the file's bytes. */
	public static String getFile(File file) throws IOException {
		MessageDigest md = newDigest();
		InputStream in = new FileInputStream(file);
		byte[] buffer = new byte[8192];
		int length;
		while ((length = in.read(buffer)) > 0)
			md.update(buffer, 0, length);
		in.close();
		return hex(md);
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this only turns the checked exception into
			// an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	private static String hex(MessageDigest md) {
		// Signum 1 keeps the BigInteger positive. %032x pads with zeros, so a digest starting with
		// a zero byte still gives 32 characters.
		return String.format("%032x", new BigInteger(1, md.digest()));
	}
}

// Stand-in for the Facebook SDK, served only as an AAR that Maven cannot put on a class path.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}

// Stand-in for the Facebook SDK, served only as an AAR that Maven cannot put on a class path.
package com.facebook.share;

public interface Sharer {
	/**
	 * Empty in this stub; the SDK's Result carries the post ID.
	 */
	final class Result {
	}
}

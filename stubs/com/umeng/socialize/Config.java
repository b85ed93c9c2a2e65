// Stand-in for the Umeng share SDK, a social posting service that cannot be had here; see ShareAction.
package com.umeng.socialize;

public class Config {
	public static boolean isloadUrl;
}

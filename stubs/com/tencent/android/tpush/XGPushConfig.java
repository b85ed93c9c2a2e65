// Stand-in for Tencent XG push's settings, which cannot be had here.
package com.tencent.android.tpush;

public class XGPushConfig {
	public static boolean enableDebug;
}

// Stands in for Tencent XG push's com.tencent.android.tpush.XGPushConfig (not served by any registry
// here): keeps the debug flag; there is no push service behind it.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	private static boolean debug;

	public static void enableDebug(Context context, boolean debugMode) {
		debug = debugMode;
	}
}

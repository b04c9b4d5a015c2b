// Stands in for Tencent XG push's com.tencent.android.tpush.XGPushManager (not served by any registry
// here): registering only logs the request; nothing goes over the network.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {
	private static final String TAG = "XGPushManager";

	public static void registerPush(Context context) {
		Log.d(TAG, "registerPush " + context.getPackageName());
	}
}

package com.meltenor.customclass;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Simple message dialogs.
 */
public class ShowDialogs {

	/** Shows the title and message with one "确定" button that closes the dialog. */
	public static void showUpdataDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}

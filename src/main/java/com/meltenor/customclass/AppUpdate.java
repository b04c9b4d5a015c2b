package com.meltenor.customclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Xml;

import com.meltenor.service.MethodName;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * Checks the service's update/version.xml against the installed versionName and downloads the
 * package it names. Messages to the handler: 0 up to date, 1 newer version (info is set first),
 * 2 download failed, 3 version information not to be had.
 */
public class AppUpdate {
	/** what update/version.xml offers */
	public static class UpdateInfo {
		String version;
		String file;
		String description;

		public String getDescription() {
			return description;
		}
	}

	public UpdateInfo info;
	private Context context;
	private Handler handler;

	/** Starts the version check on a worker thread. */
	public AppUpdate(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				checkVersion();
			}
		}).start();
	}

	private void checkVersion() {
		try {
			UpdateInfo served = new UpdateInfo();
			InputStream in = new URL(MethodName.SERVICE_URL + "update/version.xml").openStream();
			XmlPullParser p = Xml.newPullParser();
			p.setInput(in, null);
			while (p.next() != XmlPullParser.END_DOCUMENT) {
				if (p.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				if (p.getName().equals("version")) {
					served.version = p.nextText();
				} else if (p.getName().equals("file")) {
					served.file = p.nextText();
				} else if (p.getName().equals("description")) {
					served.description = p.nextText();
				}
			}
			in.close();
			String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (compare(served.version, installed) > 0) {
				info = served;
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		}
	}

	/** Compares dotted version numbers part by part, e.g. 1.10 is newer than 1.9. */
	private static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/**
	 * Downloads info's package on a worker thread into the app's external files, where the
	 * installer can read it, then opens the installer.
	 */
	public void downLoadApk(final ProgressDialog pd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(MethodName.SERVICE_URL + "update/" + info.file)
							.openConnection();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					pd.setMax(conn.getContentLength());
					InputStream in = conn.getInputStream();
					File apk = new File(context.getExternalFilesDir(null), info.file);
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[4096];
					int total = 0;
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						total += len;
						pd.setProgress(total);
					}
					out.close();
					in.close();
					conn.disconnect();
					pd.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
}

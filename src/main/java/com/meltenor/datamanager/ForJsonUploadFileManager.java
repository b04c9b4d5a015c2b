/*
 * Sends the text of a crash log file to the web service's UploadLogFile method. UploadTo reads the
 * file from /sdcard/crash/ when external storage is mounted, or from the app's private "yufan"
 * directory otherwise. It loads the whole file into a string and hands it, with its name, to
 * UploadFiles, which posts both and treats a reply of "0" as success.
 */
package com.meltenor.datamanager;

import android.content.Context;
import android.os.Environment;

import com.meltenor.service.WebService;
import com.meltenor.until.Common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParserException;

public class ForJsonUploadFileManager {
	/**
	 * Parameter list shared at class level; each UploadFiles call replaces it.
	 */
	private static List<BasicNameValuePair> params;
	// ---上传---
	public static boolean UploadFiles(Context context,String name,String file) throws IOException, XmlPullParserException {
		if(!Common.networkStatusOK(context)){
			return false ;
		}
		
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("filename", name));
		params.add(new BasicNameValuePair("file", file));
		String result = WebService.getResponseForString("UploadLogFile",params);
		return  result.equals("0");
	}
	// ---Log日志上传---
	public static void UploadTo(final Context mContext,final String fileName){
		if(!Common.networkStatusOK(mContext)){
			return;
		}

		// 有SD卡时,从SD卡的崩溃日志文件夹读取文件
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// With external storage mounted, the file is read only if this folder exists;
			// otherwise nothing is sent.
			String path = "/sdcard/crash/";
			File dir = new File(path);
			if (dir.exists()) {
				try {
					FileInputStream fis = new FileInputStream(path + fileName);
					if (fis != null) {
						// The buffer is sized from available() and filled with a single read, then
						// decoded with the platform default charset.
						byte []b = new byte[fis.available()]; 
					       fis.read(b); 
					       fis.close();
					       String content = new String(b);
					       // The boolean from UploadFiles is discarded; failures show only as
					       // printed stack traces.
					       UploadFiles(mContext,fileName,content);
					}
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
			}
		} else {
			// getDir creates this app-private directory if it is missing.
			File dirs = mContext.getDir("yufan", Context.MODE_PRIVATE);
			try {
				FileInputStream fo  = new FileInputStream(dirs.getPath() + File.separator + fileName);
				
				
				if (fo != null) {
					byte []b = new byte[fo.available()]; 
				       fo.read(b); 
				       fo.close();
				       String content = new String(b);
				       UploadFiles(mContext,fileName,content);
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
		return;
	}
}

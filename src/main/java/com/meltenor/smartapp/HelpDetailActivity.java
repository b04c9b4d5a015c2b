/*
 * Shows one bundled HTML help page in a WebView, picked by the number in the "data" extra; the
 * back button simply closes the screen.
 */
package com.meltenor.smartapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yufan.urionchina.R;

public class HelpDetailActivity extends Activity {

	ImageView image;
	TextView content;
	ImageButton back;
	WebView webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_detail);
		// 根据点击的是哪个帮助接收不同的数据
		int order=Integer.parseInt(getIntent().getExtras().get("data").toString());
		content = (TextView) this.findViewById(R.id.content);
		image=(ImageView)findViewById(R.id.image);
		back=(ImageButton)findViewById(R.id.backmaster);
		webview = (WebView) findViewById(R.id.webview);
		// JavaScript is switched on before any page loads, so scripts in the asset pages run.
		webview.getSettings().setJavaScriptEnabled(true);
		//根据序号加载对应的帮助页面
		switch(order){
		case 0:
			webview.loadUrl("file:///android_asset/html/qianyan.html");
			break;
		case 1:
			webview.loadUrl("file:///android_asset/html/app.html");
			break;
		case 2:
			webview.loadUrl("file:///android_asset/html/appxiazai.html");
			break;
		case 3:
			webview.loadUrl("file:///android_asset/html/appcaozuo.html");
			break;
		case 4:
			webview.loadUrl("file:///android_asset/html/kuaisu.html");
			break;
		case 5:
			webview.loadUrl("file:///android_asset/html/xueyaji.html");
			break;
		case 6:
			webview.loadUrl("file:///android_asset/html/tizhicheng.html");
			break;
		case 7:
			webview.loadUrl("file:///android_asset/html/xuetangyi.html");
			break;
		case 8:
			webview.loadUrl("file:///android_asset/html/tiwenji.html");
			break;
		case 9:
			webview.loadUrl("file:///android_asset/html/shouhuan.html");
			break;
		case 10:
			webview.loadUrl("file:///android_asset/html/yunpingtai.html");
			break;
		case 11:
			webview.loadUrl("file:///android_asset/html/wenti.html");
			break;
		case 12:
			webview.loadUrl("file:///android_asset/html/jiankangzhishi.html");
			break;
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without setting a result, returning to whichever screen opened this one.
				HelpDetailActivity.this.finish();
			}
		});
	}
}

package com.meltenor.smartapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.yufan.urionchina.R;

/**
 * The first start's guide. Its start button marks the guide as seen (isFirstIn false in
 * first_pref) and opens the login screen.
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = getSharedPreferences("first_pref", MODE_PRIVATE).edit();
				editor.putBoolean("isFirstIn", false);
				editor.commit();
				startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				finish();
			}
		});
	}
}

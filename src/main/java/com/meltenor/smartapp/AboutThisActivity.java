/*
 * Shows the about layout; tapping the back image button finishes this activity, which returns to
 * whichever activity lies below it in the task.
 */
package com.meltenor.smartapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.yufan.urionchina.R;

public class AboutThisActivity extends Activity {

	ImageButton back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_this);
		back = (ImageButton) findViewById(R.id.backmaster);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AboutThisActivity.this.finish();
			}
		});
	}
	
	
}

/*
 * Lets the logged-in user change their password. The save handler first checks that all three
 * fields are filled and that the two new entries match. It then compares Common.MD5 of the old
 * entry with the pass held in the application's Login object. On a match, it writes Common.MD5 of
 * the new entry into that Login object and into the local login table. Finally it starts a
 * background upload whose result code the handler field turns into a toast. Both a successful save
 * and the back button close the screen with RESULT_OK.
 */
package com.meltenor.smartapp;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.yufan.urionchina.R;
import com.meltenor.application.RbxtApp;
import com.meltenor.datamanager.ForJsonLoginManager;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.until.Common;
import com.meltenor.until.SysApplication;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ChangePassActivity extends Activity{

	private EditText oldpass,newpass,renewpass;
	private Button   save,back;
	private DBOpenHelper  dbOpenHelper;  
	/**
	 * Created with the activity on the main thread, so handleMessage runs there even when the
	 * upload thread posts to it; only what == 1 shows the failure toast, and any other code shows
	 * success.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				Toast.makeText(ChangePassActivity.this, "云账号同步失败！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(ChangePassActivity.this, "云账号同步成功！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_pass);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
		SysApplication.getInstance().addActivity(this);  
		oldpass=(EditText)findViewById(R.id.oldpass);
		newpass=(EditText)findViewById(R.id.newpass);
		renewpass=(EditText)findViewById(R.id.renewpass);
		dbOpenHelper=new DBOpenHelper(this);
		//保存按钮
		save=(Button) findViewById(R.id.savechange);
		back=(Button) findViewById(R.id.passbackbtn);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//旧密码没有填写
				if(oldpass.getText().toString().equals("")){
					//Toast提示
					Toast.makeText(ChangePassActivity.this, "旧密码没填写！", Toast.LENGTH_SHORT).show();
				}else if(newpass.getText().toString().equals("")) {
					Toast.makeText(ChangePassActivity.this, "新密码没填写！", Toast.LENGTH_SHORT).show();
				}else if(renewpass.getText().toString().equals("")) {
					Toast.makeText(ChangePassActivity.this, "确认密码没填写！", Toast.LENGTH_SHORT).show();
				}else{
					// Only reached once all three fields are non-empty; the texts are compared
					// exactly with no trimming, so "abc " and "abc" count as different.
					if(!renewpass.getText().toString().equals(newpass.getText().toString())){
						Toast.makeText(ChangePassActivity.this, "两次密码填写不同！", Toast.LENGTH_SHORT).show();
					}else{
						//从应用内获取登陆用户
				        Login luser=((RbxtApp)getApplicationContext()).getLogin();
						// The check passes only when the Login object's pass equals Common.MD5 of
						// the typed old password, so getPass must hold values in the form
						// Common.MD5 returns.
						if(!luser.getPass().toString().equals(Common.MD5(oldpass.getText().toString()))){
							Toast.makeText(ChangePassActivity.this, "填写的旧密码有误！", Toast.LENGTH_SHORT).show();
						}else{
							// The in-memory Login is updated before the database write, so screens
							// that read getLogin afterwards see the new value.
							luser.setPass(Common.MD5(newpass.getText().toString()));
							SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
							// Bound arguments fill the two ? marks in order; every login row with
							// this tel gets the new value, and no row changes if none has it.
							db.execSQL("update login set pass=? where tel=?",new Object[]{Common.MD5(newpass.getText().toString()),luser.getTel()});
							db.close();
							Toast.makeText(ChangePassActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
							//同步云帐号
							// LoginInfoUpload runs in a thread of its own and hands its answer to
							// handler; a call that fails or throws counts as 1, a failure.
							final String tel=luser.getTel();
							new Thread(){
								@Override
								public void run(){
									int result=1;
									try {
										result=ForJsonLoginManager.LoginInfoUpload(tel,ChangePassActivity.this);
									} catch (NumberFormatException | IOException | XmlPullParserException e) {
										e.printStackTrace();
									}
									// The thread can outlive this activity, since finish() below
									// runs without waiting, so the result toast may appear after
									// the screen has closed.
									handler.sendEmptyMessage(result);
								}
							}.start();
							
							Intent intent = new Intent();
							// Save and back both return RESULT_OK with an empty Intent, so the
							// caller cannot tell from the result whether a change was made.
							ChangePassActivity.this.setResult(RESULT_OK, intent);    
							ChangePassActivity.this.finish();    
						}
					}
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				ChangePassActivity.this.setResult(RESULT_OK, intent);    
				ChangePassActivity.this.finish();   
			}
		});
	}
}

/*
 * Edits one user profile row in the SQLite "user" table, keyed by the profile name plus the
 * current login's tel. The "gname" extra picks the mode: the guest marker opens a blank
 * registration form that zhuce inserts, and any other name is loaded by select and saved back by
 * updates, which also renames that user's "sdp" rows. Both save paths check every required field,
 * work out the age from the birth text, write the row, then open MainViewPagerActivity and finish.
 * The birth field opens a SelectBirthday popup, and tapping the avatar cycles through six preset
 * images. A camera or gallery pick passes through request codes 1, 2 and 3 into a cropped bitmap.
 */
package com.meltenor.smartapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.yufan.urionchina.R;
import com.meltenor.application.RbxtApp;
import com.meltenor.control.SelectBirthday;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.model.User;
import com.meltenor.until.SysApplication;

import java.io.File;
import java.util.Date;

public class RegistUserActivity extends Activity implements View.OnClickListener {
	/**
	 * The surviving one of these buttons, nname, shows the name the screen was opened with, and
	 * updates reads it back as the old name.
	 */
	@SuppressWarnings("unused")
	private Button save, back, nname;
	private CheckBox syngroup;
	private EditText nameet, ageet, heightet, weightet, birth, stride;
	private RadioButton man, femal;
	private ImageView touxiangs;
	/**
	 * ggname is the name from the launching intent and stays fixed, so updates uses it in its
	 * WHERE clauses even after the name field changes.
	 */
	@SuppressWarnings("unused")
	private String ggname, sex = "";
	private User user;
	private RadioGroup radiogroup;
	private DBOpenHelper dbOpenHelper;
	private Intent intent;
	/**
	 * Save-time validation flag: each save resets it to true, any failed check clears it, and the
	 * row is written only if it is still true.
	 */
	private boolean zc = true;
	SelectBirthday datetime;
	Bitmap photo;
	Drawable drawable;
	/**
	 * Starting date for the DatePickerDialog built in onCreateDialog; onDateSet overwrites these
	 * with the last picked date.
	 */
	private int mYear = 1980;
	private int mMonth = 5;
	private int mDay = 15;
	/**
	 * Index of the next preset avatar to show, kept in 0..5 and wrapping after the sixth image.
	 */
	private int picnum = 0;
	/**
	 * Avatar name stored in the touxiang column: "image.png" from onCreate, the stored value after
	 * select, or the last preset chosen by tapping.
	 */
	@SuppressWarnings("unused")
	private String touxiangname = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_user);
		SysApplication.getInstance().addActivity(this);
		save = (Button) findViewById(R.id.save);
		back = (Button) findViewById(R.id.backtomain);
		touxiangs = (ImageView) findViewById(R.id.image);
		nameet = (EditText) findViewById(R.id.name);
		ageet = (EditText) findViewById(R.id.age);
		heightet = (EditText) findViewById(R.id.height);
		weightet = (EditText) findViewById(R.id.weight);
		birth = (EditText) findViewById(R.id.birth);
		stride = (EditText) findViewById(R.id.stride);
		// 点击生日日期框 日历
		birth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideIM(v);// 隐藏键盘
				datetime = new SelectBirthday(RegistUserActivity.this, v);
				datetime.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);

			}
		});
		// Setting the input type to none stops a tap from raising the soft keyboard; returning
		// false lets the same touch still reach the click and focus handlers.
		birth.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				birth.setInputType(InputType.TYPE_NULL);
				return false;
			}
		});
		// In touch mode the first tap only gives the field focus and fires no click, so the picker
		// is also opened here on focus gain.
		birth.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {// 获取焦点
					hideIM(v);// 隐藏键盘
					datetime = new SelectBirthday(RegistUserActivity.this, v);
					datetime.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);

				}

			}

		});
		nname = (Button) findViewById(R.id.user);
		// The "gname" extra is required: ggname is read from it and then compared with equals, so
		// the screen expects it on every launch.
		Intent intent = this.getIntent();
		Bundle bl = intent.getExtras();
		ggname = bl.getString("gname");
		radiogroup = (RadioGroup) findViewById(R.id.group);
		syngroup = (CheckBox) findViewById(R.id.syn);
		man = (RadioButton) findViewById(R.id.man);
		femal = (RadioButton) findViewById(R.id.femal);
		dbOpenHelper = new DBOpenHelper(this);
		save.setOnClickListener(this);
		back.setOnClickListener(this);
		touxiangs.setOnClickListener(this);
		syngroup.setOnClickListener(this);
		touxiangname = "image.png";
		nname.setText(ggname);
		nameet.setText(ggname);
		// The guest marker means a new registration, so the name box starts empty; any other name
		// is looked up under the current tel to fill the form.
		if (ggname.equals("访客")) {
			nameet.setText("");
		} else {
			select();

		}
	}

	@Override
	public void onClick(View v) {
		String[] picnames = { "welmidone.png", "welmidtwo.png", "welnr.png",
				"welnvr.png", "welnh.png", "welmidth.png" };
		int[] picid = { R.drawable.welmidone, R.drawable.welmidtwo,
				R.drawable.welnr, R.drawable.welnvr, R.drawable.welnh,
				R.drawable.welmidth };
		// Save sends the guest case to zhuce (insert) and every other name to updates; both leave
		// the screen only when validation passes.
		switch (v.getId()) {
		case R.id.save:

			if (ggname.equals("访客")) {
				zhuce();
			} else {
				updates();
			}
			break;
		case R.id.backtomain:
			Intent back = new Intent(RegistUserActivity.this,
					MainViewPagerActivity.class);
			startActivity(back);
			finish();
			break;
		// Logins whose tel is the guest marker cannot sync to the cloud, so a toast explains this
		// and the box is unchecked again.
		case R.id.syn:
			Login luser = ((RbxtApp) getApplicationContext()).getLogin();

			if (luser.getTel().equals("访客")) {
				Toast.makeText(RegistUserActivity.this, "访客无法同步数据到云端！",
						Toast.LENGTH_SHORT).show();
				syngroup.setChecked(false);
			}

			break;

		// The name is taken before picnum moves forward, so the first tap shows welmidone and a
		// tap at picnum 5 shows welmidth and wraps back to 0.
		case R.id.image:
			// 循环切换预置头像
			touxiangname = picnames[picnum];
			touxiangs.setImageResource(picid[picnum]);
			if (picnum == 5) {
				picnum = 0;
			} else {
				picnum++;
			}
			break;
		}

	}

	// 键盘通过按钮返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Opens the main screen before the back key is handled; returning super's result lets the
		// default back handling still close this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent backs = new Intent(RegistUserActivity.this,
					MainViewPagerActivity.class);

			startActivity(backs);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 选择头像功能
	 */
	private void ShowPickDialog() {
		// Gallery (negative button) returns on request code 1. Camera (positive button) writes a
		// full image to xiaoma.jpg in external storage and returns on code 2.
		new AlertDialog.Builder(this)
				.setTitle("设置头像")
				.setNegativeButton("相册",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent, 1);
							}
						})
				.setPositiveButton("照一张照片",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								// 激活相机
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												"xiaoma.jpg")));
								startActivityForResult(intent, 2);
							}
						}).show();
	}

	// 在此方法中判断需不需要裁剪照片。
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1 and 2 both lead into the crop step: 1 uses the URI the gallery returned, and 2
		// rebuilds the same xiaoma.jpg path the camera wrote. Code 3 is the crop result.
		switch (requestCode) {
		case 1:
			startPhotoZoom(data.getData());
			break;
		case 2:
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/xiaoma.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 110 by 110. Because return-data is
	 * true, the bitmap comes back in the result extras rather than as a file, and setPicToView
	 * reads it on request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		// 调用系统裁剪
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY是裁剪图片宽高
		intent.putExtra("outputX", 110);
		intent.putExtra("outputY", 110);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	// 将进行剪裁后的图片显示到UI界面上
	private void setPicToView(Intent picdata) {

		// Only the displayed image changes here; touxiangname is left as it was, so the cropped
		// bitmap is not what gets saved in the touxiang column.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			photo = bundle.getParcelable("data");
			drawable = new BitmapDrawable(photo);
			touxiangs.setImageDrawable(drawable);
		}
	}

	/**
	 * Removes every user and sdp row with the original name, matched by name alone and not by tel.
	 */
	public void delete() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("user", "name = ?", new String[] { ggname });
		db.delete("sdp", "name = ?", new String[] { ggname });
		db.close();
	}

	public void updates() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		zc = true;

		// Each check below runs even after an earlier one fails, so a single save can show several
		// toasts before zc decides the outcome.
		if (nameet != null && nameet.getText().toString().length() != 0) {
			String oldname = nname.getText().toString();
			String newname = nameet.getText().toString();
			// The duplicate check runs only when the name was changed, so saving under the same
			// name does not collide with its own row.
			if (!oldname.equals(newname)) {
				Login luser = ((RbxtApp) getApplicationContext()).getLogin();
				String zname = nameet.getText().toString();
				Cursor cursor = db.query("user", new String[] { "name" },
						"tel=? and name=?", new String[] { luser.getTel(),
								zname }, null, null, null);
				if (cursor.getCount() > 0) {
					Toast.makeText(RegistUserActivity.this, "该用户已经存在！",
							Toast.LENGTH_SHORT).show();
					// On a duplicate the field is set to a single space, which counts as non-empty
					// on the next save.
					nameet.setText(" ");
					zc = false;
					cursor.close();
					db.close();
				} else {
					zc = true;
					cursor.close();
				}
			}
			if (weightet == null
					|| weightet.getText().toString().length() == 0) {
				Toast.makeText(RegistUserActivity.this, "体重不能为空！",
						Toast.LENGTH_SHORT).show();
				weightet.setText("");
				zc = false;
			}
			if (birth == null || birth.getText().toString().length() == 0) {
				Toast.makeText(RegistUserActivity.this, "生日不能为空！",
						Toast.LENGTH_SHORT).show();
				birth.setText("");
				zc = false;
			}
			if (heightet == null || heightet.getText().toString().length() == 0) {
				Toast.makeText(RegistUserActivity.this, "身高不能为空！",
						Toast.LENGTH_SHORT).show();
				heightet.setText("");
				zc = false;
			}
			if (stride == null || stride.getText().toString().length() == 0) {
				Toast.makeText(RegistUserActivity.this, "步幅用于手环步行距离测量，不能为空！",
						Toast.LENGTH_SHORT).show();
				stride.setText("");
				zc = false;
			}

		} else {
			Toast.makeText(RegistUserActivity.this, "用户名不能为空！",
					Toast.LENGTH_SHORT).show();
			nameet.setText("");

			zc = false;
		}

		// Any id other than the man button, including no selection (-1), is saved as female.
		int s = radiogroup.getCheckedRadioButtonId();
		String sex;
		if (s == R.id.man) {
			sex = "男";
		} else {
			sex = "女";
		}
		int syn = 1;
		if (!syngroup.isChecked()) {
			syn = 0;
		}
		if (zc) {
			String name = nameet.getText().toString();
			// Dashes become slashes so the deprecated Date(String) parser accepts the yyyy-MM-dd
			// text written by the pickers. Age is the plain difference of calendar years, so a
			// birthday still to come this year is not subtracted.
			Date bdate = new Date(birth.getText().toString().replace("-", "/"));
			Date cdate = new Date(System.currentTimeMillis());
			@SuppressWarnings("deprecation")
			int age = cdate.getYear() - bdate.getYear();
			String heights = heightet.getText().toString();
			// Integer.parseInt throws NumberFormatException on text that is not a whole number,
			// such as a decimal height.
			int height = Integer.parseInt(heights);
			String weights = weightet.getText().toString();
			String births = birth.getText().toString();
			int weight = Integer.parseInt(weights);
			Login luser = ((RbxtApp) getApplicationContext()).getLogin();
			// The row is found by the original name ggname and the login tel, so a rename rewrites
			// the existing row rather than adding one.
			db.execSQL(
					"update user set name=?,sex=?,age=?,height=?,weight=?,touxiang=?,birth=?,syn=?,stride=? where name=? and tel=?",
					new Object[] { name, sex, age, height, weight, touxiangname,
							births, syn, stride.getText(), ggname,
							luser.getTel() });
			// sdp rows are renamed as well so they stay linked to the renamed user.
			db.execSQL("update sdp set name=? where name=? and tel=?",
					new Object[] { name, ggname, luser.getTel() });
			db.close();
			Intent back = new Intent(RegistUserActivity.this,
					MainViewPagerActivity.class);
			startActivity(back);
			finish();
		}
	}

	/**
	 * Loads the row for ggname under the current tel into the form. If there is no row the fields
	 * stay as they are; if there are several, the last row wins.
	 */
	public void select() {
		Login luser = ((RbxtApp) getApplicationContext()).getLogin();
		dbOpenHelper = new DBOpenHelper(this);
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// The single comma-joined string is placed into the SELECT as-is, so it still requests all
		// eight columns.
		Cursor cursor = db.query(
				"user",
				new String[] { "sex,age,height,weight,touxiang,birth,syn,stride" },
				"name=? and tel=?",
				new String[] { ggname, luser.getTel() }, null, null, null);
		while (cursor.moveToNext()) {
			String sex = cursor.getString(cursor.getColumnIndex("sex"));
			String age = cursor.getString(cursor.getColumnIndex("age"));
			String height = cursor.getString(cursor.getColumnIndex("height"));
			String weight = cursor.getString(cursor.getColumnIndex("weight"));
			String births = cursor.getString(cursor.getColumnIndex("birth"));
			String strides = cursor.getString(cursor.getColumnIndex("stride"));
			int syn = cursor.getInt(cursor.getColumnIndex("syn"));
			String tou = cursor.getString(cursor.getColumnIndex("touxiang"));
			touxiangname = tou;
			SharedPreferences preferences = getSharedPreferences("first_pref",
					MODE_PRIVATE);
			// The first_pref preferences map an avatar name to a drawable id; names with no entry
			// fall back to R.drawable.image.
			int result = preferences.getInt(tou, R.drawable.image);
			touxiangs.setImageResource(result);
			ageet.setText(age);
			if (sex.equals("男")) {
				radiogroup.check(R.id.man);
			} else {
				radiogroup.check(R.id.femal);
			}
			if (syn == 0) {
				syngroup.setChecked(false);
			} else {
				syngroup.setChecked(true);
			}
			heightet.setText(height);
			weightet.setText(weight);
			birth.setText(births);
			stride.setText(strides);
		}
		cursor.close();
		db.close();
	}

	/**
	 * Sex and the sync flag are read before validation; the insert uses them together with the
	 * login's tel, which ties the new profile to the current account.
	 */
	public void zhuce() {
		zc = true;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Date bdate, cdate;
		int age = 0;
		String births;
		int s = radiogroup.getCheckedRadioButtonId();
		String sex;
		if (s == R.id.man) {
			sex = "男";
		} else {
			sex = "女";
		}
		int syn = 1;
		if (!syngroup.isChecked()) {
			syn = 0;
		}
		if (nameet != null && nameet.getText().toString().length() != 0) {
			Login luser = ((RbxtApp) getApplicationContext()).getLogin();
			String zname = nameet.getText().toString();
			Cursor cursor = db.query("user", new String[] { "name" },
					"tel=? and name=?", new String[] { luser.getTel(), zname },
					null, null, null);
			// Names must be unique per tel, so the same name under another login does not count as
			// a duplicate.
			if (cursor.getCount() > 0) {
				Toast.makeText(RegistUserActivity.this, "该用户已经存在！",
						Toast.LENGTH_SHORT).show();
				nameet.setText(" ");
				zc = false;
				cursor.close();
				db.close();
			} else {
				zc = true;
				cursor.close();
			}
			if (heightet == null
					|| heightet.getText().toString().length() == 0) {
				Toast.makeText(RegistUserActivity.this, "身高不能为空！",
						Toast.LENGTH_SHORT).show();
				heightet.setText("");
				zc = false;
			}
			if (weightet == null
					|| weightet.getText().toString().length() == 0) {
				Toast.makeText(RegistUserActivity.this, "体重不能为空！",
						Toast.LENGTH_SHORT).show();
				weightet.setText("");
				zc = false;
			}
			// Age is computed only when a birth date is present; otherwise it stays 0 and zc is
			// cleared, so that 0 is never inserted.
			if (birth != null && birth.getText().toString().length() != 0) {

				bdate = new Date(birth.getText().toString().replace("-", "/"));
				cdate = new Date(System.currentTimeMillis());
				@SuppressWarnings("deprecation")
				int agee = cdate.getYear() - bdate.getYear();
				age = agee;

			} else {
				Toast.makeText(RegistUserActivity.this, "生日不能为空！",
						Toast.LENGTH_SHORT).show();
				birth.setText("");
				zc = false;
			}
			if (stride == null || stride.getText().toString().length() == 0) {
				Toast.makeText(RegistUserActivity.this, "步幅用于手环步行距离测量，不能为空！",
						Toast.LENGTH_SHORT).show();
				stride.setText("");
				zc = false;
			}
		} else {
			Toast.makeText(RegistUserActivity.this, "访用户不能为空！",
					Toast.LENGTH_SHORT).show();
			nameet.setText("");
			zc = false;
		}

		if (zc) {
			Login luser = ((RbxtApp) getApplicationContext()).getLogin();
			String name = nameet.getText().toString();
			System.out.println("-----------" + name);
			System.out.println("-----------" + age);
			String heights = heightet.getText().toString();
			int height = Integer.parseInt(heights);
			String weights = weightet.getText().toString();
			int weight = Integer.parseInt(weights);
			births = birth.getText().toString();
			db.execSQL(
					"insert into user(name,sex,age,height,weight,touxiang,birth,tel,syn,stride) values(?,?,?,?,?,?,?,?,?,?)",
					new Object[] { name, sex, age, height, weight, touxiangname,
							births, luser.getTel(), syn, stride.getText() });
			System.out.println("aa..........");
			db.close();
			Intent back = new Intent(RegistUserActivity.this,
					MainViewPagerActivity.class);
			startActivity(back);
			finish();
		}
	}

	/**
	 * Ids 0 and 1 build the same dialog. DatePickerDialog months are zero-based, so the initial
	 * mMonth of 5 opens on June.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		case 1:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// monthOfYear is zero-based, so 1 is added before formatting. For example, monthOfYear
			// 5 and day 7 give month "06" and day "07", and the field reads year-06-07, the dash
			// form that the save methods turn into slashes.
			mYear = year;
			String mm = "", dd = "";
			if (monthOfYear <= 9) {
				mMonth = (monthOfYear + 1);
				mm = "0" + mMonth;
			} else {
				mMonth = monthOfYear + 1;
				mm = String.valueOf(mMonth);
			}
			if (dayOfMonth <= 9) {
				mDay = dayOfMonth;
				dd = "0" + mDay;
			} else {
				mDay = dayOfMonth;
				dd = String.valueOf(mDay);
			}
			mDay = dayOfMonth;
			birth.setText(new StringBuilder().append(mYear).append("-")
					.append(mm).append("-").append(dd));
		}
	};

	/**
	 * 隐藏软键盘
	 * 
	 * @param edt
	 */
	private void hideIM(View edt) {
		// A null window token means the view is not attached to a window, so nothing is hidden;
		// any exception from the input service is ignored so the picker still opens.
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}

		} catch (Exception e) {

		}
	}
}

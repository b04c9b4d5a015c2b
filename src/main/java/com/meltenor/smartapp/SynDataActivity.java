/*
 * Lets the logged-in account pick which of its stored users to synchronize, then uploads or
 * downloads their records on a worker thread. initdata reads the user names stored for the login's
 * phone number, builds the list rows and sizes the names array to match. The row checkboxes and
 * the "all users" box write into that array. Upload and Download read the array and the account
 * box, call the JSON managers in a fixed order, and post numbered codes to the handler, which
 * shows each code as a toast. Both threads set a result code (2 for upload, 1 for download) and
 * finish the activity, whether or not the transfer throws.
 */
package com.meltenor.smartapp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.yufan.urionchina.R;
import com.meltenor.application.RbxtApp;
import com.meltenor.datamanager.ForJsonBloodSugarManager;
import com.meltenor.datamanager.ForJsonBodyInfoManager;
import com.meltenor.datamanager.ForJsonBraceletManager;
import com.meltenor.datamanager.ForJsonLoginManager;
import com.meltenor.datamanager.ForJsonSignInfoManager;
import com.meltenor.datamanager.ForJsonTemperatureManager;
import com.meltenor.datamanager.ForJsonUserManager;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.until.SysApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class SynDataActivity extends BaseActivity implements View.OnClickListener {
	private ListView synuserlist;

	private Button upload_btn,download_btn;
	/**
	 * account decides whether Upload and Download also move the account-level user and login info;
	 * alluser overrides every row's checkbox.
	 */
	private CheckBox alluser,single,account;

	private SQLiteDatabase db;

	/**
	 * The login read from the application object in onCreate; its phone number keys the user query
	 * and every manager call.
	 */
	private Login luser;
	ProgressDialog pd;
	private DBOpenHelper dbOpenHelper;

	/**
	 * Has one slot per row of the user query, in the same order as the list rows. A slot holds the
	 * row's name while the row is checked, directly or through "all users", and null otherwise, so
	 * the array can be full length yet hold no selected name.
	 */
	private String names[];
	/**
	 * The activity's onClick reads this adapter's mData and mFrom to fill names, so the adapter
	 * rows and names must share the cursor order.
	 */
	private MyAdapter sa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_syn_data);
		
		SysApplication.getInstance().addActivity(this);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dbOpenHelper=new DBOpenHelper(this);
		// The login must already be set on the application object, because initdata calls
		// luser.getTel() right after.
		luser=((RbxtApp)getApplicationContext()).getLogin();
		account=(CheckBox) findViewById(R.id.accountinfo);
		alluser = (CheckBox) findViewById(R.id.alluserinfo);
		synuserlist = (ListView) findViewById(R.id.syn_user_list);
		upload_btn=(Button) findViewById(R.id.upload_btn);
		download_btn=(Button) findViewById(R.id.download_btn);
		// alluser is assigned before the adapter exists, because getView reads alluser.isChecked()
		// whenever a row is drawn.
		initdata();

		alluser.setOnClickListener(this);
		upload_btn.setOnClickListener(this);
		download_btn.setOnClickListener(this);
	}

	private void initdata() {
		SQLiteDatabase db=dbOpenHelper.getReadableDatabase();
		// Selects the name of each local user row whose tel matches the login's phone number; with
		// no match the count is zero, names has length zero, the list stays empty, and Upload and
		// Download skip the per-user transfers.
		Cursor cursor=db.query("user", new String[] {"name"}, "tel=?", new String[]{luser.getTel()}, null, null, null);
		names=new String[cursor.getCount()];
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	    while(cursor.moveToNext()){
			String name=cursor.getString(cursor.getColumnIndex("name"));	
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("name", name);
			data.add(item);	
	    }
        // All rows are copied into data before the cursor and database close, so the adapter never
        // reads from the database.
        cursor.close();
        db.close();
		// mFrom[0] is "name" and mTo[0] is the row checkbox id; getView and onClick index only
		// position 0 of each array.
		sa = new MyAdapter(this, data, R.layout.syn_user_list_item,
				new String[] { "name" }, new int[] {
						R.id.singluserinfo,});
		synuserlist.setAdapter(sa);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu resource, so no items are added.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alluserinfo:				
			// Every slot takes the new "all users" state, drawn row or not; then every row is
			// redrawn to show it.
			for(int i=0;i<names.length;i++){
				names[i]=alluser.isChecked()?sa.mData.get(i).get(sa.mFrom[0]).toString():null;
			}
			sa.notifyDataSetChanged();
			break;
		case R.id.upload_btn:
			pd = new ProgressDialog(SynDataActivity.this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The dialog cannot be cancelled, so the user waits until the worker thread finishes
			// the activity.
			pd.setCancelable(false);
			pd.setTitle("同步数据");
			pd.setMessage("数据上传中，请稍候...");
			pd.show();
			new Thread(){
				@Override
				public void run(){
					try {
						Upload();
						new Intent();
						// Result code 2 is set on both the success path and the exception path, so
						// the caller sees the same code either way.
						setResult(2);
						pd.dismiss();
						finish();			
					}
					catch (Exception e){
						pd.dismiss();
						new Intent();
						setResult(2);
						finish();	
					}
				}
			}.start();
			break;
		case R.id.download_btn:
			pd = new ProgressDialog(SynDataActivity.this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setCancelable(false);
			pd.setTitle("同步数据");
			pd.setMessage("数据下载中，请稍候...");
			pd.show();
			new Thread(){
				@Override
				public void run(){					
					try {
						Download();		
						pd.dismiss();
						// Result code 1 marks a download and is likewise set on both paths.
						setResult(1);
						finish();
					}
					catch (Exception e){						
						pd.dismiss();
						setResult(1);
						finish();	
					}
				}
			}.start();
			break;
		}		
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            	Toast.makeText(SynDataActivity.this, "账号信息下载失败！", Toast.LENGTH_SHORT).show();
                break;
            case 1:
            	Toast.makeText(SynDataActivity.this, "账号信息下载成功！", Toast.LENGTH_SHORT).show();
                break;
            case 2:
            	Toast.makeText(SynDataActivity.this, "血压数据下载成功！", Toast.LENGTH_SHORT).show();
                break;
            case 3:
            	Toast.makeText(SynDataActivity.this, "血压数据下载失败！", Toast.LENGTH_SHORT).show();
                break;
            case 4:
            	Toast.makeText(SynDataActivity.this, "账号信息上传失败！", Toast.LENGTH_SHORT).show();
                break;
            case 5:
            	Toast.makeText(SynDataActivity.this, "账号信息上传成功！", Toast.LENGTH_SHORT).show();
                break;
            case 6:
            	Toast.makeText(SynDataActivity.this, "血压数据上传成功！", Toast.LENGTH_SHORT).show();
                break;
            case 7:
            	Toast.makeText(SynDataActivity.this, "血压数据上传失败！", Toast.LENGTH_SHORT).show();
                break;
            case 8:
            	Toast.makeText(SynDataActivity.this, "体脂数据下载成功！", Toast.LENGTH_SHORT).show();
                break;
            case 9:
            	Toast.makeText(SynDataActivity.this, "体脂数据下载失败！", Toast.LENGTH_SHORT).show();
                break;
            case 10:
            	Toast.makeText(SynDataActivity.this, "体脂数据上传成功！", Toast.LENGTH_SHORT).show();
                break;
            case 11:
            	Toast.makeText(SynDataActivity.this, "体脂数据上传失败！", Toast.LENGTH_SHORT).show();
                break;
            case 12:
            	Toast.makeText(SynDataActivity.this, "运动数据上传成功！", Toast.LENGTH_SHORT).show();
                break;
            case 13:
            	Toast.makeText(SynDataActivity.this, "运动数据上传失败！", Toast.LENGTH_SHORT).show();
                break;
            case 14:
            	Toast.makeText(SynDataActivity.this, "体温数据上传成功！", Toast.LENGTH_SHORT).show();
                break;
            case 15:
            	Toast.makeText(SynDataActivity.this, "体温数据上传失败！", Toast.LENGTH_SHORT).show();
                break;
            case 16:
            	Toast.makeText(SynDataActivity.this, "血糖数据上传成功！", Toast.LENGTH_SHORT).show();
                break;
            case 17:
            	Toast.makeText(SynDataActivity.this, "血糖数据上传失败！", Toast.LENGTH_SHORT).show();
                break;
            case 18:
            	Toast.makeText(SynDataActivity.this, "运动数据下载成功！", Toast.LENGTH_SHORT).show();
                break;
            case 19:
            	Toast.makeText(SynDataActivity.this, "运动数据下载失败！", Toast.LENGTH_SHORT).show();
                break;
            case 20:
            	Toast.makeText(SynDataActivity.this, "体温数据下载成功！", Toast.LENGTH_SHORT).show();
                break;
            case 21:
            	Toast.makeText(SynDataActivity.this, "体温数据下载失败！", Toast.LENGTH_SHORT).show();
                break;
            case 22:
            	Toast.makeText(SynDataActivity.this, "血糖数据下载成功！", Toast.LENGTH_SHORT).show();
                break;
            case 23:
            	Toast.makeText(SynDataActivity.this, "血糖数据下载失败！", Toast.LENGTH_SHORT).show();
                break;
            }
        };
    };
	/**
	 * Account info goes first when the account box is checked, then the five record types for the
	 * checked names. A single IOException or XmlPullParserException in the five-type sequence
	 * skips every later type in that try block and posts no code for them.
	 */
	public void Upload(){
		if(account.isChecked()){
			if(names.length > 0)
			{				
				try {
					// Runs only when the query returned at least one row; its result posts no
					// code, and exceptions are only printed.
					ForJsonUserManager.UserInfoUpload(luser.getTel(),this);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}		
			}	
			
			try {
				// A result of 1 shows the failure toast (code 4) and 0 shows the success toast
				// (code 5); any other value shows nothing.
				int resultlogin=ForJsonLoginManager.LoginInfoUpload(luser.getTel(),this);
				if(resultlogin==1)
					handler.sendEmptyMessage(4);		
				else if(resultlogin==0)
					handler.sendEmptyMessage(5);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
		// Both conditions must hold: a zero-length array, or one holding only null or empty slots,
		// skips all five transfers.
		if(names.length > 0 && AnyNameSelected()){
			try {			
				// The whole names array is passed, including null slots for unchecked rows, in the
				// same order as the list.
				boolean resultvital=ForJsonSignInfoManager.VitalInfoUpload(names, luser.getTel(),this);
				if(resultvital)
					handler.sendEmptyMessage(6);
				else
					handler.sendEmptyMessage(7);
				
				boolean resultbody=ForJsonBodyInfoManager.BodyInfoUpload(names, luser.getTel(),this);
				if(resultbody)
					handler.sendEmptyMessage(10);
				else
					handler.sendEmptyMessage(11);
				
				boolean resultbracelet=ForJsonBraceletManager.BraceletUpload(names, luser.getTel(),this);
				if(resultbracelet)
					handler.sendEmptyMessage(12);
				else
					handler.sendEmptyMessage(13);
				
				boolean resultTemperature=ForJsonTemperatureManager.TemperatureInfoUpload(names, luser.getTel(),this);
				if(resultTemperature)
					handler.sendEmptyMessage(14);
				else
					handler.sendEmptyMessage(15);
				
				boolean resultbloodsugar=ForJsonBloodSugarManager.BloodSugarInfoUpload(names, luser.getTel(),this);
				if(resultbloodsugar)
					handler.sendEmptyMessage(16);
				else
					handler.sendEmptyMessage(17);
						
			
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}		
		}	
	}

	/**
	 * Mirrors Upload with the download calls and codes. Here the user-info download runs whenever
	 * the account box is checked, regardless of the row count.
	 */
	public void Download(){
		if(account.isChecked()){
			try {
				ForJsonUserManager.UserInfoDownload(luser.getTel(),this);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();	
			}
			
			try {
				// false shows the account-download failure toast (code 0) and true the success
				// toast (code 1).
				boolean resultlogin=ForJsonLoginManager.LoginInfoDownload(luser.getTel(),this);
				if(!resultlogin)
					handler.sendEmptyMessage(0);		
				else
					handler.sendEmptyMessage(1);
			} catch (IOException e) {		
				e.printStackTrace();
			} catch (XmlPullParserException e) {	
				e.printStackTrace();
			}
		}				
		
		if(names.length > 0 &&AnyNameSelected()){
			try{
				boolean resultvital=ForJsonSignInfoManager.VitalInfoDownload(names, luser.getTel(),this);
				if(resultvital)
					handler.sendEmptyMessage(2);
				else
					handler.sendEmptyMessage(3);
				
				boolean resultbody=ForJsonBodyInfoManager.BodyInfoDownload(names, luser.getTel(),this);
				if(resultbody)
					handler.sendEmptyMessage(8);
				else
					handler.sendEmptyMessage(9);
				// The exercise download reports codes 18/19, unlike the 12/13 used for the upload.
				boolean resultbracelet=ForJsonBraceletManager.BraceletDownload(names, luser.getTel(), this);
				if(resultbracelet)
					handler.sendEmptyMessage(18);
				else
					handler.sendEmptyMessage(19);
				boolean resultTemperature=ForJsonTemperatureManager.TemperatureInfoDownload(names, luser.getTel(),this);
				if(resultTemperature)
					handler.sendEmptyMessage(20);
				else
					handler.sendEmptyMessage(21);
				
				boolean resultbloodsugar=ForJsonBloodSugarManager.BloodSugarInfoDownload(names, luser.getTel(),this);
				if(resultbloodsugar)
					handler.sendEmptyMessage(22);
				else
					handler.sendEmptyMessage(23);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {	
				e.printStackTrace();
			}
		}	
	}
	/**
	 * Returns true at the first slot that is neither null nor empty. For example, {null, "A",
	 * null} returns true after two checks, and {null, null} returns false.
	 */
	public boolean AnyNameSelected()
	{
		boolean selected=false;
		for(String name:names){			
            if(name != null && !name.equals("")){                 
                return selected=true;
            }
		}
		return selected;
	}
	/**
	 * An inner class, so getView can read the activity's alluser box and write its names array.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		/**
		 * mData and mFrom are also read by the activity's onClick, so they must stay in the same
		 * row order as names.
		 */
		private List<? extends Map<String, ?>> mData;
		private int mResource;
		private String[] mFrom;
		private int[] mTo;
		private LayoutInflater mLayoutInflater;

		public MyAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {
			this.context = context;
			mData = data;
			mResource = resource;
			mFrom = from;
			mTo = to;
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {

			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The row index doubles as the item id.
			return position;
		}		
		
		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			// A new row is inflated on every call and contentView is ignored, so each redraw
			// sets the checkbox from the "all users" box, or else from the row's slot in names.
			View view = mLayoutInflater
					.inflate(mResource, parent, false);			
			CheckBox cb = (CheckBox) view.findViewById(mTo[0]);			
			cb.setText(mData.get(position).get(mFrom[0]).toString());
			// The position index matches the slot in names because data and names follow the
			// same cursor order.
			if(alluser.isChecked()){				
				cb.setChecked(true);
				// Drawing a row while "all users" is on also writes its name, so the slot matches
				// the checked box shown.
				names[position]=mData.get(position).get(mFrom[0]).toString();
			}
			else 
				cb.setChecked(names[position]!=null);
			// position is final so the listener can capture it; each freshly inflated row gets its
			// own listener bound to its own slot.
			cb.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Checking a box writes its name into the slot; unchecking empties the slot.
					if(((CheckBox) v).isChecked()){
						// The name is read from the box label, which getView set to the row's
						// name.
						String name=((CheckBox) v).getText().toString();
						names[position]=name;
					}else{
						names[position]=null;
					}
				}
			});
			
			return view;
		}
	}
}

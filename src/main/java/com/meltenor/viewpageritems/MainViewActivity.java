/*
 * Drives a home screen's member list. Given an inflated view, it binds a ListView to user rows
 * read from the local database for the logged-in phone number, and it may post a
 * measurement-reminder notification. The constructor wires the add button, opens the "switch"
 * preferences, then calls initUser and noticeinit, both of which read sf, so sf must be assigned
 * first. initUser seeds one default member per phone number and hands the rows to MyAdapter. Each
 * row gets lvButtonListener handlers that delete the member from six tables and from the list,
 * open the edit screen, or open the single-person screen.
 */
package com.meltenor.viewpageritems;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yufan.urionchina.R;
import com.meltenor.application.RbxtApp;
import com.meltenor.datamanager.ForDBUserManager;
import com.meltenor.datamanager.NoticeDataManager;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.model.NoticeInfo;
import com.meltenor.smartapp.NoticeListDataActivity;
import com.meltenor.smartapp.RegistUserActivity;
import com.meltenor.smartapp.SinglePersonActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainViewActivity {
	ListView datalist;
	MyAdapter myap;
	private View v;
	private DBOpenHelper dbOpenHelper;
	/**
	 * Preferences file "switch", holding the per-phone reminder switches and the per-phone "user"
	 * seeded flag; every key ends with the logged-in tel.
	 */
	SharedPreferences sf;
	private Context context;
	ImageButton add;
	Button edit;
	TextView usernum;
	TextView ggname;
	TextView account;
	Button chpass;
	TextView regtime;
	Button loginout;
	Button login;
	Button syndata;
	/**
	 * Supplies the logged-in Login, whose tel is appended to every preference key read here.
	 */
	private RbxtApp rbxt;	
	public MainViewActivity(View v,Context context,RbxtApp rbxt){
		this.context=context;
		this.v=v;
	    this.rbxt=rbxt;
		datalist=(ListView)v.findViewById(R.id.list_show);
	    add=(ImageButton)v.findViewById(R.id.adduser);
	    add.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,RegistUserActivity.class);
				// The add path passes a fixed guest name as gname, while the edit path passes the
				// tapped row's name.
				intent.putExtra("gname", "访客");
			    context.startActivity(intent);	
			}		
	    });
	    // Both the helper and sf are used by initUser, so these assignments must stay before the
	    // call below.
	    dbOpenHelper=new DBOpenHelper(context);
	    sf=context.getSharedPreferences("switch", Context.MODE_PRIVATE);
	    initUser();
	    /*先完成对通知功能的初始化*/
	    noticeinit(context);

	}
	
	/**
	 * Collects reminder data for each enabled measurement type and, only when something was
	 * collected, posts one status-bar notification that opens NoticeListDataActivity with that
	 * data. For tel 13800000000 the keys read are "sw13800000000", "sw113800000000",
	 * "sw213800000000" and "sw313800000000", each defaulting to false.
	 */
	private void noticeinit(Context context){
		NoticeDataManager ndm=new NoticeDataManager(context,(RbxtApp)context.getApplicationContext());
		List<NoticeInfo> all=new ArrayList<NoticeInfo>();
		// Each getter returns ndm's one list, to which every enabled switch adds its counts, so the
		// last assignment holds them all. All switches are keyed by the logged-in phone number.
		if (sf.getBoolean("sw"+rbxt.getLogin().getTel(), false))
			all=ndm.getPressData();
		if (sf.getBoolean("sw1"+rbxt.getLogin().getTel(), false))
			all=ndm.getBodyData();
		if (sf.getBoolean("sw2"+rbxt.getLogin().getTel(), false))
			all=ndm.getSugarData();
		if (sf.getBoolean("sw3"+rbxt.getLogin().getTel(), false))
			all=ndm.getTempData();
		// With no switch on, all stays the empty ArrayList from above and nothing is posted.
		if (!all.isEmpty()){			      
		        String ns = Context.NOTIFICATION_SERVICE;    
		        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);     
		        //实例化通知栏通知    
		        Notification notification = new Notification(R.drawable.ic_launcher,"通知",System.currentTimeMillis());     
		        Intent notificationIntent = new Intent(context,NoticeListDataActivity.class);
		        // The list travels as a Serializable extra; the cast throws ClassCastException at
		        // run time if the list type is not serializable.
		        notificationIntent.putExtra("data", (Serializable) all);
		        // Request code 0 with FLAG_UPDATE_CURRENT makes an existing matching PendingIntent
		        // take the new extras instead of keeping stale data.
		        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);     
		        notification.setLatestEventInfo(context,"计划提醒","您有测量提醒信息，请点击查看！",contentIntent);     
		        //点击后自动删除通知
		        notification.flags=Notification.FLAG_AUTO_CANCEL;
		        //添加声音提示
		        notification.defaults=Notification.DEFAULT_SOUND;			        
		        //发出通知    
		        mNotificationManager.notify(0, notification);      
		}
	}
	
	/**
	 * Loads the member rows for the logged-in phone, plus rows whose tel is empty. On the first
	 * run for that phone it inserts a default member first. It then builds a new adapter over the
	 * rows.
	 */
	public void initUser(){
		ForDBUserManager um=new ForDBUserManager(context);
		Login luser=((RbxtApp)context.getApplicationContext()).getLogin();
		List<HashMap<String,Object>> data=um.getDataListFormUser("tel=? or tel=''", new String[]{luser.getTel()});	
		// An empty flag means this phone has not been seeded yet; after the insert the flag
		// becomes "true", so the seed runs once per phone while the preference persists.
		if (sf.getString("user"+rbxt.getLogin().getTel(), "").equals("")){
			SQLiteDatabase db=dbOpenHelper.getReadableDatabase();
			db.execSQL("insert into user(name,tel,sex,age,height,weight,touxiang,birth,syn,stride) values ('我',?,'男','30','170','50','image.png','1984-02-01','1',100)", new Object[]{luser.getTel()});
			// Re-queried after the insert so the new default row appears in the list.
			data=um.getDataListFormUser("tel=? or tel=''", new String[]{luser.getTel()});	
			db.close();
		    SharedPreferences.Editor edit=sf.edit();
		    edit.putString("user"+rbxt.getLogin().getTel(), "true");
		    edit.commit();
		}
		// The from and to arrays are positional and getView depends on their order: indexes 0 to 3
		// and 5 are text, 4 is the avatar image, 6 is the edit button and 7 is the delete button.
		myap=new MyAdapter(v.getContext(),data,R.layout.main_list_item,
		         new String[]{"name","sex","height","weight","headpic","birth","editbtn","addbtn"},
		         new int[]{R.id.name,R.id.sex,R.id.height,R.id.weight,R.id.headpic,R.id.birth,R.id.editbtn,R.id.deletebtn});			
	    datalist.setAdapter(myap);
	}
	
    /**
     * Binds each map in the list to a freshly inflated row. Its listeners keep a reference to the
     * same list, so removeItem changes what they read.
     */
    public class  MyAdapter extends BaseAdapter{
    	private Context context;
    	private List<? extends Map<String,?>> mData;
    	private int mResource;
    	private String[] mFrom;
    	private int[] mTo;
    	private Button edit;
    	private Button del;
    	private LayoutInflater mLayoutInflater;	
    	public MyAdapter(Context context,
                List<? extends Map<String, ?>> data,
                int resource, String[] from, int[] to) {
	        this.context=context;
	        mData = data;
	        mResource = resource;
	        mFrom = from;
	        mTo = to;
	        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}
    	public int getCount() {
    		return mData.size();
    	}
    	public Object getItem(int position) {
    		return mData.get(position);
    	}
    	/**
    	 * Ids are just positions, so they shift after a removal.
    	 */
    	public long getItemId(int position) {
    		return position;
    	}

    	/**
    	 * position must be in range or List.remove throws; later rows move up one and
    	 * notifyDataSetChanged redraws them with new listeners.
    	 */
    	public void removeItem(int position){	
        	mData.remove(position);
        	//更新一下数据
        	notifyDataSetChanged();
    	}
    	public View getView(int position, View contentView, ViewGroup parent) {
    		// contentView is never reused, so every call builds a new row and new listeners for
    		// the current position.
    		View view=mLayoutInflater.inflate(mResource, parent,false);
    		for(int i=0;i<mTo.length;i++){
    			if (i==4){
    			    ImageView iv=(ImageView)view.findViewById(mTo[i]);
    			    mData.get(position)
    			          .get(mFrom[i]);
    			    String str=mData.get(position).get(mFrom[i]).toString();
    			    if (str==null||str.equals(""))
    			    	str="image.png";
    			    // The stored picture name is a key in "first_pref" holding a drawable id. An
    			    // empty name becomes "image.png", and a key with no entry falls back to
    			    // R.drawable.image.
    			    int resd=view.getContext().getSharedPreferences("first_pref", Context.MODE_PRIVATE).getInt(str, R.drawable.image); 
    			    iv.setImageResource(resd);
    			    iv.setOnClickListener(new lvButtonListener(position,mData,mFrom,2));
    			}else if (i<6){
        			try{
        	            TextView tv=(TextView)view.findViewById(mTo[i]);
        	            tv.setText(mData.get(position)
        	                      .get(mFrom[i])
        	                      .toString());
        			}catch(Exception e){
        				e.getMessage();
        		    }
    			}
    		}
    	    // These fields are overwritten on each row; the listeners, not the fields, carry each
    	    // row's position.
    	    edit=(Button)view.findViewById(mTo[6]);
    	    del=(Button)view.findViewById(mTo[7]);
    	    edit.setOnClickListener(new lvButtonListener(position,mData,mFrom,1));
    	    del.setOnClickListener(new lvButtonListener(position,mData,mFrom,0));
    		return view;
		
    	}
    	
        /**
         * Handles one row's click by flag: 0 asks to delete the member, 1 opens the edit screen, 2
         * opens the single-person screen. The member's name is read at click time from the "name"
         * entry.
         */
        class lvButtonListener implements View.OnClickListener {
		      private int position;
		      private List<? extends Map<String,?>> mData;
		      private String[] mFrom;
		      private String name;
		      private Drawable drawable;
		      private int flag;
		      lvButtonListener(int pos,List<? extends Map<String, ?>> data,String[] mFrom,int flag) {
		         position = pos;
		         this.mData=data;
		         this.mFrom=mFrom;
		         this.flag=flag;
		      }
		      public void onClick(View v) {	          
		         v.getId();
		         name=mData.get(position)
                   .get(mFrom[0])
                   .toString();
		         switch(flag){
		         case 0:
					    new AlertDialog.Builder(context)
					    .setTitle("删除数据")
					    .setMessage("是否确定删除"+"\""+name+"\"用户")
					    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								     Login luser= ((RbxtApp)context.getApplicationContext()).getLogin();
								     SQLiteDatabase db=dbOpenHelper.getWritableDatabase(); 
								     // Each delete filters on name and the logged-in tel, so it
								     // matches only rows stored under that phone.
								     db.delete("user", "name = ? and tel=?", new String[] {name,luser.getTel()});
								     db.delete("sdp", "name = ? and tel=?", new String[] {name,luser.getTel()});
								     db.delete("bodyfat", "name = ? and tel=?", new String[] {name,luser.getTel()});
								     db.delete("bracelet", "name = ? and tel=?", new String[] {name,luser.getTel()});
								     db.delete("temperature", "name = ? and tel=?", new String[] {name,luser.getTel()});
								     db.delete("bloodsugar", "name = ? and tel=?", new String[] {name,luser.getTel()});
								     db.close();
									 // The list is updated in memory after the deletes rather than
									 // re-queried.
									 removeItem(position);	
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
															
							}
						}).show();
		           break;
		         case 1:
					   Intent editIntent=new Intent(context,RegistUserActivity.class);
					   editIntent.putExtra("gname", name);            
				       context.startActivity(editIntent);	
					   break;
				 case 2:
					 Intent intent=new Intent(context, SinglePersonActivity.class);
				     ForDBUserManager um=new ForDBUserManager(context);
				     // The tapped name is stored in the application through ForDBUserManager; the
				     // intent itself carries no extras.
				     um.setUserInApplication(name);
				     context.startActivity(intent);
			         break;

		         }
		      }
        }    	
    }

}

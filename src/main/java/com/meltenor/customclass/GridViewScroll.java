/*
 * Builds a one-row, horizontally scrolling strip of avatars for every user row stored under the
 * logged-in phone number. Each constructor finds the views either in the activity or inside the
 * view v, then runs a bind method. The bind method queries the "user" table into dataList and
 * gvposition, gives the grid one column per row, and adds a focus listener that centers the
 * current user u. The adapter draws the items and fills lllist, which the click listener shares: a
 * tap highlights that item, shows its name, hands the name to ForDBUserManager and, if a handler
 * was given, sends message 0.
 */
package com.meltenor.customclass;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yufan.urionchina.R;
import com.meltenor.application.RbxtApp;
import com.meltenor.control.RoundImageView;
import com.meltenor.datamanager.ForDBUserManager;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridViewScroll {
	private View v;
	private Activity activity;

	private GridView gridView;  //网格显示缩略图  
	private HorizontalScrollView hs;
	private LayoutInflater inflater;
	private TextView nametext;
	/**
	 * One map per queried row, in cursor order, with keys "name" and "headpic"; the adapter's
	 * count and items come straight from it.
	 */
	private List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Every highlight layout made by getView is added here, so a click can clear the highlight on
	 * all of them.
	 */
	private List<LinearLayout> lllist=new ArrayList<LinearLayout>();
	/**
	 * Maps a user name to its 0-based row index, which is used as the grid child index when
	 * centering; for a duplicate name the later row wins.
	 */
	private HashMap<String,Integer> gvposition=new HashMap<String,Integer>();
	
	private Context context;
	
	private DBOpenHelper dbOpenHelper ; 
	
	/**
	 * The user the strip centers on; it is reloaded from the application after a failed scroll.
	 */
	private User u;
	
	private boolean flag=true;
	
	/**
	 * Null when built with a constructor that takes no handler, and then clicks send no message.
	 */
	Handler handler;
	
	/**
	 * Looks up the strip's views in the activity's own layout.
	 */
	public GridViewScroll(Activity activity) {
		this.activity=activity;
		context=activity.getApplicationContext();
		GridViewBand();
	}

	public GridViewScroll(Activity activity, Handler handler) {
		this.activity=activity;
		context=this.activity.getApplicationContext();
		this.handler=handler;
		GridViewBand();
	}

	/**
	 * Looks up the strip's views inside v, for a strip that sits in an inflated layout.
	 */
	public GridViewScroll(View v,Activity activity) {
		this.v=v;
		this.activity=activity;
		context=this.activity.getApplicationContext();
		ViewGridViewBand();
	}
	
	public GridViewScroll(View v,Activity activity, Handler handler) {
		this.v=v;
		this.activity=activity;
		context=this.activity.getApplicationContext();
		this.handler=handler;
		ViewGridViewBand();
	}
	
	/**
	 * Needs a login in the application object, because a null login fails at getTel before any
	 * view is set up; the layout must also hold nametext, gridview and hscrill.
	 */
	public void GridViewBand() {
		nametext = (TextView) activity.findViewById(R.id.nametext);
		gridView = (GridView) activity.findViewById(R.id.gridview);
		hs = (HorizontalScrollView) activity.findViewById(R.id.hscrill);
		Login luser=((RbxtApp)context.getApplicationContext()).getLogin();
		u=((RbxtApp)context.getApplicationContext()).getUser_2();
		dbOpenHelper = new DBOpenHelper(context); 
		//获取能读的数据库
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Only name and touxiang are read from each row; the other columns are fetched but unused.
		Cursor cursor=db.query("user", new String[] { "name,sex,height,weight,touxiang,birth" }, "tel=?",
				new String[] { luser.getTel() }, null, null, null);			//这里要根据登陆成功者的电话去查询所有的用户名
		while (cursor.moveToNext()) {
			String name=cursor.getString(cursor.getColumnIndex("name"));
			String headpic=cursor.getString(cursor.getColumnIndex("touxiang"));
			HashMap<String, String> map = new HashMap<String, String>();  
			map.put("name", name);  
			// A user without an avatar gets the key "image.png", the same fallback that getView
			// applies.
			if(headpic==null){
				map.put("headpic", "image.png");
			}else{
				map.put("headpic", headpic);
			}
			dataList.add(map);
			// getPosition is the row's 0-based index, so it matches that row's index in dataList.
			gvposition.put(name, cursor.getPosition());
		}
		// The rows are already copied into dataList, so the cursor and database can be closed
		// before the adapter is set.
		cursor.close();
	    db.close();
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		GridViewAdapter adapter=new GridViewAdapter();
		//把adapter赋到gridView中
		gridView.setAdapter(adapter);
		
		int size = dataList.size();
	    
		// getDimension already gives pixels for the screen's density. This is one column wider
		// than the items need. For example, 40dp at a density of 2.0 and 3 users give 80*4 = 320
		// px, with each item 80 px.
		int allWidth = (int) (context.getResources().getDimension(R.dimen.width_16_80) * (size+1));  
		int itemWidth = (int) (context.getResources().getDimension(R.dimen.width_16_80));  
	  
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth,  
		                        LinearLayout.LayoutParams.FILL_PARENT);  
		  
		gridView.setLayoutParams(params);// 重点  
		gridView.setColumnWidth(itemWidth);// 重点  
		gridView.setHorizontalSpacing((int) context.getResources().getDimension(R.dimen.width_1_80));   
		gridView.setStretchMode(GridView.NO_STRETCH);  
		// One column per user keeps every item on a single row, and the extra column in allWidth
		// leaves spare room at the end.
		gridView.setNumColumns(size); // 重点  
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置GridView子项被选择的颜色  
		
		// Runs on any focus change in the window and aims the item's center at the scroll view's
		// center. For example, with a child left of 160, a child width of 80 and a scroll view
		// width of 200, the target is 160 - 100 + 40 = 100; the 3 is the y value.
		hs.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {	
			@Override								//View获取焦点
			public void onGlobalFocusChanged(View oldFocus, View newFocus) {
				if(u!=null){
					try {
					hs.smoothScrollTo(((gridView.getChildAt(gvposition.get(u.getName())).getLeft() - (hs.getWidth()/2)) + (gridView.getChildAt(gvposition.get(u.getName())).getWidth()/2)),3);	
				} catch (Exception e) {
					// This is reached when u's name is not in gvposition, where unboxing null
					// throws, or when the child is not laid out yet. Reloading u lets a later
					// focus change retry with the application's current user.
					u=((RbxtApp)context.getApplicationContext()).getUser_2();
					e.getMessage();
				}
				}
			}
		});
	}
	/**
	 * Same steps as GridViewBand, except that views are found inside v and v's context supplies
	 * the inflater and dimensions.
	 */
	public void ViewGridViewBand() {
		nametext = (TextView) v.findViewById(R.id.nametext);
		gridView = (GridView) v.findViewById(R.id.gridview);
		hs = (HorizontalScrollView) v.findViewById(R.id.hscrill);
		Login luser=((RbxtApp)context.getApplicationContext()).getLogin();
		u=((RbxtApp)context.getApplicationContext()).getUser_2();
		dbOpenHelper = new DBOpenHelper(context); 
		//获取能读的数据库
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor=db.query("user", new String[] { "name,sex,height,weight,touxiang,birth" }, "tel=?",
				new String[] { luser.getTel() }, null, null, null);			//这里要根据登陆成功者的电话去查询所有的用户名
		while (cursor.moveToNext()) {
			String name=cursor.getString(cursor.getColumnIndex("name"));
			String headpic=cursor.getString(cursor.getColumnIndex("touxiang"));
			HashMap<String, String> map = new HashMap<String, String>();  
			map.put("name", name);  
			if(headpic==null){
				map.put("headpic", "image.png");
			}else{
				map.put("headpic", headpic);
			}
			dataList.add(map);
			gvposition.put(name, cursor.getPosition());
		}
		cursor.close();
	    db.close();
		
		inflater=(LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		GridViewAdapter adapter=new GridViewAdapter();
		//把adapter赋到gridView中
		gridView.setAdapter(adapter);
		
		int size = dataList.size();
	    
		int allWidth = (int) (v.getContext().getResources().getDimension(R.dimen.width_16_80) * (size+1));  
		int itemWidth = (int) (v.getContext().getResources().getDimension(R.dimen.width_16_80));  
	  
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth,  
		                        LinearLayout.LayoutParams.FILL_PARENT);  
		  
		gridView.setLayoutParams(params);// 重点  
		gridView.setColumnWidth(itemWidth);// 重点  
		gridView.setHorizontalSpacing((int) v.getContext().getResources().getDimension(R.dimen.width_1_80));   
		gridView.setStretchMode(GridView.NO_STRETCH);  
		gridView.setNumColumns(size); // 重点  
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置GridView子项被选择的颜色  
		
		hs.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {	
			@Override								//View获取焦点
			public void onGlobalFocusChanged(View oldFocus, View newFocus) {
				if(u!=null){
					try {
					hs.smoothScrollTo(((gridView.getChildAt(gvposition.get(u.getName())).getLeft() - (hs.getWidth()/2)) + (gridView.getChildAt(gvposition.get(u.getName())).getWidth()/2)),3);	
				} catch (Exception e) {
					u=((RbxtApp)context.getApplicationContext()).getUser_2();
					e.getMessage();
				}
				}
			}
		});
	}
	/**
	 * Presents dataList in order; the item id is simply the position.
	 */
	final class GridViewAdapter extends BaseAdapter{
		private LinearLayout ll;
		
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public HashMap<String, String> getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh item and ignores convertView, so every redraw appends
			// another layout to lllist.
			convertView=inflater.inflate(R.layout.head_scroll_item,null);
			TextView b=(TextView)convertView.findViewById(R.id.item_textview);
			RoundImageView ri = (RoundImageView) convertView.findViewById(R.id.headpic);
			ll=(LinearLayout) convertView.findViewById(R.id.bg_light);
			lllist.add(ll);
			// A null name would throw here; a null avatar cannot occur, because the bind step
			// always stores one.
			String str=dataList.get(position).get("name").toString();
			String tou=dataList.get(position).get("headpic").toString();
			// An empty avatar name also falls back to the default key.
			if(tou==null||tou.equals("")){
				tou="image.png";
			}
			// The avatar name is a key into the "first_pref" preferences, whose int value is shown
			// as a drawable resource; a missing key shows R.drawable.image.
			SharedPreferences sharedPre4=convertView.getContext().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
			ri.setImageResource(sharedPre4.getInt(tou, R.drawable.image));
			// The listener captures this item's own highlight layout and name, so the tap acts on
			// the item that was drawn.
			ri.setOnClickListener(new ButtonOnClickListener(ll, convertView, str, position)); 

			b.setText(str);  
			return convertView;
		}
		
	    class ButtonOnClickListener implements View.OnClickListener {
	        private LinearLayout ll;
	        private View convertView;
	        private String text;
	        private int position;
	        ButtonOnClickListener (LinearLayout ll, View convertView, String text, int position) {
	            this.ll = ll;
	            this.convertView=convertView;
	            this.text=text;
	            this.position=position;
	        }   
	        
			@Override
	        public void onClick(View v) {   
	        	// All layouts are cleared first, so after the tap only the tapped item keeps the
	        	// border.
	        	for(LinearLayout ll:lllist){
	        		ll.setBackgroundResource(R.color.trans);
	        	}
	        	ll.setBackgroundResource(R.drawable.select_light_border);

	    		nametext.setText(text);
	    		ForDBUserManager um = new ForDBUserManager(activity);
	    		// This passes only the tapped name; the field u is not changed here, so centering
	    		// still uses the user held before.
	    		um.setUserInApplication(text);
	    		// Message 0 is the only signal to the owner that a user was picked, and it is sent
	    		// only when a handler exists.
	    		if(handler!=null){ 
				     //创建Message类的变量eventAction
				     Message eventAction=new Message();
				     eventAction.what=0;
				     //发送消息给handler
				     handler.sendMessage(eventAction);
	    		}

	        }   
	    }
	}
}

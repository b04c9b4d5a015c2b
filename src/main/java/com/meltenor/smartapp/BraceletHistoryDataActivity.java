/*
 * Shows one month's days in a list and the bracelet summary for a chosen day. The month buttons
 * change monthnum and yearnum and rewrite the header text. AddDateToList then parses that header
 * to rebuild mylist and listdate, and BandDateList attaches a fresh MyAdapter with click and
 * long-click listeners. A tap loads the day's record from the local database into the summary
 * fields. A long press deletes that day's local rows and starts MyThread to delete it through
 * ForJsonBraceletManager. selectitem, listdate, fdbm and listv are shared by the listeners, the
 * adapter and the handler.
 */
package com.meltenor.smartapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.yufan.urionchina.R;
import com.meltenor.customclass.GridViewScroll;
import com.meltenor.datamanager.ForDBBraceletManager;
import com.meltenor.datamanager.ForJsonBraceletManager;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Bracelet;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class BraceletHistoryDataActivity extends BaseActivity {

	private LayoutInflater inflater;
	ListView bracelet_list;
	TextView goalrate,stepnum,spantime,distance,calories,sleeptime;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0.
	 */
	String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };  
	/**
	 * Indexed 0 to 11 like Calendar.MONTH. AddDateToList also searches this array for the header's
	 * month name, so the header must be built from these entries.
	 */
	String[] Months={"一月","二月","三月","四月","五月","六月","七月","八月","九月","十月","十一月","十二月"};
	Button add_bt;
	Button reduce_bt;
	ImageButton backmain;
	
	TextView nametext;
	
	TextView year_and_month_tv;
	/**
	 * Collects each row view getView inflates, so the click handler can reset every row's
	 * background before highlighting one.
	 */
	List<View> listv=new ArrayList<View>();
	ArrayList<HashMap<String, String>> mylist;
	ArrayList<Date> listdate;
	/**
	 * Used by AddDateToList as a working cursor; its year, month and day are overwritten on every
	 * rebuild.
	 */
	Calendar lastDate;
	int monthnum=0;
	int yearnum=0;
	/**
	 * Position of the tapped row. It starts at 100, past any month's 31 days, so no row is
	 * highlighted and the handler skips reloading until a day is tapped.
	 */
	int selectitem=100;
	ForDBBraceletManager fdbm;
	private DBOpenHelper dbOpenHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bracelet_history_data);
		
		inflater =  (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		
		dbOpenHelper = new DBOpenHelper(this);
		
		// The handler is handed to GridViewScroll; a message with what 0 posted to it reloads the
		// selected day's figures.
		new GridViewScroll(this,handler);
		
		bracelet_list=(ListView)findViewById(R.id.bracelet_list);
		
		goalrate=(TextView)findViewById(R.id.goalrate);
		stepnum=(TextView)findViewById(R.id.stepnum);
		spantime=(TextView)findViewById(R.id.spantime);
		distance=(TextView)findViewById(R.id.distance);
		calories=(TextView)findViewById(R.id.calories);
		sleeptime=(TextView)findViewById(R.id.sleeptime);
		
		year_and_month_tv=(TextView)findViewById(R.id.year_and_month_tv);
		reduce_bt=(Button)findViewById(R.id.reduce_bt);
		backmain=(ImageButton)findViewById(R.id.backmain);
		add_bt=(Button)findViewById(R.id.add_bt);
		nametext=(TextView)findViewById(R.id.nametext);
		nametext.setText(rbxt.getUser_2().getName());
		
		// The list opens on the current month. Calendar.MONTH is zero-based, so it can index
		// Months directly.
		lastDate= Calendar.getInstance();
		monthnum=lastDate.get(Calendar.MONTH);
		yearnum=lastDate.get(Calendar.YEAR);
		year_and_month_tv.setText(Months[monthnum]+" "+yearnum);
		AddDateToList();
		
		 BandDateList();
		 
		 reduce_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back from January of year Y sets monthnum to 12 and lowers the year, so
				// the decrement lands on December (11) of Y-1.
				if(monthnum==0)
				{
					yearnum=yearnum-1;
					monthnum=12;
				}
				monthnum--;
				if(monthnum<0)
				monthnum=0;
				// The header must be written before AddDateToList, because that method reads the
				// year and month back out of this text.
				year_and_month_tv.setText(Months[monthnum]+" "+yearnum);
				AddDateToList();
				 BandDateList();
			}
		});
		 
		 add_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// From December (11) the year goes up and monthnum wraps from 12 to 0, giving
					// January of the next year.
					if(monthnum==11)
					{
						yearnum=yearnum+1;
					}
					monthnum++;
					if(monthnum>11)
					monthnum=0;
					year_and_month_tv.setText(Months[monthnum]+" "+yearnum);
					AddDateToList();
					 BandDateList();
				}
			});
		 
		 backmain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					 // Returns to DataListActivity with an empty itemname and jumppage 1. This
					 // activity is not finished here.
					 Intent intent=new Intent(BraceletHistoryDataActivity.this,DataListActivity.class);
					 intent.putExtra("itemname","");
					 intent.putExtra("jumppage",1);
					 startActivity(intent);
				}
			});
	}

	public void BandDateList(){
		new SimpleAdapter(this, mylist,  
				R.layout.bracelet_history_list_item, new String[] {  "date_num", "week_num"},  
			            new int[] {R.id.date_num, R.id.week_num});  
			        // ---listView 使用自己定义的数据适配器---  
			     bracelet_list.setAdapter(new MyAdapter());  
			         // ---listview 的选项事件---  
			     bracelet_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			            @Override
			            public void onItemClick(AdapterView<?> parent, View view,  
			                    int position, long id) { 
			            	selectitem=position;
			            	 // Rows are not tracked by position, so every recorded view is reset
			            	 // to the plain background first.
			            	 for(int i=0;i<listv.size();i++)
			            	 {
			            		 View v=listv.get(i);
			            		 if(v!=null)
			            		{
			            		 LinearLayout ll=(LinearLayout)v.findViewById(R.id.itembg);
			            		 ll.setBackgroundResource(R.drawable.bracelet_date_bg);
			            		}
			            	 }
			            	 LinearLayout ll=(LinearLayout)view.findViewById(R.id.itembg);
			            	 ll.setBackgroundResource(R.drawable.bracelet_data_bg_on);
			            	 Date dd=listdate.get(position);
			            	 // fdbm is the manager created by the last AddDateToList. The record
			            	 // is keyed by the user's name, the login phone and the day's Date.
			            	 Bracelet bra=fdbm.GetBraceletData(rbxt.getUser_2().getName(),rbxt.getLogin().getTel(), dd);
			         		goalrate.setText(bra.Getgoalrate()+"%");
			         		stepnum.setText(""+bra.Getstepnum());
			         		 
			         		// The time span is treated as minutes, so 135 shows as "02:15".
			         		int hour=bra.Gettimespan()/60;
				        	 int minite=bra.Gettimespan()%60;
				        	 spantime.setText(String.format("%02d", hour)+":"+String.format("%02d", minite));
				        	 distance.setText(String.valueOf(bra.Getdistance()));
				        	 calories.setText(String.valueOf(bra.Getcaloric()));
			            } 
			         });  
			         bracelet_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			        	 @Override
			        	 public boolean onItemLongClick(AdapterView<?> parent, View view,  
			                     int position, long id){
			        		 // Stored so the confirm callback knows which day was long-pressed. It
			        		 // also changes which day the handler reloads.
			        		 selectitem=position;
			        		 new AlertDialog.Builder(BraceletHistoryDataActivity.this)
			        	   		// 设置对话框标题  
			        	   		.setTitle("删除数据")  
			        	   		// 设置对话框消息  
			        	   		.setMessage("是否删除改天数据！")  
			        	   		// 添加选择按钮并注册监听   
			        	   		.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
			        	   			@Override  
			        	   			public void onClick(DialogInterface dialog, int which) {  
			        	   				Date dd=listdate.get(selectitem);
			        	   			    // Digits and colons are not pattern letters, so they are
			        	   			    // copied literally. The two bounds become the start and
			        	   			    // end of the same calendar day.
			        	   			    SimpleDateFormat sdfb=new SimpleDateFormat("yyyy-MM-dd 00:00:00");
			        	   			    SimpleDateFormat sdfe=new SimpleDateFormat("yyyy-MM-dd 23:59:59");
		             	   			    String begin =sdfb.format(dd);
		             	   			    String end =sdfe.format(dd);
		             	   			    SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		             	   			    // The bounds are strings in yyyy-MM-dd HH:mm:ss form
		             	   			    // covering the chosen day, both bounds included.
		             	   			    db.delete("bracelet","intime>=? and intime<=? and name=? and tel=?", new String[]{begin,end,rbxt.getUser_2().getName(),rbxt.getLogin().getTel()});
		             	   			    db.close();
		             	   			    // The fields are zeroed directly rather than reloaded,
		             	   			    // since the day's rows were just deleted.
		             	   			    goalrate.setText("0%");
		        	         		stepnum.setText("0");
		        	         		 spantime.setText("00:00");
		        	        	 distance.setText("0.0");
		        	        	 calories.setText("0.0");
		        	   				
		        	   		       SimpleDateFormat deldatef=new SimpleDateFormat("yyyy-MM-dd");
		        	   		       // The other deletion runs on its own thread using only the
		        	   		       // yyyy-MM-dd day. If it fails, the exception is printed and the
		        	   		       // local delete is not undone.
		        	   		       new MyThread(deldatef.format(dd)).start();
		        	   			} 
		        	   		})  
		        	   	.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		    	   			@Override  
		    	   			public void onClick(DialogInterface dialog, int which) { 
		    	   			}
		    	   		})
		        	   		// 显示对话框  
		        	   		.show();  
		        		// Returning true consumes the long press, so the item click listener does
		        		// not also fire for it.
		        		return true;
			        	 }
			         });
	}
	
	//获取一个月份各天
	public void AddDateToList()
	{
		// Fresh lists and a new ForDBBraceletManager are made for each month, so the adapter bound
		// afterwards sees only the new month.
		mylist=new ArrayList<HashMap<String, String>>();
		fdbm=new ForDBBraceletManager(BraceletHistoryDataActivity.this);
		listdate=new ArrayList<Date>();
		 // The header has the form "month year": part 1 is parsed as the year and part 0 is
		 // matched against Months. If no name matches, m stays 0.
		 String year=year_and_month_tv.getText().toString().split(" ")[1]; 
		 String month=year_and_month_tv.getText().toString().split(" ")[0];
		 int m=0;
		 for(int i=0;i<Months.length;i++)
		 {
			if(Months[i].trim().equals(month))
			{
				m=i;
				break;
			}
		 }
		 // 定位到该月最后一天
		 lastDate.set(lastDate.YEAR, Integer.parseInt(year));
		 lastDate.set(lastDate.MONTH, m);
		 // The day is set to 1 before the month shift so the shift cannot overflow. For example,
		 // month index 1 in a leap year goes to the 1st of month 2, and one day back gives the
		 // 29th, so num is 29.
		 lastDate.set(lastDate.DATE,1);
		 lastDate.add(lastDate.MONTH,1);
		 lastDate.add(lastDate.DATE,-1);
		 // Forces the calendar to resolve the pending set and add calls before the day of the
		 // month is read.
		 lastDate.getTime();
		 int num=lastDate.get(lastDate.DATE);
		 for(int i=1;i<=num;i++)
		 { 
			 // Each Date keeps the time of day taken from Calendar.getInstance. Only the day of
			 // the month changes between entries.
			 lastDate.set(lastDate.DATE,i); 
			 listdate.add(lastDate.getTime()); 
			 HashMap<String, String> hm=new HashMap<String, String>();
			 hm.put("date_num", String.valueOf(i));
			 int w=lastDate.get(lastDate.DAY_OF_WEEK)-1;
			 // DAY_OF_WEEK runs from 1 to 7, so w is already 0 to 6.
			 if(w<0)w=0;
			 hm.put("week_num", weekDays[w]);
			 mylist.add(hm);
		 }
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
			    // With no day of this month's list tapped (100, or a day past its end) nothing reloads.
			    if(selectitem>=listdate.size())break;
			    Date dd=listdate.get(selectitem);
       	 Bracelet bra=fdbm.GetBraceletData(rbxt.getUser_2().getName(),rbxt.getLogin().getTel(), dd);
		goalrate.setText(bra.Getgoalrate()+"%");
		stepnum.setText(""+bra.Getstepnum());
		 
		int hour=bra.Gettimespan()/60;
    	 int minite=bra.Gettimespan()%60;
    	 spantime.setText(String.format("%02d", hour)+":"+String.format("%02d", minite));
    	 distance.setText(String.valueOf(bra.Getdistance()));
    	 calories.setText(String.valueOf(bra.Getcaloric()));
			    break;
			default:
			    break;
			}
		}
	};
	
	/**
	 * Reads mylist on every call, so replacing mylist and binding a new adapter shows the new
	 * month.
	 */
	final class MyAdapter extends BaseAdapter  

	{  
		private  LinearLayout ll;
	    @Override  
	    public int getCount() {  
	        return mylist.size();  
	    }  
	  
	    @Override  
	    public HashMap<String, String> getItem(int position) {  
	        return mylist.get(position);  
	    }  
	  
	    @Override  
	    public long getItemId(int position) {  
	        return position;  
	    }  
	  
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on each call without reusing convertView, so every call also
			// adds another entry to listv.
			View view=inflater.inflate(R.layout.bracelet_history_list_item, null); 
			  // Re-applies the highlight when the selected row's view is created again, for
			  // example after scrolling back to it.
			  if(selectitem==position)
              {
                 LinearLayout ll1=(LinearLayout)view.findViewById(R.id.itembg);
                 ll1.setBackgroundResource(R.drawable.bracelet_data_bg_on);
              }
				listv.add(view);
			   TextView date_num=(TextView)view.findViewById(R.id.date_num);
			   date_num.setText(mylist.get(position).get("date_num"));
			   TextView week_num=(TextView)view.findViewById(R.id.week_num);
			   week_num.setText(mylist.get(position).get("week_num"));  
			return view;
		}
	  
	}

    /**
     * Carries one day as a yyyy-MM-dd string for the off-thread delete. IO and XML parsing errors
     * are only printed.
     */
    class MyThread extends Thread
    {
            private String date;
            public MyThread(String date)
            {
                  this.date=date;
            }
            @Override
            public void run()
            {
            	try {
					ForJsonBraceletManager.BraceletInfoDeleteByDate(date,rbxt.getLogin().getTel(),rbxt.getUser_2().getName(),BraceletHistoryDataActivity.this);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}  
            }
     }
}

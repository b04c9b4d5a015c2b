/*
 * Loads the chosen user's stored measurements from local SQLite tables and shows them in a
 * ListView grouped by day. The measurement kind is picked by the app's current item index: 0 is
 * blood pressure, 1 body fat, 2 temperature and 3 blood sugar. Each init method resets the shared
 * fields, queries rows matching the user name and the login phone, sorts them by parsed date
 * (newest first) and passes each one to AddDataToList. AddDataToList flattens the rows into
 * `list`, putting a date header map before each day's records and adding that date to `groupkey`.
 * MyAdapter then renders `list`, using `groupkey` to tell header rows from record rows. A long
 * press deletes a record through MyThread and from the local table, then rebuilds the list; a
 * Handler message with what 0 reloads after the selected user changes.
 */
package com.meltenor.viewpageritems;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yufan.urionchina.R;
import com.meltenor.application.RbxtApp;
import com.meltenor.customclass.GridViewScroll;
import com.meltenor.datamanager.ForDBTemperatureManager;
import com.meltenor.datamanager.ForJsonBloodSugarManager;
import com.meltenor.datamanager.ForJsonBodyInfoManager;
import com.meltenor.datamanager.ForJsonSignInfoManager;
import com.meltenor.datamanager.ForJsonTemperatureManager;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.model.User;
import com.meltenor.smartapp.BaseActivity;
import com.meltenor.smartapp.BloodDataGraphActivity;
import com.meltenor.until.DateUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class DataViewActivity {
	private View rootView;
	private Context context;
	private Activity activity;
	private TextView nametext;
	private List<String> dataList = new ArrayList<String>();
	private SQLiteDatabase db;
	private List<LinearLayout> lllist = new ArrayList<LinearLayout>();
	private ListView listview;
	/**
	 * Flattened rows the adapter shows, in display order; header maps hold only "time" (the day)
	 * and "datetime", record maps also hold "id" and the measurement values.
	 */
	private List<HashMap<String, Object>> list = null;
	/**
	 * Day strings of the header maps in `list`; getView treats a row as a header when its "time"
	 * value is in here.
	 */
	private List<String> groupkey = new ArrayList<String>();
	private List<String> delid = new ArrayList<String>();
	/**
	 * Buffer of the records for the day currently being collected by AddDataToList; it is flushed
	 * into `list` when the day changes or the last record arrives.
	 */
	private List<HashMap<String, Object>> DataList = new ArrayList<HashMap<String, Object>>();
	private String gname = "";
	private DBOpenHelper dbOpenHelper;
	/**
	 * Every record of the current kind, sorted newest first before grouping.
	 */
	private List<HashMap<String, Object>> AllList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Full datetime of the previous and current record, carried between AddDataToList calls to
	 * detect day boundaries.
	 */
	String oldtime = "";
	String newtime = "";
	private LayoutInflater inflater;
	private TextView state;
	private TextView tizhong;
	private TextView guge;
	private TextView zhifang;
	private TextView jirou;
	private TextView shuifen;
	private TextView neizhang;
	private TextView BMR;
	private TextView BMI;
	/**
	 * One-based count of records passed to AddDataToList so far; when it equals the list size, the
	 * current record is the last one and the open day must be flushed.
	 */
	int num = 1;
	private GridView gridView;

	public DataViewActivity(View viewRoot, Context context,
			BaseActivity activity) {
		// The temperature manager is used later when a temperature record is deleted.
		temperatureManager = new ForDBTemperatureManager(activity);// 温度管理
		dbOpenHelper = new DBOpenHelper(context);
		this.rootView = viewRoot;
		this.context = context;
		this.activity = activity;
		// The selected user's name is shown here, and the data queries use this TextView's text,
		// not the User object.
		nametext = (TextView) rootView.findViewById(R.id.nametext);
		User u = ((RbxtApp) activity.getApplicationContext()).getUser_2();
		if (u != null) {
			nametext.setText(u.getName());
		}
		gname = nametext.getText().toString();// 获取上次选择的用户
		// `handler` is a field initializer, so it is already built when it is given to
		// GridViewScroll; a message with what 0 on it reloads the list.
		GridViewScroll gvscroll = new GridViewScroll(rootView, activity,
				handler);
		listview = (ListView) rootView.findViewById(R.id.datalist);
		changedatalist();// 更新数据列表
	}

	public void changedatalist() {
		// 判断当前窗口状态，改变数据列表
		switch (((BaseActivity) activity).rbxt.getWichItem()) {
		case 0:
			initBloodData();
			break;
		case 1:
			initBodyData();
			break;
		case 2:
			initTempratureData();
			break;
		case 3:
			initBloodSugarData();
			break;
		}
		// 给数据列表赋值
		MyAdapter adapterm = new MyAdapter();
		listview.setAdapter(adapterm);
		// 数据列表长按事件
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View mainview,
					int position, long id) {
				// 分组标题没有id，取空字符串
				Object itemId = list.get(position).get("id");
				final String bid = itemId == null ? "" : itemId.toString();
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("删除数据").setMessage("是否确定删除该数据！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 数据库中删除
								if (bid != "") {
									// The helper delete runs on its own thread, while the local
									// row is deleted on the UI thread right after; neither step
									// waits for the other.
									MyThread mt = new MyThread(bid);
									mt.start();
									// 判断当前的显示状态
									switch (((BaseActivity) activity).rbxt
											.getWichItem()) {
									case 0:
										// Blood pressure rows live in table "sdp", keyed by id.
										SQLiteDatabase dbs = dbOpenHelper
												.getWritableDatabase();
										dbs.delete("sdp", "id=?",
												new String[] { bid });
										dbs.close();
										break;
									case 1:
										SQLiteDatabase dbt = dbOpenHelper
												.getWritableDatabase();
										dbt.delete("bodyfat", "id=?",
												new String[] { bid });
										dbt.close();
										break;
									case 2:
										temperatureManager
												.TempratureDelete(bid);
										break;
									case 3:
										SQLiteDatabase dbg = dbOpenHelper
												.getWritableDatabase();
										dbg.delete("bloodsugar", "id=?",
												new String[] { bid });
										dbg.close();
										break;
									}

									// Rebuilds `list` and the adapter so the deleted row
									// disappears.
									changedatalist();// 改变数据列表
								}

							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
				return true;
			}
		});
	}

	// 初始化血压数据
	public void initBloodData() {
		// All shared grouping state must be reset first, because AddDataToList treats an empty
		// oldtime as the first record and relies on num starting at 1.
		delid.clear();
		list = new ArrayList<HashMap<String, Object>>();
		AllList.clear();
		groupkey.clear();
		oldtime = "";
		newtime = "";
		num = 1;
		List<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
		Login luser = ((RbxtApp) activity.getApplicationContext()).getLogin();
		db = dbOpenHelper.getReadableDatabase();
		// Only this user's rows are read, matched on both the displayed name and the login phone.
		Cursor cursor = db.query("sdp",
				new String[] { "sys,dia,pul,id,time" }, "name=? and tel=?",
				new String[] { gname, luser.getTel() }, null, null, "time desc");
		DataList.clear();
		while (cursor.moveToNext()) {
			// 当前记录
			HashMap<String, Object> item = new HashMap<String, Object>();
			newtime = cursor.getString(cursor.getColumnIndex("time"));
			int sys = cursor.getInt(cursor.getColumnIndex("sys"));
			int dia = cursor.getInt(cursor.getColumnIndex("dia"));
			int pul = cursor.getInt(cursor.getColumnIndex("pul"));
			String id = cursor.getString(cursor.getColumnIndex("id"));
			item.put("datetime", newtime);
			try {
				// The clock part after the first space becomes "time"; if the datetime has no
				// space, the index is out of range, the exception is swallowed, and the row has no
				// "time".
				item.put("time", newtime.split(" ")[1]);
			} catch (Exception e) {

			}
			// Shown as systolic over diastolic, e.g. sys 120 and dia 80 give "120/80".
			item.put("blood", String.valueOf(sys) + "/" + String.valueOf(dia));
			item.put("pul", pul);
			item.put("id", id);
			AllList.add(item);
		}
		// hashmap数组排序
		Collections.sort(AllList, new Comparator<HashMap<String, Object>>() {
			public int compare(HashMap<String, Object> lhs,
					HashMap<String, Object> rhs) {
				Date date1 = null;
				Date date2 = null;
				try {
					date1 = DateUtil.parseDate(lhs.get("datetime").toString());
					date2 = DateUtil.parseDate(rhs.get("datetime").toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// 按日期降序
				return date2.compareTo(date1);
			}
		});
		// The whole list is passed with each item so AddDataToList can compare its size with num
		// to find the last record.
		for (HashMap<String, Object> item : AllList) {
			AddDataToList(AllList, item);
		}
	}

	// 初始化温度数据
	public void initTempratureData() {
		delid.clear();
		list = new ArrayList<HashMap<String, Object>>();
		AllList.clear();
		groupkey.clear();
		oldtime = "";
		newtime = "";
		num = 1;
		List<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
		Login luser = ((RbxtApp) activity.getApplicationContext()).getLogin();
		db = dbOpenHelper.getReadableDatabase();
		// Temperature rows carry a value, an itemname flag and a unit, which getView later turns
		// into a label and a suffix.
		Cursor cursor = db.query("temperature",
				new String[] { "temvalue,itemname,unit,id,intime" },
				"name=? and tel=?", new String[] { gname, luser.getTel() },
				null, null, "intime desc");
		DataList.clear();
		while (cursor.moveToNext()) {
			// 当前记录
			HashMap<String, Object> item = new HashMap<String, Object>();
			newtime = cursor.getString(cursor.getColumnIndex("intime"));
			float temvalue = cursor.getFloat(cursor.getColumnIndex("temvalue"));
			String itemname = cursor
					.getString(cursor.getColumnIndex("itemname"));
			String unit = cursor.getString(cursor.getColumnIndex("unit"));
			String id = cursor.getString(cursor.getColumnIndex("id"));
			item.put("datetime", newtime);
			try {
				item.put("time", newtime.split(" ")[1]);
			} catch (Exception e) {

			}
			item.put("temvalue", temvalue);
			item.put("itemname", itemname);
			item.put("unit", unit);
			item.put("id", id);
			AllList.add(item);
		}
		// hashmap数组排序
		Collections.sort(AllList, new Comparator<HashMap<String, Object>>() {
			public int compare(HashMap<String, Object> lhs,
					HashMap<String, Object> rhs) {
				Date date1 = null;
				Date date2 = null;
				try {
					date1 = DateUtil.parseDate(lhs.get("datetime").toString());
					date2 = DateUtil.parseDate(rhs.get("datetime").toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// 按日期降序
				return date2.compareTo(date1);
			}
		});

		for (HashMap<String, Object> item : AllList) {
			AddDataToList(AllList, item);
		}
	}

	// 初始化体脂数据
	public void initBodyData() {
		delid.clear();
		list = new ArrayList<HashMap<String, Object>>();
		AllList.clear();
		groupkey.clear();
		oldtime = "";
		newtime = "";
		num = 1;
		List<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
		Login luser = ((RbxtApp) activity.getApplicationContext()).getLogin();
		db = dbOpenHelper.getReadableDatabase();
		// Each bodyfat row holds one metric named in "items"; grouping by id with max(case ...)
		// turns the rows sharing an id into one row with a column per metric. For example, an id
		// with only a weight row and a fat row gets those two values, and 0 for water, bone,
		// muscle, BMR, BMI and visceral fat.
		Cursor cursor = db
				.rawQuery(
						"select name as name,tel as tel,intime as intime,id,"

								+ "max(case items when '测体重' then itemvalue else 0 end) weight,"
								+ "max(case items when '测脂肪' then itemvalue else 0 end) fat,"
								+ "max(case items when '测水分' then itemvalue else 0 end) water,"
								+ "max(case items when '测骨骼' then itemvalue else 0 end) bone,"
								+ "max(case items when '测肌肉' then itemvalue else 0 end) musicl,"
								+ "max(case items when '测BMR' then itemvalue else 0 end) bmr,"
								+ "max(case items when '测BMI' then itemvalue else 0 end) bmi,"
								+ "max(case items when '测内脏脂肪' then itemvalue else 0 end) infat"
								+ " from bodyfat where name=? and tel=? "
								+ " group by id order by intime desc",
						new String[] { gname, luser.getTel() });
		DataList.clear();
		while (cursor.moveToNext()) {
			// 当前记录
			HashMap<String, Object> item = new HashMap<String, Object>();
			newtime = cursor.getString(cursor.getColumnIndex("intime"));
			// The metrics are read as strings so getView can show them as stored.
			String weight = cursor.getString(cursor.getColumnIndex("weight"));
			String fat = cursor.getString(cursor.getColumnIndex("fat"));
			String water = cursor.getString(cursor.getColumnIndex("water"));
			String bone = cursor.getString(cursor.getColumnIndex("bone"));
			String musicl = cursor.getString(cursor.getColumnIndex("musicl"));
			String bmr = cursor.getString(cursor.getColumnIndex("bmr"));
			String bmi = cursor.getString(cursor.getColumnIndex("bmi"));
			String infat = cursor.getString(cursor.getColumnIndex("infat"));
			String id = cursor.getString(cursor.getColumnIndex("id"));
			item.put("datetime", newtime);
			try {
				item.put("time", newtime.split(" ")[1]);
			} catch (Exception e) {

			}
			item.put("weight", weight);
			item.put("fat", fat);
			item.put("water", water);
			item.put("bone", bone);
			item.put("musicl", musicl);
			item.put("bmr", bmr);
			item.put("bmi", bmi);
			item.put("infat", infat);
			item.put("id", id);
			AllList.add(item);
		}
		// hashmap数组排序
		Collections.sort(AllList, new Comparator<HashMap<String, Object>>() {
			public int compare(HashMap<String, Object> lhs,
					HashMap<String, Object> rhs) {
				Date date1 = null;
				Date date2 = null;
				try {
					date1 = DateUtil.parseDate(lhs.get("datetime").toString());
					date2 = DateUtil.parseDate(rhs.get("datetime").toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// 按日期降序
				return date2.compareTo(date1);
			}
		});
		for (HashMap<String, Object> item : AllList) {
			AddDataToList(AllList, item);
		}
	}

	// 血糖数据
	public void initBloodSugarData() {
		delid.clear();
		list = new ArrayList<HashMap<String, Object>>();
		AllList.clear();
		groupkey.clear();
		oldtime = "";
		newtime = "";
		num = 1;
		List<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
		Login luser = ((RbxtApp) activity.getApplicationContext()).getLogin();
		db = dbOpenHelper.getReadableDatabase();
		// Blood sugar rows hold a before/after-meal label and a value, shown later with a mmol/L
		// suffix.
		Cursor cursor = db.query("bloodsugar",
				new String[] { "eatpreorlast,sugarvalue,id,intime" },
				"name=? and tel=?", new String[] { gname, luser.getTel() },
				null, null, "intime desc");
		DataList.clear();
		while (cursor.moveToNext()) {
			// 当前记录
			HashMap<String, Object> item = new HashMap<String, Object>();
			newtime = cursor.getString(cursor.getColumnIndex("intime"));
			String eatpreorlast = cursor.getString(cursor
					.getColumnIndex("eatpreorlast"));
			float sugarvalue = cursor.getFloat(cursor
					.getColumnIndex("sugarvalue"));
			String id = cursor.getString(cursor.getColumnIndex("id"));
			item.put("datetime", newtime);
			try {
				item.put("time", newtime.split(" ")[1]);
			} catch (Exception e) {

			}
			item.put("eatpreorlast", eatpreorlast);
			item.put("sugarvalue", sugarvalue);
			item.put("id", id);
			AllList.add(item);
		}
		// hashmap数组排序
		Collections.sort(AllList, new Comparator<HashMap<String, Object>>() {
			public int compare(HashMap<String, Object> lhs,
					HashMap<String, Object> rhs) {
				Date date1 = null;
				Date date2 = null;
				try {
					date1 = DateUtil.parseDate(lhs.get("datetime").toString());
					date2 = DateUtil.parseDate(rhs.get("datetime").toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// 按日期降序
				return date2.compareTo(date1);
			}
		});
		for (HashMap<String, Object> item : AllList) {
			AddDataToList(AllList, item);
		}
	}

	/**
	 * Groups records by the date part before the first space, adding a header map before each
	 * day's records. Example with sorted records A1, A2 (day A) and B1 (day B): A1 takes the
	 * first-record branch and is buffered; A2 has the same day and is buffered; B1 has a new day,
	 * so header A, A1 and A2 are written, then B1 is buffered. Because num now equals the size 3,
	 * header B and B1 are written too, giving hdrA, A1, A2, hdrB, B1.
	 */
	@SuppressWarnings("deprecation")
	public void AddDataToList(List<HashMap<String, Object>> lists,
			HashMap<String, Object> item) {
		newtime = item.get("datetime").toString();
		// An empty oldtime means this is the first record since the last reset.
		if (!oldtime.equals("") && !newtime.equals("")) {
			if (oldtime.split(" ")[0].equals(newtime.split(" ")[0])) {
				DataList.add(item);
				// This is the last record, so the open day is written with its header; otherwise
				// it waits for a later day change.
				if (lists.size() == num) {
					HashMap<String, Object> gitem = new HashMap<String, Object>();
					groupkey.add(newtime.split(" ")[0]);
					gitem.put("time", newtime.split(" ")[0]);
					gitem.put("datetime", newtime);
					list.add(gitem);
					list.addAll(DataList);
				}
			} else {
				// The day changed, so the previous day's header (built from oldtime) and its
				// buffered records are written before the new record starts a fresh buffer.
				HashMap<String, Object> gitem = new HashMap<String, Object>();
				groupkey.add(oldtime.split(" ")[0]);
				gitem.put("time", oldtime.split(" ")[0]);
				gitem.put("datetime", oldtime);
				list.add(gitem);
				list.addAll(DataList);
				DataList.clear();
				DataList.add(item);
				// If the record that started the new day is also the last, its one-record group is
				// written at once.
				if (lists.size() == num) {
					HashMap<String, Object> gitems = new HashMap<String, Object>();
					groupkey.add(newtime.split(" ")[0]);
					gitems.put("time", newtime.split(" ")[0]);
					gitems.put("datetime", newtime);
					list.add(gitems);
					list.addAll(DataList);
				}
			}
		} else {
			DataList.add(item);
			// With a single record overall, its header and the record are written right away,
			// since no later call will flush them.
			if (lists.size() == 1) {
				groupkey.add(newtime.split(" ")[0]);
				HashMap<String, Object> gitems = new HashMap<String, Object>();
				gitems.put("time", newtime.split(" ")[0]);
				gitems.put("datetime", newtime);
				list.add(gitems);
				list.addAll(DataList);
			}
		}
		// The current record becomes the reference for the next day comparison, and the counter
		// moves on.
		oldtime = newtime;
		num++;
	}

	/**
	 * Adapter over `list`; header rows and record rows use different layouts, and the record
	 * layout depends on the current item index.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			// The position doubles as the item id.
			return arg0;
		}

		@Override
		public boolean isEnabled(int position) {
			if (groupkey.contains(getItem(position))) {
				return false;
			}
			return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// rootView is used only as a Context source for the inflater; every branch replaces
			// `view` with an inflated layout.
			View view = rootView;
			String bid = "";
			// Header maps store the day in "time", while records store the clock part, so only
			// headers match groupkey.
			if (groupkey.contains(getItem(position).get("time"))) {
				view = LayoutInflater.from(view.getContext()).inflate(
						R.layout.view_pressure_list_item_tag, null);
				TextView gtv = (TextView) view.findViewById(R.id.gotograph);
				// 判断当前的显示状态,跳转到图形界面并且带入相应的参数
				switch (((BaseActivity) activity).rbxt.getWichItem()) {
				// Only blood pressure headers link to the graph screen, passing the current user
				// name; the other kinds hide the link.
				case 0:
					gtv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent gointent = new Intent(activity,
									BloodDataGraphActivity.class);
							gointent.putExtra("gname", gname);
							activity.startActivity(gointent);
						}
					});// 跳转
					break;
				case 1:
					gtv.setVisibility(View.INVISIBLE);
					break;
				case 2:
					gtv.setVisibility(View.INVISIBLE);
					break;
				case 3:
					gtv.setVisibility(View.INVISIBLE);
					break;
				}
			} else {
				// 判断当前的显示状态，改变数据列表
				switch (((BaseActivity) activity).rbxt.getWichItem()) {
				case 0:
					// The blood pressure layout shows the pulse and the "sys/dia" text built in
					// initBloodData.
					view = LayoutInflater.from(view.getContext()).inflate(
							R.layout.view_pressure_list_item, null);
					HashMap<String, Object> temp_map = getItem(position);
					TextView pulvalue = (TextView) view
							.findViewById(R.id.pulvalue);
					pulvalue.setText(getItem(position).get("pul").toString());
					TextView text = (TextView) view
							.findViewById(R.id.pressvalue);
					text.setText((CharSequence) getItem(position).get("blood"));
					break;
				case 1:
					// The body fat layout fills one TextView per pivoted metric; the references
					// are kept in fields but are overwritten on each call.
					view = LayoutInflater.from(view.getContext()).inflate(
							R.layout.view_bodyfat_data_list_item, null);
					tizhong = (TextView) view.findViewById(R.id.tizhong);
					HashMap<String, Object> temp_maps = getItem(position);
					tizhong.setText(temp_maps.get("weight").toString());
					guge = (TextView) view.findViewById(R.id.guge);
					guge.setText(getItem(position).get("bone").toString());
					zhifang = (TextView) view.findViewById(R.id.zhifang);
					zhifang.setText(getItem(position).get("fat").toString());
					jirou = (TextView) view.findViewById(R.id.jirou);
					jirou.setText(getItem(position).get("musicl").toString());
					shuifen = (TextView) view.findViewById(R.id.shuifen);
					shuifen.setText(getItem(position).get("water").toString());
					neizhang = (TextView) view.findViewById(R.id.neizhang);
					neizhang.setText(getItem(position).get("infat").toString());
					BMR = (TextView) view.findViewById(R.id.BMR);
					BMR.setText(getItem(position).get("bmr").toString());
					BMI = (TextView) view.findViewById(R.id.BMI);
					BMI.setText(getItem(position).get("bmi").toString());
					break;
				case 2:
					view = LayoutInflater.from(view.getContext()).inflate(
							R.layout.view_temprature_list_item, null);
					TextView itemsname = (TextView) view
							.findViewById(R.id.itemsname);
					TextView des = (TextView) view.findViewById(R.id.des);
					itemsname.setText("测量温度：");
					TextView temvalue = (TextView) view.findViewById(R.id.value);
					// An itemname of "1" is labelled as body temperature, anything else as object
					// temperature; a unit of "C" gets ℃, anything else F.
					if (getItem(position).get("itemname").toString().trim()
							.equals("1")) {
						des.setText("人体");
						if (getItem(position).get("unit").toString().trim()
								.equals("C")) {
							temvalue.setText(getItem(position)
									.get("temvalue").toString() + "℃");
						} else {
							temvalue.setText(getItem(position)
									.get("temvalue").toString() + "F");
						}
					} else {
						des.setText("物体");
						if (getItem(position).get("unit").toString().trim()
								.equals("C")) {
							temvalue.setText(getItem(position)
									.get("temvalue").toString() + "℃");
						} else {
							temvalue.setText(getItem(position)
									.get("temvalue").toString() + "F");
						}
					}
					break;
				case 3:
					// Blood sugar reuses the temperature row layout, with the meal label as the
					// description.
					view = LayoutInflater.from(view.getContext()).inflate(
							R.layout.view_temprature_list_item, null);
					TextView name = (TextView) view.findViewById(R.id.itemsname);
					TextView desb = (TextView) view.findViewById(R.id.des);
					name.setText("测量血糖：");
					desb.setText(getItem(position).get("eatpreorlast")
							.toString());
					TextView sugarvalue = (TextView) view
							.findViewById(R.id.value);
					sugarvalue.setText(getItem(position).get("sugarvalue")
							.toString()
							+ " mmol/L");
					break;
				// Any other index falls back to the blood pressure layout.
				default:
					view = LayoutInflater.from(view.getContext()).inflate(
							R.layout.view_pressure_list_item, null);
					TextView pulvalues = (TextView) view
							.findViewById(R.id.pulvalue);
					pulvalues
							.setText(getItem(position).get("pul").toString());
					TextView texts = (TextView) view
							.findViewById(R.id.pressvalue);
					texts.setText((CharSequence) getItem(position).get("blood"));
					break;
				}
				// Only record rows set an id; headers keep the empty string.
				bid = getItem(position).get("id").toString();
			}
			// The same TextView shows the day for a header and the clock time for a record.
			TextView testtime = (TextView) view.findViewById(R.id.testtime);
			testtime.setText((CharSequence) getItem(position).get("time"));
			// Each getView call appends one id, or an empty string for a header, so delid grows
			// with scrolling until an init method clears it.
			delid.add(bid);
			return view;
		}
	}

	/**
	 * Reacts to a user change: what 0 re-reads the displayed name and reloads with the index taken
	 * from RbxtApp, not from BaseActivity. The long-press listener set in changedatalist stays on
	 * the ListView.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 标志位来自于用户选择的改变
				gname = nametext.getText().toString();
				// 刷新标志位及显示
				switch (((RbxtApp) activity.getApplicationContext())
						.getWichItem()) {
				case 0:
					initBloodData();
					break;
				case 1:
					initBodyData();
					break;
				case 2:
					initTempratureData();
					break;
				case 3:
					initBloodSugarData();
					break;
				}
				// The ListView is fetched again and given a new adapter over the rebuilt `list`.
				listview = (ListView) rootView.findViewById(R.id.datalist);
				MyAdapter adapterm = new MyAdapter();
				listview.setAdapter(adapterm);
				break;
			}
		}
	};

	// 温度数据库管理
	ForDBTemperatureManager temperatureManager;

	// 异步线程执行删除
	class MyThread extends Thread {
		/**
		 * Id of the record whose delete helper this thread calls.
		 */
		private String bid;

		public MyThread(String bid) {
			this.bid = bid;
		}

		/**
		 * The item index is read when the thread runs, not when the dialog was confirmed; IO and
		 * XML parse errors are only printed, and the local delete goes ahead either way.
		 */
		public void run() {
			try {
				// 判断当前的显示状态
				switch (((BaseActivity) activity).rbxt.getWichItem()) {
				case 0:
					ForJsonSignInfoManager.VitalInfoDeleteByID(bid, context);
					// 删除
					break;
				case 1:
					ForJsonBodyInfoManager.BodyInfoDeleteByID(bid, context);
					// 删除
					break;
				case 2:
					ForJsonTemperatureManager.TemperatureInfoDeleteByID(bid,
							context);
					break;
				case 3:
					ForJsonBloodSugarManager.BloodsugarInfoDeleteByID(bid,
							context);
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
	}
}

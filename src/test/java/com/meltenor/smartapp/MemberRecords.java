package com.meltenor.smartapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltenor.TestApp;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.service.WebService;

import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.yufan.urionchina.R;

/**
 * What the tests of the member, record, chart, plan and fall-notice screens share: a login as
 * LoginActivity leaves it, members and records in the local tables, and calls to the service stand-in.
 */
public final class MemberRecords {
	public static final String TEL = "13800000000";

	/** The session LoginActivity sets after a successful login. */
	public static void login() {
		Login login = new Login();
		login.setTel(TEL);
		login.setPass("");
		login.setTime("2024-01-02 08:00");
		login.setLtime("");
		TestApp.app().setLogin(login);
	}

	public static void sql(String sql, Object... args) {
		SQLiteDatabase db = new DBOpenHelper(TestApp.app()).getWritableDatabase();
		db.execSQL(sql, args);
		db.close();
	}

	public static void member(String name) {
		sql("insert into user(name,tel,sex,age,height,weight,touxiang,birth,syn,stride)"
				+ " values(?,?,'女',40,160,55,'image.png','1984-05-06',1,60)", name, TEL);
	}

	public static void pressure(String id, String name, String time, int sys, int dia, int pul) {
		sql("insert into sdp(id,name,tel,time,sys,dia,pul,mark) values(?,?,?,?,?,?,?,0)", id, name, TEL, time, sys, dia, pul);
	}

	public static void temperature(String id, String name, String time, float value) {
		sql("insert into temperature(id,name,tel,temvalue,intime,unit,itemname) values(?,?,?,?,?,'C',1)",
				id, name, TEL, value, time);
	}

	public static void bodyfat(String id, String name, String time, String item, String value) {
		sql("insert into bodyfat(id,name,tel,items,itemvalue,intime) values(?,?,?,?,?,?)", id, name, TEL, item, value, time);
	}

	/** The member list's row of this member, made by the list's own adapter. */
	public static View rowView(Activity main, String name) {
		ListView list = (ListView) main.findViewById(R.id.list_show);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("name"))) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Taps this member's avatar in the strip (GridViewScroll) under root, as the user chooses a member. */
	public static void choose(View root, String name) {
		GridView strip = (GridView) root.findViewById(R.id.gridview);
		for (int i = 0; i < strip.getAdapter().getCount(); i++) {
			if (name.equals(((Map<?, ?>) strip.getAdapter().getItem(i)).get("name"))) {
				strip.getAdapter().getView(i, null, strip).findViewById(R.id.headpic).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no avatar " + name);
	}

	/** The member's page as the member list opens it (a tap on the avatar of their row). */
	public static SinglePersonActivity memberPage(String name) {
		MainViewPagerActivity main = Robolectric.buildActivity(MainViewPagerActivity.class).setup().get();
		rowView(main, name).findViewById(R.id.headpic).performClick();
		return Robolectric.buildActivity(SinglePersonActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	/** Page 2 of the main pager: the day list of records (DataViewActivity) with its avatar strip. */
	public static View dataPage(MainViewPagerActivity main) {
		return (View) main.findViewById(R.id.datalist).getParent();
	}

	/** Each row of a day list (DataViewActivity) as drawn: a day header, or a record's time and value. */
	public static String dayRows(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			s.append(i == 0 ? "" : "|").append(((TextView) row.findViewById(R.id.testtime)).getText());
			for (int id : new int[] { R.id.pressvalue, R.id.value }) {
				if (row.findViewById(id) != null) {
					s.append(" ").append(((TextView) row.findViewById(id)).getText());
				}
			}
		}
		return s.toString();
	}

	/** Long-presses row position of a day list and confirms the delete dialog. */
	public static void deleteRow(ListView list, int position) throws InterruptedException {
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the day list also deletes on the service from a thread of its own
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().endsWith("DataViewActivity$MyThread")) {
				t.join(10000);
			}
		}
	}

	public static long count(String table, String where, String... args) {
		SQLiteDatabase db = new DBOpenHelper(TestApp.app()).getReadableDatabase();
		long n = android.database.DatabaseUtils.queryNumEntries(db, table, where, args);
		db.close();
		return n;
	}

	/** One call to the service stand-in with name/value pairs. */
	public static String call(String op, String... nameValues) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		for (int i = 0; i < nameValues.length; i += 2) {
			params.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
		}
		return WebService.getResponseForString(op, params);
	}
}

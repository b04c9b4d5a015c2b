/*
 * Tests RegistUserActivity, the form that adds and edits members of the logged-in account,
 * together with the member list on the main pager, and checks the results in the local user table.
 * One test takes a member through the form and its birthday popup, an edit, an upload with
 * ForJsonUserManager read back from the server, and a delete from the list; another checks the
 * refusal messages for empty fields and taken names. DateUtil.getAge is checked on a birthday
 * without a time. setUp starts the server and sets the session through MemberRecords.login, and
 * tearDown stops the server.
 */
package com.meltenor.smartapp;

import static com.meltenor.smartapp.MemberRecords.TEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.meltenor.TestApp;
import com.meltenor.datamanager.ForJsonUserManager;
import com.meltenor.datewidget.WheelView;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.until.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.tempuri.AppServiceStandIn;

import java.time.LocalDate;

import com.yufan.urionchina.R;

@RunWith(RobolectricTestRunner.class)
public class RegistUserActivityTest {
	private AppServiceStandIn server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		MemberRecords.login();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Add a member through the form and the birthday popup, edit it, upload it, remove it. */
	@Test
	public void addEditUploadAndRemoveAMember() throws Exception {
		MainViewPagerActivity main = Robolectric.buildActivity(MainViewPagerActivity.class).setup().get();
		main.findViewById(R.id.adduser).performClick();
		RegistUserActivity add = Robolectric.buildActivity(RegistUserActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		text(add, R.id.name, "小明");
		add.findViewById(R.id.birth).performClick();
		// The birthday field opens a popup window of three wheels, whose content view is taken
		// from the application's shadow.
		View popup = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
		((WheelView) popup.findViewById(R.id.birthday_year)).setCurrentItem(2010 - 1900);
		((WheelView) popup.findViewById(R.id.birthday_month)).setCurrentItem(2);
		((WheelView) popup.findViewById(R.id.birthday_day)).setCurrentItem(4);
		// Wheel items are offsets: year item 110 counted from 1900 is 2010, month item 2 is March
		// and day item 4 is the 5th, which gives 2010-03-05.
		popup.findViewById(R.id.birthday_ok).performClick();
		assertEquals("2010-03-05", ((EditText) add.findViewById(R.id.birth)).getText().toString());
		text(add, R.id.height, "140");
		text(add, R.id.weight, "35");
		text(add, R.id.stride, "60");
		// The man button sets the sex and the image button picks the avatar that row reads back as
		// welmidone.png.
		add.findViewById(R.id.man).performClick();
		add.findViewById(R.id.image).performClick();
		add.findViewById(R.id.save).performClick();
		// Saving finishes the form and starts the main pager again, and the new member is then
		// read from the user table.
		assertTrue(add.isFinishing());
		Intent back = shadowOf(add).getNextStartedActivity();
		assertEquals(MainViewPagerActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("男|140|35|2010-03-05|60|welmidone.png", row("小明"));

		MainViewPagerActivity list = Robolectric.buildActivity(MainViewPagerActivity.class, back).setup().get();
		// The row's edit button opens the same form filled from the stored member, as the height
		// field shows.
		MemberRecords.rowView(list, "小明").findViewById(R.id.editbtn).performClick();
		RegistUserActivity edit = Robolectric.buildActivity(RegistUserActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("140", ((EditText) edit.findViewById(R.id.height)).getText().toString());
		text(edit, R.id.weight, "38");
		edit.findViewById(R.id.save).performClick();
		// Only the weight changed, from 35 to 38.
		assertEquals("男|140|38|2010-03-05|60|welmidone.png", row("小明"));

		// The upload sends the account's members to the server, and the download must bring 小明
		// back in its JSON text.
		assertTrue(ForJsonUserManager.UserInfoUpload(TEL, TestApp.app()));
		assertTrue(MemberRecords.call("UserInfoDownload", "tel", TEL).contains("\"name\":\"小明\""));

		ListView members = (ListView) list.findViewById(R.id.list_show);
		// Counted before the delete, so the refreshed list must have exactly one row fewer.
		int before = members.getAdapter().getCount();
		MemberRecords.rowView(list, "小明").findViewById(R.id.deletebtn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The delete confirmed in the dialog completes on the main looper, which is idled before
		// the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, MemberRecords.count("user", "name=? and tel=?", "小明", TEL));
		assertEquals(before - 1, members.getAdapter().getCount());
		// an account with no member stored sends nothing
		assertFalse(ForJsonUserManager.UserInfoUpload("13900000000", TestApp.app()));
	}

	/** A birthday as the popup writes it, a date without a time, gives an age. */
	@Test
	public void ageOfADateOnlyBirthday() {
		// 3660 days is more than ten years of at most 3653 days and less than eleven, so the age
		// is 10 whatever the leap years.
		assertEquals(10, DateUtil.getAge(LocalDate.now().minusDays(3660).toString()));
	}

	/** Empty fields and a name already taken each give their message and store nothing. */
	@Test
	public void missingFieldsAndTakenNamesAreRefused() {
		Intent intent = new Intent(TestApp.app(), RegistUserActivity.class).putExtra("gname", "访客");
		RegistUserActivity add = Robolectric.buildActivity(RegistUserActivity.class, intent).setup().get();
		// With every field empty only the name message is expected; showedToast looks at every
		// toast shown so far, not just the latest.
		add.findViewById(R.id.save).performClick();
		assertTrue(ShadowToast.showedToast("访用户不能为空！"));

		text(add, R.id.name, "小红");
		// With a name given, the four missing fields each give their own toast in one save, and no
		// row is stored.
		add.findViewById(R.id.save).performClick();
		assertTrue(ShadowToast.showedToast("身高不能为空！"));
		assertTrue(ShadowToast.showedToast("体重不能为空！"));
		assertTrue(ShadowToast.showedToast("生日不能为空！"));
		assertTrue(ShadowToast.showedToast("步幅用于手环步行距离测量，不能为空！"));
		assertEquals(0, MemberRecords.count("user", "name=?", "小红"));

		// A member of the same name now exists, so a complete form is refused as taken and the
		// count stays at 1.
		MemberRecords.member("小红");
		text(add, R.id.height, "150");
		text(add, R.id.weight, "45");
		text(add, R.id.birth, "2000-01-01");
		text(add, R.id.stride, "55");
		add.findViewById(R.id.save).performClick();
		assertEquals("该用户已经存在！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, MemberRecords.count("user", "name=?", "小红"));

		// Renaming 小刚 to 小红 in the edit form is refused too, and 小刚 stays stored.
		MemberRecords.member("小刚");
		RegistUserActivity edit = Robolectric.buildActivity(RegistUserActivity.class,
				new Intent(TestApp.app(), RegistUserActivity.class).putExtra("gname", "小刚")).setup().get();
		text(edit, R.id.name, "小红");
		edit.findViewById(R.id.save).performClick();
		assertEquals("该用户已经存在！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, MemberRecords.count("user", "name=?", "小刚"));
	}

	private static void text(RegistUserActivity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/**
	 * Returns the first matching user row as sex|height|weight|birth|stride|avatar, with the
	 * numbers read as ints, or null when there is none.
	 */
	private static String row(String name) {
		SQLiteDatabase db = new DBOpenHelper(TestApp.app()).getReadableDatabase();
		Cursor c = db.rawQuery("select sex,height,weight,birth,stride,touxiang from user where tel=? and name=?",
				new String[] { TEL, name });
		String s = c.moveToFirst() ? c.getString(0) + "|" + c.getInt(1) + "|" + c.getInt(2) + "|" + c.getString(3)
				+ "|" + c.getInt(4) + "|" + c.getString(5) : null;
		c.close();
		db.close();
		return s;
	}
}

/*
 * Checks that opening the database at version 2 over a version-1 file keeps its user rows and does
 * not insert the seed row a second time.
 */
package com.meltenor.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBOpenHelperTest {

	private static int count(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		// Reads only the first column of the first row, so it suits single-value queries such as
		// count(*).
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void upgradeKeepsUsersWithoutAddingTheSeedRowAgain() {
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new DBOpenHelper(ctx, "up", null, 1).getWritableDatabase();
		assertEquals(1, count(db, "select count(*) from user"));
		db.execSQL("insert into user(name,tel) values (?,?)", new Object[] { "Ann", "138" });
		db.close();
		// Reopening the same name "up" at a higher version makes the helper upgrade the existing
		// file; a second seed row would make this count 3 instead of 2.
		db = new DBOpenHelper(ctx, "up", null, 2).getWritableDatabase();
		assertEquals(2, count(db, "select count(*) from user"));
		assertEquals(1, count(db, "select count(*) from user where name='Ann'"));
	}
}

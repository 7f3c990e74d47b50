/*
 * Robolectric tests of CompareConfireNumberDAO against the app's SQLite tables: the password
 * check, group bindings mirrored into an .xls sheet, storing readings and lookups by mid. A
 * freshly set-up activity supplies the Context, and the first checks in each test assume the
 * tables start with no rows.
 */
package com.Galvavio.BTSS.Dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.Galvavio.BTSS.Activity.MRDMainActivity;
import com.Galvavio.BTSS.Util.DBOpenHelper;

import java.io.File;
import java.util.Arrays;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompareConfireNumberDAOTest {

	private MRDMainActivity activity;
	private CompareConfireNumberDAO dao;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(MRDMainActivity.class);
		dao = new CompareConfireNumberDAO(activity);
	}

	/**
	 * The control ID and address derive from the mid (1001 gives C1001 and Road 1001), so a later
	 * lookup shows which call's values were kept.
	 */
	private static GroupBean group(String mid, String big, String device) {
		GroupBean bean = new GroupBean();
		bean.setMid(mid);
		bean.setBig_group(big);
		bean.setDevice_group(device);
		bean.setControl_id("C" + mid);
		bean.setAddress("Road " + mid);
		return bean;
	}

	private static Sheet sheet(File file) throws Exception {
		return Workbook.getWorkbook(file).getSheet(0);
	}

	@Test
	public void passwordIsKeptInOneRowAndChecked() {
		// configure returns 0 while no password is stored and afterwards returns 1 only for the
		// stored value; a second add leaves the count at 1.
		assertEquals(0, dao.configure("1234"));
		dao.add();
		dao.add();
		assertEquals(1, dao.getCount());
		assertEquals(1, dao.configure("1234"));
		assertEquals(0, dao.configure("4321"));
	}

	@Test
	public void bindingsKeepTableAndSpreadsheetInStep() throws Exception {
		String dir = activity.getFilesDir().getAbsolutePath() + "/";
		File file = new File(dir + "groups.xls");
		// 1001 is bound twice. The second binding replaces the first in both the table and the
		// sheet, and 1001 keeps its original row 1.
		dao.addOrUpdate(dir, "groups.xls", group("1001", "North", "B2"));
		dao.addOrUpdate(dir, "groups.xls", group("1002", "North", "B1"));
		dao.addOrUpdate(dir, "groups.xls", group("1001", "South", "A1"));
		dao.addOrUpdate(dir, "groups.xls", group("1003", "North", "B1"));

		Sheet sheet = sheet(file);
		assertEquals(4, sheet.getRows());
		// Row 0 is a header row; column 0 holds the big group, column 2 the mid and column 4 the
		// address.
		assertEquals("module ID", sheet.getCell(2, 0).getContents());
		assertEquals("South", sheet.getCell(0, 1).getContents());
		assertEquals("1001", sheet.getCell(2, 1).getContents());
		assertEquals("1002", sheet.getCell(2, 2).getContents());
		assertEquals("1003", sheet.getCell(2, 3).getContents());
		assertEquals("Road 1003", sheet.getCell(4, 3).getContents());

		GroupBean stored = dao.getGroupByMid("1001");
		assertEquals("South", stored.getBig_group());
		assertEquals("A1", stored.getDevice_group());
		assertEquals("C1001", stored.getControl_id());
		assertEquals("Road 1001", stored.getAddress());
		// Each big group appears once. Only B1 remains under North, because 1001's B2 left with
		// its move to South, and 1002 and 1003 share B1.
		assertEquals(Arrays.asList("North", "South"), dao.getBigGroup());
		assertEquals(Arrays.asList("B1"), dao.getDeviceGroup("North"));

		// delBind takes the full path, whereas addOrUpdate takes a separate directory and name. It
		// removes the binding from both stores, and the later rows shift up, so 1003 moves from
		// row 3 to row 2.
		dao.delBind(dir + "groups.xls", "1002");
		assertNull(dao.getGroupByMid("1002"));
		sheet = sheet(file);
		assertNull(sheet.findCell("1002"));
		assertEquals("1003", sheet.getCell(2, 2).getContents());
	}

	@Test
	public void readingIsStoredOnlyForABoundMeter() {
		dao.addOrUpdate("", "", group("1001", "North", "B1"));
		GroupBean reading = new GroupBean();
		reading.setMid("1001");
		reading.setSuccess("Y");
		reading.setReading("12.50");
		reading.setReadingTime("2026-12-16 08:30");
		reading.setVoltage("3.60");
		// Only a bound mid gets its reading stored; mid 9999 and a bean with no mid add no row, so
		// the table still holds one row.
		dao.UpdateReading(reading);
		reading.setMid("9999");
		dao.UpdateReading(reading);
		dao.UpdateReading(new GroupBean());

		// Reads the table through a second helper on the same file to see exactly what the DAO
		// wrote.
		Cursor cursor = new DBOpenHelper(activity).getReadableDatabase()
				.rawQuery("select mid,success,reading,readTime,voltage from tb_group", null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("1001|Y|12.50|2026-12-16 08:30|3.60", cursor.getString(0) + "|" + cursor.getString(1) + "|"
				+ cursor.getString(2) + "|" + cursor.getString(3) + "|" + cursor.getString(4));
		cursor.close();
	}

	@Test
	public void unknownEmptyOrNullMidHasNoGroup() {
		dao.addOrUpdate("", "", group("1001", "North", "B1"));
		assertNull(dao.getGroupByMid("1002"));
		assertNull(dao.getGroupByMid(""));
		assertNull(dao.getGroupByMid(null));
	}
}

/*
 * Tests the Excel export to external storage under Robolectric. With the card marked mounted, two
 * readings are written and read back through both jxl and MDDataSaveExcel.readExcel; with the card
 * removed, no file may appear.
 */
package com.Galvavio.BTSS.FileHanding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.Galvavio.BTSS.Activity.MRDMainActivity;
import com.Galvavio.BTSS.MRDData.MDUpDataPro;
import com.Galvavio.BTSS.R;

import java.io.File;
import java.util.ArrayList;

import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MDDataSaveExcelTest {

	private MRDMainActivity activity;
	private ArrayList<MDUpDataPro> readings = new ArrayList<MDUpDataPro>();

	@Before
	public void start() {
		activity = Robolectric.setupActivity(MRDMainActivity.class);
		for (int i = 1; i <= 2; i++) {
			MDUpDataPro reading = new MDUpDataPro();
			// Reading i gets PID 10000+i, meter type i and valve state i-1, so reading 2 is a heat
			// meter with valve code 1.
			reading.setM_Meter_PID(10000 + i);
			reading.setM_Meter_ID("2001700" + i);
			// Reading 2 is 12.345 × 2 = 24.69, which the sheet shows as "24.69".
			reading.setM_Meter_Reading(12.345 * i);
			reading.setM_Meter_Voltage(3.6);
			reading.setM_Meter_Type(i);
			reading.setM_Meter_ValveState(i - 1);
			reading.setM_Meter_PN(3);
			reading.setM_Meter_ReadTime("2026-12-16 08:3" + i);
			reading.setM_Meter_UserAddr("Road " + i);
			reading.setM_Meter_UserPhone("1380000000" + i);
			readings.add(reading);
		}
	}

	/**
	 * The export lands under the external storage root, in the folder and under the name passed to
	 * writeToPublicExcel.
	 */
	private static File card(String name) {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Meter/" + name);
	}

	@Test
	public void exportWritesHeaderAndOneRowPerReadingOnTheCard() throws Exception {
		// The card must be marked mounted before the export runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MDDataSaveExcel excel = new MDDataSaveExcel();
		excel.writeToPublicExcel(activity, readings, "/Meter/", "readings.xls");

		String path = card("readings.xls").getAbsolutePath();
		// One header row plus one row per reading gives 3 rows.
		assertEquals(3, Workbook.getWorkbook(new File(path)).getSheet(0).getRows());
		// readExcel takes (path, row, column); the labels in header row 0 come from string
		// resources.
		assertEquals(activity.getString(R.string.customerID), excel.readExcel(path, 0, 0));
		assertEquals(activity.getString(R.string.meterID), excel.readExcel(path, 0, 1));
		assertEquals("10001", excel.readExcel(path, 1, 0));
		assertEquals("20017002", excel.readExcel(path, 2, 1));
		assertEquals("24.69", excel.readExcel(path, 2, 2));
		// Column 5 renders valve code 1 and column 9 renders type 2 as fixed Chinese text rather
		// than as resources.
		assertEquals("阀门关闭", excel.readExcel(path, 2, 5));
		assertEquals("热量表", excel.readExcel(path, 2, 9));
		// Column 10 is derived from the PN of 3 rather than written as the raw number.
		assertEquals("1L/P", excel.readExcel(path, 2, 10));
		assertEquals("Road 2", excel.readExcel(path, 2, 14));
		assertEquals("13800000002", excel.readExcel(path, 2, 15));
	}

	@Test
	public void withoutCardNothingIsWritten() {
		// With the card removed, the export returns without throwing and creates no file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		new MDDataSaveExcel().writeToPublicExcel(activity, readings, "/Meter/", "readings.xls");
		assertFalse(card("readings.xls").exists());
	}
}

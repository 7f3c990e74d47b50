/*
 * Keeps a password table and a device-group table in a SQLite database opened through
 * DBOpenHelper, and mirrors each group entry into a spreadsheet file. Every method fetches the
 * writable database into the shared db field again before it queries, so callers need no set-up
 * order beyond construction. Group writes go through addOrUpdate, which upserts the row by mid and
 * then either creates a new workbook with jxl or edits an existing one with Apache POI. delBind
 * removes the row and its spreadsheet line. Ids read back from the spreadsheet are normalised by
 * toInt, because numeric cells come back with a trailing ".0".
 */
package com.Galvavio.BTSS.Dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Galvavio.BTSS.Util.DBOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;

public class CompareConfireNumberDAO {

	private DBOpenHelper helper;
	private SQLiteDatabase db;

	public CompareConfireNumberDAO(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * Returns 1 when tb_pwd holds a row equal to pwd and 0 otherwise; the match itself is done by
	 * the query's where clause.
	 */
	public int configure(String pwd) {
		int returnState = 0;
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select password from tb_pwd where password = ?",
				new String[] { pwd });
		if (cursor.moveToNext()) {
			String configure = cursor.getString(cursor
					.getColumnIndex("password"));
			if (configure != null || !configure.equals("")) {
				returnState = 1;
			}
		}
		cursor.close();
		return returnState;
	}

	/**
	 * Stores a fixed password. It inserts the first row when getCount reports none; otherwise it
	 * overwrites the password of every row, since the update has no where clause.
	 */
	public void add() {
		String password = "1234";
		db = helper.getWritableDatabase();
		if (getCount() == 0) {
			db.execSQL("insert into tb_pwd (password) values (?)",
					new Object[] { password });
		} else {
			db.execSQL("update tb_pwd set password=?", new Object[] { password });
		}
	}

	/**
	 * count(password) skips rows whose password is NULL, so a table holding only such rows still
	 * yields 0, and add then inserts.
	 */
	public long getCount() {
		long count = 0;
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select count(password) from tb_pwd", null);
		if (cursor.moveToNext()) {
			count = cursor.getLong(0);
		}
		cursor.close();
		return count;
	}
	
	/**
	 * Upserts by mid: an existing row keeps its mid and gets new group, control and address
	 * values, while its reading columns are left as they were. The file name is path and excelName
	 * joined with no separator, so path must end with one; for example "/sdcard/" + "groups.xls".
	 */
	public void addOrUpdate(String path, String excelName, GroupBean groupBean) {
		db = helper.getWritableDatabase();
		if (getGroupByMid(groupBean.getMid()) != null) {
			db.execSQL(
					"update tb_group set big_group=?,device_group=?,control_id=?,address=? where mid=?",
					new Object[] { groupBean.getBig_group(),
							groupBean.getDevice_group(),
							groupBean.getControl_id(),
							groupBean.getAddress(), groupBean.getMid() });
		} else {
			db.execSQL("insert into tb_group (mid,big_group,device_group,control_id,address) values (?,?,?,?,?)",
					new Object[] { groupBean.getMid(),
							groupBean.getBig_group(),
							groupBean.getDevice_group(),
							groupBean.getControl_id(), groupBean.getAddress() });
		}
		if (!path.equals("") || !excelName.equals("")) {
			File mfile = new File(path + excelName);
			// A missing file is created with a header row and this one entry; an existing file is
			// edited in place.
			if(!mfile.exists()){
				newGroupExcel(path + excelName, groupBean);
			} else {
				updateGroupExcel(path + excelName, groupBean);
			}
		}
	}
	
	/**
	 * Updates only an existing row; an unknown mid is ignored and the spreadsheet is not touched.
	 */
	public void UpdateReading(GroupBean groupBean) {
		db = helper.getWritableDatabase();
		if (getGroupByMid(groupBean.getMid()) != null) {
			db.execSQL(
					"update tb_group set success=?,reading=?,readTime=?,voltage=? where mid=?",
					new Object[] { groupBean.getSuccess(),
							groupBean.getReading(),
							groupBean.getReadingTime(),
							groupBean.getVoltage(), groupBean.getMid() });

		}
	}

	/**
	 * Returns null for a null or empty mid, when no row matches, or when the stored mid is empty.
	 * Only the five identity columns are loaded, so the reading fields of the result stay null.
	 */
	public GroupBean getGroupByMid(String mid) {
		GroupBean groupbean = null;
		if (mid == null || mid.equals("")) {
			return groupbean;
		}
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select mid,big_group,device_group,control_id,address from tb_group where mid = ?",
				new String[] { mid });
		if (cursor.moveToNext()) {
			String mid2 = cursor
					.getString(cursor.getColumnIndex("mid"));
			if (mid2 == null || mid2.equals("")) {
				cursor.close();
				return groupbean;
			}
			groupbean = new GroupBean();
			groupbean.setMid(mid2);
			groupbean.setBig_group(cursor.getString(cursor
					.getColumnIndex("big_group")));
			groupbean.setDevice_group(cursor.getString(cursor
					.getColumnIndex("device_group")));
			groupbean.setControl_id(cursor.getString(cursor
					.getColumnIndex("control_id")));
			groupbean.setAddress(cursor.getString(cursor
					.getColumnIndex("address")));
		}
		cursor.close();
		return groupbean;
	}

	public void delBind(String path, String mid) {
		db = helper.getWritableDatabase();
		if (mid != null && !mid.equals("")) {
			db.execSQL("delete from tb_group where mid=?",
					new Object[] { mid });
		}
		// Here path is opened as the spreadsheet file itself. The spreadsheet is edited even when
		// mid is null or empty, in which case no database row is deleted.
		deleteGroupExcel(path, mid);
	}

	public ArrayList<String> getBigGroup() {
		ArrayList<String> groupList = new ArrayList<String>();
		db = helper.getWritableDatabase();
		// DISTINCT together with order by gives each big_group once, in sorted order; null and
		// empty names are dropped below.
		Cursor cursor = db.rawQuery("select DISTINCT big_group from tb_group order by big_group ", null);
		while (cursor.moveToNext()) {
			if (cursor
					.getString(cursor.getColumnIndex("big_group")) != null
					&& !cursor.getString(
							cursor.getColumnIndex("big_group"))
							.equals("")) {
				groupList.add(cursor.getString(cursor
						.getColumnIndex("big_group")));
			}
		}
		cursor.close();
		return groupList;
	}
	
	public ArrayList<String> getDeviceGroup(String big_group) {
		ArrayList<String> deviceGroups = new ArrayList<String>();
		db = helper.getWritableDatabase();
		// Lists the device groups under one big group, sorted and without duplicates, skipping
		// null and empty names.
		Cursor cursor = db.rawQuery("select DISTINCT device_group from tb_group where big_group=? order by device_group ",
				new String[]{big_group});
		while (cursor.moveToNext()) {
			if (cursor.getString(cursor.getColumnIndex("device_group")) != null
					&& !cursor.getString(cursor.getColumnIndex("device_group"))
							.equals("")) {
				deviceGroups.add(cursor.getString(cursor
						.getColumnIndex("device_group")));
			}
		}
		cursor.close();
		return deviceGroups;
	}
	
	/**
	 * Writes a new single-sheet workbook. Row 0 holds nine headers and row 1 holds the entry, in
	 * the same column order updateGroupExcel uses, with column 2 holding the mid. Null fields are
	 * written as empty text. If the file cannot be created, nothing is written.
	 */
	public void newGroupExcel(String name, GroupBean groupBean) {
		WritableSheet writableSheet;
		WritableWorkbook wwb = null;
		try {
			wwb = Workbook.createWorkbook(new File(name));
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (wwb != null) {
			writableSheet = wwb.createSheet("sheet1", 0);
			try {
				writableSheet.addCell(new Label(0, 0, "big Group"));
				writableSheet.addCell(new Label(1, 0, "group"));
				writableSheet.addCell(new Label(2, 0, "module ID"));
				writableSheet.addCell(new Label(3, 0, "controlID"));
				writableSheet.addCell(new Label(4, 0, "address"));
				writableSheet.addCell(new Label(5, 0, "success"));
				writableSheet.addCell(new Label(6, 0, "reading"));
				writableSheet.addCell(new Label(7, 0, "read time"));
				writableSheet.addCell(new Label(8, 0, "voltage"));
				
				writableSheet.addCell(new Label(0, 1, toString(groupBean.getBig_group())));
				writableSheet.addCell(new Label(1, 1, toString(groupBean.getDevice_group())));
				writableSheet.addCell(new Label(2, 1, toString(groupBean.getMid())));
				writableSheet.addCell(new Label(3, 1, toString(groupBean.getControl_id())));
				writableSheet.addCell(new Label(4, 1, toString(groupBean.getAddress())));
				writableSheet.addCell(new Label(5, 1, toString(groupBean.getSuccess())));
				writableSheet.addCell(new Label(6, 1, toString(groupBean.getReading())));
				writableSheet.addCell(new Label(7, 1, toString(groupBean.getReadingTime())));
				writableSheet.addCell(new Label(8, 1, toString(groupBean.getVoltage())));
			} catch (RowsExceededException e1) {
				e1.printStackTrace();
			} catch (WriteException e1) {
				e1.printStackTrace();
			}
			// The sheet reaches the file only on write; close then releases the workbook.
			try {
				wwb.write();
				wwb.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (WriteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Scans from row 0 for either the first row with an empty column 2, whose index it keeps in
	 * hang, or a row whose mid matches. A match refreshes only columns 0, 1, 3 and 4. With no
	 * match, the entry fills that empty row; when hang is still 0, it goes in a new row after the
	 * last one, so with rows 0 to 4 filled it lands in row 5. The whole workbook is then written
	 * back over the same file.
	 */
	private static void updateGroupExcel(String path, GroupBean groupBean) {
		FileInputStream oldExcel = null;
		FileOutputStream newExcel = null;
		try {
			oldExcel = new FileInputStream(path);
			HSSFWorkbook workBook = new HSSFWorkbook(oldExcel);
			HSSFSheet sheet = workBook.getSheetAt(0);
			boolean isExist = false;
			int hang = 0;
			if (sheet != null) {
				for (int row = 0; row <= sheet.getLastRowNum(); row++) {
					if (sheet.getRow(row).getCell(2) == null
							|| sheet.getRow(row).getCell(2).toString()
									.equals("")) {
						hang = row;
						break;
					}
					// toInt turns a numeric cell such as "1005.0" back into "1005", so that it
					// compares equal to the stored mid.
					if (toInt(sheet.getRow(row).getCell(2).toString())
							.equals(groupBean.getMid())) { // MID 不能重复
						sheet.getRow(row).createCell(0)
								.setCellValue(groupBean.getBig_group());
						sheet.getRow(row).createCell(1)
								.setCellValue(groupBean.getDevice_group());
						sheet.getRow(row).createCell(3)
								.setCellValue(groupBean.getControl_id());
						sheet.getRow(row).createCell(4)
								.setCellValue(groupBean.getAddress());
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					if(hang == 0){
						hang = sheet.getLastRowNum() + 1;
					}
					HSSFRow sheetRow = sheet.createRow(hang);
					sheetRow.createCell(0).setCellValue(groupBean.getBig_group());
					sheetRow.createCell(1).setCellValue(groupBean.getDevice_group());
					sheetRow.createCell(2).setCellValue(groupBean.getMid());
					sheetRow.createCell(3).setCellValue(groupBean.getControl_id());
					sheetRow.createCell(4).setCellValue(groupBean.getAddress());
					sheetRow.createCell(5).setCellValue(groupBean.getSuccess());
					sheetRow.createCell(6).setCellValue(groupBean.getReading());
					sheetRow.createCell(7).setCellValue(groupBean.getReadingTime());
					sheetRow.createCell(8).setCellValue(groupBean.getVoltage());
				}
			}
			newExcel = new FileOutputStream(path);
			workBook.write(newExcel);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (oldExcel != null) {
					oldExcel.close();
				}
				if (newExcel != null) {
					newExcel.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Removes the first row whose column 2 equals mid, then moves the rows below it up by one so
	 * that no blank row is left.
	 */
	private static void deleteGroupExcel(String path, String mid) {
		FileInputStream oldExcel = null;
		FileOutputStream newExcel = null;
		try {
			oldExcel = new FileInputStream(path);
			HSSFWorkbook workBook = new HSSFWorkbook(oldExcel);
			HSSFSheet sheet = workBook.getSheetAt(0);
			if (sheet != null) {
				// i stays one ahead of row, so at a match it is the index of the next row; a match
				// at row 3 shifts rows 4 through the last up into row 3.
				int i = 1;
				for (int row = 0; row <= sheet.getLastRowNum(); row++) {
					Row rows = sheet.getRow(row);
					if (rows != null) {
						String radioS = rows.getCell(2).toString();
						if (toInt(radioS).equals(mid)) {
							sheet.removeRow(rows);
							// move the following rows up to close the gap
							if (sheet.getLastRowNum() >= i) {
								sheet.shiftRows(i, sheet.getLastRowNum(), -1);
							}
							break;
						}
					}
					i++;
				}
			}
			newExcel = new FileOutputStream(path);
			workBook.write(newExcel);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (oldExcel != null) {
					oldExcel.close();
				}
				if (newExcel != null) {
					newExcel.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps null to an empty string, because each jxl label is given text; an empty string stays
	 * empty.
	 */
	public String toString(String i) {
		if ("".equals(i) || i == null) {
			return "";
		}
		return i;
	}

	/**
	 * Normalises an id read from a cell. Null or empty becomes "0", and a value containing ".0" is
	 * cut at its first dot, so "1005.0" becomes "1005". Any other string is returned unchanged.
	 */
	public static String toInt(String i) {
		if (i == null) {
			i = "0";
		} else if ("".equals(i)) {
			i = "0";
		} else if (i.contains(".0")) {
			i = i.substring(0, i.indexOf("."));
		}
		return i;
	}

}

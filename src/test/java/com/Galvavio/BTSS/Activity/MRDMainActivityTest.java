/*
 * Robolectric tests of the main screen. Each test starts the activity through the package's launch
 * intent, feeds data to the three list adapters and checks the rows they build. Every row is built
 * straight through getView with no view to reuse, so each check sees freshly bound values. The
 * group test also goes through CompareConfireNumberDAO, whose stored binding supplies the group,
 * control and address columns of a row.
 */
package com.Galvavio.BTSS.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Galvavio.BTSS.Common.CloudAdapter;
import com.Galvavio.BTSS.Common.CommonAdapter;
import com.Galvavio.BTSS.Common.GroupAdapter;
import com.Galvavio.BTSS.Dao.CompareConfireNumberDAO;
import com.Galvavio.BTSS.Dao.GroupBean;
import com.Galvavio.BTSS.MRDData.AMRCloudMsg;
import com.Galvavio.BTSS.MRDData.MDUpDataPro;
import com.Galvavio.BTSS.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MRDMainActivityTest {

	private MRDMainActivity activity;

	@Before
	public void launchFromManifest() {
		// Resolving the launcher intent proves that the manifest names this activity as the entry
		// point, and the activity is then built from that same intent.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.Galvavio.BTSS");
		assertEquals(MRDMainActivity.class.getName(), launch.getComponent().getClassName());
		// setup drives the activity through create, start and resume, so the adapters are attached
		// before any test body runs.
		activity = Robolectric.buildActivity(MRDMainActivity.class, launch).setup().get();
	}

	/**
	 * Builds a reading with a fixed read time so that the time column can be compared verbatim;
	 * every other field keeps the MDUpDataPro defaults.
	 */
	static MDUpDataPro reading(String id, int pid, int type, double value, double voltage) {
		MDUpDataPro reading = new MDUpDataPro();
		reading.setM_Meter_ID(id);
		reading.setM_Meter_PID(pid);
		reading.setM_Meter_Type(type);
		reading.setM_Meter_Reading(value);
		reading.setM_Meter_Voltage(voltage);
		reading.setM_Meter_ReadTime("2026-12-16 08:30");
		return reading;
	}

	private ListView list(int id) {
		return (ListView) activity.findViewById(id);
	}

	private View row(int listId, int position) {
		ListView list = list(listId);
		// Asks the adapter for a row at the given position with null as the view to reuse.
		return list.getAdapter().getView(position, null, list);
	}

	private static TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	@Test
	public void mainScreenHoldsTheThreeListsWithTheirAdapters() {
		assertTrue(list(R.id.M_Meter_List).getAdapter() instanceof CommonAdapter);
		assertTrue(list(R.id.Cloud_UserMsg_List).getAdapter() instanceof CloudAdapter);
		assertTrue(list(R.id.group_read_list).getAdapter() instanceof GroupAdapter);
	}

	@Test
	public void readingRowShowsGroupsFormattedValuesAndTypeLabel() {
		// Type 1 is a gas meter. The reading 12.3456 and the voltage 3.6 check that the two
		// columns round differently, to three and to two decimals.
		MDUpDataPro reading = reading("10023456", 7, 1, 12.3456, 3.6);
		reading.setM_meter_group("North");
		reading.setM_meter_second_group("B1");
		((CommonAdapter) list(R.id.M_Meter_List).getAdapter()).addNewData(reading);

		View row = row(R.id.M_Meter_List, 0);
		assertEquals("North", text(row, R.id.M_Big_Group).getText().toString());
		assertEquals("B1", text(row, R.id.M_Device_Group).getText().toString());
		assertEquals("10023456", text(row, R.id.M_Meter_ID).getText().toString());
		assertEquals("2026-12-16 08:30", text(row, R.id.M_Meter_ReadTime).getText().toString());
		assertEquals("12.346", text(row, R.id.M_Meter_Reading).getText().toString());
		assertEquals("3.60", text(row, R.id.M_Meter_Voltage).getText().toString());
		assertEquals(activity.getString(R.string.meter_gas), text(row, R.id.M_Meter_Type).getText().toString());
		// The meter ID of this reading is expected in blue.
		assertEquals(Color.BLUE, text(row, R.id.M_Meter_ID).getCurrentTextColor());
	}

	@Test
	public void readingOfSameMeterAndPidReplacesItsRowAtTheTop() {
		CommonAdapter adapter = (CommonAdapter) list(R.id.M_Meter_List).getAdapter();
		// Three distinct meters, all under PID 1.
		adapter.addNewData(reading("A", 1, 0, 1, 3));
		adapter.addNewData(reading("B", 1, 0, 2, 3));
		adapter.addNewData(reading("C", 1, 0, 3, 3));
		MDUpDataPro newB = reading("B", 1, 0, 2.5, 3);
		// This has the same ID and PID as the earlier B, so the count stays at 3 and the new
		// object takes the top position instead of being added.
		adapter.addNewData(newB);
		assertEquals(3, adapter.getCount());
		assertSame(newB, adapter.getItemData(0));

		// the same meter ID under another PID is another meter
		MDUpDataPro otherA = reading("A", 2, 0, 9, 3);
		adapter.addNewData(otherA);
		assertEquals(4, adapter.getCount());
		assertSame(otherA, adapter.getItemData(0));
	}

	/**
	 * Fixed user data in which only the type, valve and fault codes vary, so the two rows differ
	 * only in their labels.
	 */
	private static AMRCloudMsg message(String type, String valve, String fault) {
		AMRCloudMsg msg = new AMRCloudMsg();
		msg.setUserName("Li Wei");
		msg.setUserAddr("Road 5");
		msg.setMeterno("20017");
		msg.setMeterType(type);
		msg.setMeterReading("35.2");
		msg.setMeterValveState(valve);
		msg.setMeterVoltage("3.5");
		msg.setMetervalveFault(fault);
		return msg;
	}

	@Test
	public void cloudRowShowsUnitsAndStateLabels() {
		CloudAdapter adapter = (CloudAdapter) list(R.id.Cloud_UserMsg_List).getAdapter();
		// The cloud list keeps insertion order: the first message added becomes row 0.
		adapter.addData(message("2", "0", "0"));
		adapter.addData(message("0", "1", "1"));

		View row = row(R.id.Cloud_UserMsg_List, 0);
		assertEquals("Li Wei", text(row, R.id.S_User_Name).getText().toString());
		assertEquals("Road 5", text(row, R.id.S_User_Addr).getText().toString());
		assertEquals("20017", text(row, R.id.S_Meter_ID).getText().toString());
		assertEquals(activity.getString(R.string.meter_heat), text(row, R.id.S_Meter_Type).getText().toString());
		// Units are appended after a space, and the number itself is not reformatted.
		assertEquals("35.2 m³", text(row, R.id.S_Meter_Reading).getText().toString());
		assertEquals(activity.getString(R.string.meter_valve_0), text(row, R.id.S_Meter_ValveState).getText().toString());
		assertEquals("3.5 V", text(row, R.id.S_Meter_Voltage).getText().toString());
		assertEquals(activity.getString(R.string.meter_valveFault_0), text(row, R.id.S_User_boffline).getText().toString());

		// The second message uses type "0", valve "1" and fault "1", which pick the other labels.
		row = row(R.id.Cloud_UserMsg_List, 1);
		assertEquals(activity.getString(R.string.meter_water), text(row, R.id.S_Meter_Type).getText().toString());
		assertEquals(activity.getString(R.string.meter_valve_1), text(row, R.id.S_Meter_ValveState).getText().toString());
		assertEquals(activity.getString(R.string.meter_valveFault_1), text(row, R.id.S_User_boffline).getText().toString());
	}

	/**
	 * A list entry carrying only a mid, with empty reading fields, as it stands before any reading
	 * arrives.
	 */
	private static GroupBean listed(String mid) {
		GroupBean bean = new GroupBean();
		bean.setMid(mid);
		bean.setReading("");
		bean.setReadingTime("");
		bean.setVoltage("");
		bean.setMeterType("");
		bean.setRssi("");
		return bean;
	}

	@Test
	public void groupRowIsRewrittenFromReadingAndStoredGroup() {
		// Binds meter 1001 in the database with an empty directory and file name; the group row
		// later takes its groups, control ID and address from this stored binding, not from the
		// reading.
		CompareConfireNumberDAO dao = new CompareConfireNumberDAO(activity);
		GroupBean stored = new GroupBean();
		stored.setMid("1001");
		stored.setBig_group("North");
		stored.setDevice_group("B1");
		stored.setControl_id("C7");
		stored.setAddress("Road 5");
		dao.addOrUpdate("", "", stored);

		GroupAdapter adapter = (GroupAdapter) list(R.id.group_read_list).getAdapter();
		// New entries go on top, so 1002 ends up at position 0 and 1001 at position 1.
		adapter.addNewData(listed("1001"));
		adapter.addNewData(listed("1002"));
		MDUpDataPro reading = reading("1001", 3, 0, 12.5, 3.6);
		reading.setM_Meter_MDRSSI((byte) -60);
		// UpdateData returns 1, the position of the row whose mid matches the reading's meter ID.
		assertEquals(1, adapter.UpdateData(reading, dao));

		View row = row(R.id.group_read_list, 1);
		assertEquals("North", text(row, R.id.M_big_group).getText().toString());
		assertEquals("B1", text(row, R.id.M_device_group).getText().toString());
		assertEquals("1001", text(row, R.id.M_mid).getText().toString());
		assertEquals("C7", text(row, R.id.M_control_id2).getText().toString());
		assertEquals("Road 5", text(row, R.id.M_address).getText().toString());
		// A matched reading marks the row as a success with "Y".
		assertEquals("Y", text(row, R.id.M_success).getText().toString());
		// Both the reading and the RSSI use two decimals: 12.5 shows as "12.50" and -60 as
		// "-60.00".
		assertEquals("12.50", text(row, R.id.M_reading).getText().toString());
		assertEquals("2026-12-16 08:30", text(row, R.id.M_readTime).getText().toString());
		assertEquals("3.60", text(row, R.id.M_voltage).getText().toString());
		// Type 0 appears as the literal word "water", not as a string resource as in the other two
		// lists.
		assertEquals("water", text(row, R.id.M_type).getText().toString());
		assertEquals("-60.00", text(row, R.id.M_rssi).getText().toString());
		assertEquals(Color.BLUE, text(row, R.id.M_mid).getCurrentTextColor());

		// a heat meter is named like the others; a reading without its time shows red
		adapter.UpdateData(reading("1001", 3, 2, 12.5, 3.6), dao);
		assertEquals("heat", text(row(R.id.group_read_list, 1), R.id.M_type).getText().toString());
		assertEquals(Color.BLUE, text(row(R.id.group_read_list, 1), R.id.M_mid).getCurrentTextColor());
		// The read time of the same reading object is cleared, and updating again turns the ID
		// red.
		reading.setM_Meter_ReadTime("");
		adapter.UpdateData(reading, dao);
		assertEquals(Color.RED, text(row(R.id.group_read_list, 1), R.id.M_mid).getCurrentTextColor());

		// A meter ID with no listed row returns -1.
		assertEquals(-1, adapter.UpdateData(reading("9999", 3, 0, 1, 3), dao));
		// removeData matches by mid: a new bean carrying only the mid "1001" removes that row and
		// leaves 1002.
		adapter.removeData(listed("1001"));
		assertEquals(1, adapter.getCount());
		assertEquals("1002", adapter.getDatas().get(0).getMid());
	}
}

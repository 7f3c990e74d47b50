/*
 * Sets up the main screen: it loads the main layout and gives each of its three ListViews an
 * adapter that has first been handed the activity's LayoutInflater. Two static helpers format
 * numbers with two or three decimals in the US locale.
 */
package com.Galvavio.BTSS.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.Galvavio.BTSS.Common.CloudAdapter;
import com.Galvavio.BTSS.Common.CommonAdapter;
import com.Galvavio.BTSS.Common.GroupAdapter;
import com.Galvavio.BTSS.R;

import java.util.Locale;

/**
 * 主界面：实时抄表列表、云端信息列表和组抄表列表
 */
public class MRDMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before the findViewById calls below, or they return null and
		// the setAdapter call throws.
		setContentView(R.layout.main);

		CommonAdapter commonAdapter = new CommonAdapter();
		commonAdapter.setmInflater(getLayoutInflater());
		((ListView) findViewById(R.id.M_Meter_List)).setAdapter(commonAdapter);

		CloudAdapter cloudAdapter = new CloudAdapter();
		cloudAdapter.setmInflater(getLayoutInflater());
		((ListView) findViewById(R.id.Cloud_UserMsg_List)).setAdapter(cloudAdapter);

		GroupAdapter groupAdapter = new GroupAdapter();
		groupAdapter.setmInflater(getLayoutInflater());
		((ListView) findViewById(R.id.group_read_list)).setAdapter(groupAdapter);
	}

	/**
	 * 保留两位小数，如 3.6 为 "3.60"；小数点固定为 "."，Double.parseDouble 可读回
	 */
	public static String formateRate(double rate) {
		return String.format(Locale.US, "%.2f", rate);
	}

	/**
	 * 保留三位小数，如 3.6 为 "3.600"
	 */
	public static String formateRate3(double rate) {
		// Rounds to three places, so 12.3456 gives "12.346"; Locale.US keeps the decimal point a
		// dot here too.
		return String.format(Locale.US, "%.3f", rate);
	}
}

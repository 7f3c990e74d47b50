/*
 * Holds GroupBean rows for a group read list and keeps them in step with incoming meter readings.
 * UpdateData finds the row whose mid matches an MDUpDataPro meter ID, rebuilds it from the reading
 * plus group, device, control and address fields fetched through CompareConfireNumberDAO, and puts
 * it back at the same index. getView binds each row to md_tap_group_read_list_item and paints
 * every field red when any read-derived field is empty, otherwise blue. The add, update and remove
 * methods call notifyDataSetChanged after changing the list, and setmInflater must be called
 * before the first row is drawn.
 */
package com.Galvavio.BTSS.Common;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Galvavio.BTSS.Activity.MRDMainActivity;
import com.Galvavio.BTSS.Dao.CompareConfireNumberDAO;
import com.Galvavio.BTSS.Dao.GroupBean;
import com.Galvavio.BTSS.MRDData.MDUpDataPro;
import com.Galvavio.BTSS.R;

import java.util.ArrayList;

/***
 * 显示组列表的Adapter
 */

public class GroupAdapter extends BaseAdapter {

	protected ArrayList<GroupBean> datas = new ArrayList<GroupBean>();
	/**
	 * Returns the adapter's own list, not a copy; changes made through it skip
	 * notifyDataSetChanged, so the caller must trigger the redraw.
	 */
	public ArrayList<GroupBean> getDatas() {
		return datas;
	}

	private LayoutInflater mInflater;

	/**
	 * @return the mInflater
	 */
	public LayoutInflater getmInflater() {
		return mInflater;
	}

	/**
	 * @param mInflater
	 *            the mInflater to set
	 */
	public void setmInflater(LayoutInflater mInflater) {
		this.mInflater = mInflater;
	}

	@Override
	public int getCount() {
		return (datas == null) ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Appends in order and notifies once; a null list is ignored with no redraw.
	 */
	public void addNewDatas(ArrayList<GroupBean> addDatas) {
		if (addDatas != null) {
			for (GroupBean iObject : addDatas) {
				datas.add(iObject);
			}
			notifyDataSetChanged();
		}
	}

	public void addNewData(GroupBean iGroupBean) {
		// Inserts at index 0, so the new group shows at the top.
		datas.add(0, iGroupBean);
		notifyDataSetChanged();
	}

	/***
	 * 更新指定表的单条记录
	 * 
	 * @param md_up_data
	 * @param deviceDao
	 * @return 更新位置，未找到时为 -1
	 */
	public int UpdateData(MDUpDataPro md_up_data, CompareConfireNumberDAO deviceDao) {
		boolean bFlag = false;
		int i;
		// Linear search; only the first row whose mid equals the meter ID is replaced, and every
		// stored mid must be non-null since equals is called on it. Example: mids [A, B, C] and a
		// reading for B give i = 1, the row is rebuilt and put back at 1, and 1 is returned.
		for (i = 0; i < datas.size(); i++) {
			if (!datas.get(i).getMid().equals(md_up_data.getM_Meter_ID())) {
				continue;
			}
			// 查询到了， 更新到ArrayList里
			datas.remove(i);
			//关联数据库更新
			GroupBean groupBean = new GroupBean();
			// Reading, voltage and RSSI are formatted through MRDMainActivity.formateRate; success
			// is fixed to "Y" because a reading arrived for this meter.
			groupBean.setReading(MRDMainActivity.formateRate(md_up_data.getM_Meter_Reading()));
			groupBean.setReadingTime(md_up_data.getM_Meter_ReadTime());
			groupBean.setSuccess("Y");
			groupBean.setVoltage(MRDMainActivity.formateRate(md_up_data.getM_Meter_Voltage()));
			// 0, 1 and 2 get a name. Every other code stores "", and getView then paints the whole
			// row red.
			switch (md_up_data.getM_Meter_Type()) {
					case 0:
						groupBean.setMeterType("water");
						break;
	
					case 1:
						groupBean.setMeterType("gas");
						break;
	
					case 2:
						groupBean.setMeterType("heat");
						break;
	
					default:
						groupBean.setMeterType("");
						break;
				}
			groupBean.setRssi(MRDMainActivity.formateRate(md_up_data.getM_Meter_MDRSSI()));
							
			// Must return a non-null bean for this ID or the next line throws; the old row is
			// already removed at this point, so an exception leaves it out of the list.
			GroupBean storedGroup = deviceDao.getGroupByMid(md_up_data.getM_Meter_ID());
			
			groupBean.setBig_group(storedGroup.getBig_group());
			groupBean.setDevice_group(storedGroup.getDevice_group());
			groupBean.setControl_id(storedGroup.getControl_id());
			groupBean.setAddress(storedGroup.getAddress());
			groupBean.setMid(storedGroup.getMid());
			// Reinserting at i keeps the row in the position it had before the update.
			datas.add(i, groupBean);
			bFlag = true;
			break;
		}
		// No match gives -1; notifyDataSetChanged runs in both cases.
		if ( !bFlag ) {
			i = -1;
		}
		notifyDataSetChanged();
		return i;
	}
	
	
	public void removeData(GroupBean groupBean) {
		// Removes only the first row whose mid matches, and notifies even when nothing was
		// removed.
		for ( int i = 0; i < datas.size(); i++ )
		{
			if (datas.get(i).getMid().equals(groupBean.getMid())) {
				datas.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	public void removeAllDatas() {

		// Passing the list to its own removeAll empties it.
		datas.removeAll(datas);
		notifyDataSetChanged();
	}

	public void removeData(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size-1.
		datas.remove(index);
		notifyDataSetChanged();
	}

	public final class ViewHolder {

		private TextView S_Big_group;
		private TextView S_Device_Group;
		private TextView S_Mid;
		private TextView S_Control_id;
		private TextView S_Address;
		private TextView S_Success;
		private TextView S_Reading;
		private TextView S_Reading_time;
		private TextView S_Voltage;
		private TextView s_MeterType;
		private TextView S_RSSI;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			// Throws NullPointerException if setmInflater has not been called.
			convertView = mInflater.inflate(R.layout.md_tap_group_read_list_item, null);
			holder.S_Big_group = (TextView) convertView.findViewById(R.id.M_big_group);
			holder.S_Device_Group = (TextView) convertView.findViewById(R.id.M_device_group);
			holder.S_Mid = (TextView) convertView.findViewById(R.id.M_mid);
			// The control ID field reads the view with ID M_control_id2.
			holder.S_Control_id = (TextView) convertView.findViewById(R.id.M_control_id2);
			holder.S_Address = (TextView) convertView.findViewById(R.id.M_address);
			holder.S_Success = (TextView) convertView.findViewById(R.id.M_success);
			holder.S_Reading = (TextView) convertView.findViewById(R.id.M_reading);
			holder.S_Reading_time = (TextView) convertView.findViewById(R.id.M_readTime);
			holder.S_Voltage = (TextView) convertView.findViewById(R.id.M_voltage);
			holder.s_MeterType = (TextView) convertView.findViewById(R.id.M_type);
			holder.S_RSSI = (TextView) convertView.findViewById(R.id.M_rssi);
			
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		GroupBean assetDetail = datas.get(position);

		if (assetDetail != null) {

			holder.S_Big_group.setText(assetDetail.getBig_group());
			holder.S_Device_Group.setText(assetDetail.getDevice_group());
			holder.S_Mid.setText(assetDetail.getMid());
			holder.S_Control_id.setText(assetDetail.getControl_id());
			holder.S_Address.setText(assetDetail.getAddress());
			holder.S_Success.setText(assetDetail.getSuccess());
			holder.S_Reading.setText(assetDetail.getReading());
			holder.S_Reading_time.setText(assetDetail.getReadingTime());
			holder.S_Voltage.setText(assetDetail.getVoltage());
			holder.s_MeterType.setText(assetDetail.getMeterType());
			holder.S_RSSI.setText(assetDetail.getRssi());
			
			// None of the five getters may return null, since equals is called on each; an empty
			// string in any of them marks the row incomplete.
			if(assetDetail.getReading().equals("") || assetDetail.getReadingTime().equals("") || assetDetail.getVoltage().equals("")
					|| assetDetail.getMeterType().equals("") || assetDetail.getRssi().equals("")){
				
				// Colours are set in both branches so a recycled row does not keep the previous
				// row's colour.
				holder.S_Big_group.setTextColor(Color.RED);
				holder.S_Device_Group.setTextColor(Color.RED);
				holder.S_Mid.setTextColor(Color.RED);
				holder.S_Control_id.setTextColor(Color.RED);
				holder.S_Address.setTextColor(Color.RED);
				holder.S_Success.setTextColor(Color.RED);
				holder.S_Reading.setTextColor(Color.RED);
				holder.S_Reading_time.setTextColor(Color.RED);
				holder.S_Voltage.setTextColor(Color.RED);
				holder.s_MeterType.setTextColor(Color.RED);
				holder.S_RSSI.setTextColor(Color.RED);
			
				}
			else 
				{
				
				holder.S_Big_group.setTextColor(Color.BLUE);
				holder.S_Device_Group.setTextColor(Color.BLUE);
				holder.S_Mid.setTextColor(Color.BLUE);
				holder.S_Control_id.setTextColor(Color.BLUE);
				holder.S_Address.setTextColor(Color.BLUE);
				holder.S_Success.setTextColor(Color.BLUE);
				holder.S_Reading.setTextColor(Color.BLUE);
				holder.S_Reading_time.setTextColor(Color.BLUE);
				holder.S_Voltage.setTextColor(Color.BLUE);
				holder.s_MeterType.setTextColor(Color.BLUE);
				holder.S_RSSI.setTextColor(Color.BLUE);
			}				

		}

		return convertView;
	}

}

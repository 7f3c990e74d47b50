/*
 * Lists live meter readings as MDUpDataPro rows and redraws after each change through
 * notifyDataSetChanged. addNewData keeps one row per meter ID and PID by moving a replaced row to
 * the top, while addData and addNewDatas append without checking. getView binds the row at a
 * position into a list_item view, formatting reading and voltage through MRDMainActivity helpers.
 * setmInflater must be called before the first row is drawn; rows are recycled through a
 * ViewHolder stored in the view's tag.
 */
package com.Galvavio.BTSS.Common;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Galvavio.BTSS.Activity.MRDMainActivity;
import com.Galvavio.BTSS.MRDData.MDUpDataPro;
import com.Galvavio.BTSS.R;

import java.util.ArrayList;

/***
 * 常规表具实时数据
 */

public class CommonAdapter extends BaseAdapter {
	
	/**
	 * Stored entries must have a non-null meter ID, since addNewData calls equals on it.
	 */
	ArrayList<MDUpDataPro> datas = new ArrayList<MDUpDataPro>();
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
	public void setmInflater(LayoutInflater mInflater) 
	{ 
		this.mInflater = mInflater; 
	}
	
	@Override  
    public int getCount() {  
        return (datas==null) ? 0 : datas.size();  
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
     * Appends in the given order and notifies once; a null list is ignored with no redraw.
     */
    public void addNewDatas(ArrayList<MDUpDataPro> addDatas) { 
    	if ( addDatas != null ) { 
    		for (MDUpDataPro iObject : addDatas) {
    		datas.add(iObject);
    	}
    	notifyDataSetChanged();
    	} 
    }
    
    /**
     * Example: rows [A, B, C] and a new B' with B's ID and PID; at i = 1, B is removed and B'
     * inserted at 0, giving [B', A, C], and the loop breaks with i = 1.
     */
    public void addNewData(MDUpDataPro iMDUpData) { 
    	    	
    	int i = 0;
    	for( i=0;i<datas.size();i++){
    		// The ID is compared with equals and the PID with ==; removing one row and inserting
    		// one keeps the size unchanged, so after a match i stays below size.
    		if (datas.get(i).getM_Meter_ID().equals(iMDUpData.getM_Meter_ID()) && datas.get(i).getM_Meter_PID() == iMDUpData.getM_Meter_PID()) {
        		datas.remove(i);
        		datas.add(0, iMDUpData);
    			break;
    		}

    	}
    	// i reaches size only when the loop found no match, including an empty list where i is 0
    	// and the new row is added at the top.
    	if (i>=datas.size()) {
    		datas.add(0, iMDUpData);
    	}
    	
    	notifyDataSetChanged();
    }
    
    /**
     * Appends without the duplicate check, so the same meter can appear in two rows.
     */
    public void addData(MDUpDataPro iMDUpData) { 
		
    	datas.add(iMDUpData);
		notifyDataSetChanged();
	}
    
    public void removeAllDatas() {
		
		datas.removeAll(datas);
		notifyDataSetChanged();
	}
	
	public void removeData(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size-1.
		datas.remove(index);
		notifyDataSetChanged();
	}
	
	public Object getItemData(int position) { 
		// Returns null instead of throwing when the position is out of range.
		return (position>= 0 && position < getCount()) ? datas.get(position) : null; 
	}
	 
    public Object setItemData(int position, MDUpDataPro iObject) { 
		// Returns the replaced row, or null when the position is out of range and nothing is set.
		return (position>= 0 && position < getCount()) ? datas.set(position, iObject) : null; 
	}
    
    public final class ViewHolder{  
       
        private TextView M_Big_Group;
        private TextView M_Device_Group;
        private TextView M_Meter_ID;
        private TextView M_Meter_ReadTime;
        private TextView M_Meter_Reading;
        private TextView M_Meter_Voltage;
        private TextView M_Meter_Type;
       
    }  
    
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        ViewHolder holder = null;  
        if (convertView == null) {  
              
            holder = new ViewHolder();    
            // Throws NullPointerException if setmInflater has not been called.
            convertView = mInflater.inflate(R.layout.list_item, null);
            holder.M_Big_Group = (TextView)convertView.findViewById(R.id.M_Big_Group);
            holder.M_Device_Group = (TextView)convertView.findViewById(R.id.M_Device_Group);
            holder.M_Meter_ID = (TextView)convertView.findViewById(R.id.M_Meter_ID);
            holder.M_Meter_ReadTime = (TextView)convertView.findViewById(R.id.M_Meter_ReadTime);
            holder.M_Meter_Reading = (TextView)convertView.findViewById(R.id.M_Meter_Reading);
            holder.M_Meter_Voltage = (TextView)convertView.findViewById(R.id.M_Meter_Voltage);
            holder.M_Meter_Type = (TextView)convertView.findViewById(R.id.M_Meter_Type);
            convertView.setTag(holder);  
              
        }else {  
              
            holder = (ViewHolder)convertView.getTag();  
        } 
        
        MDUpDataPro assetDetail = datas.get(position);
        
        // Starts false and nothing below changes it, so the colour branch paints the ID blue.
        Boolean M_Meter_ID_Red = false;

		if ( assetDetail != null ) {

			holder.M_Big_Group.setText(assetDetail.getM_meter_group());
			holder.M_Device_Group.setText(assetDetail.getM_meter_second_group());
			holder.M_Meter_ID.setText(assetDetail.getM_Meter_ID());
			holder.M_Meter_ReadTime.setText(assetDetail.getM_Meter_ReadTime());
			holder.M_Meter_Reading.setText(MRDMainActivity.formateRate3(assetDetail.getM_Meter_Reading()));
			holder.M_Meter_Voltage.setText(MRDMainActivity.formateRate(assetDetail.getM_Meter_Voltage()));

			// Types 0, 1 and 2 map to water, gas and heat; any other type leaves the view's
			// current text, possibly an earlier row's on a recycled view.
			switch (assetDetail.getM_Meter_Type()) {
			case 0x0:
				holder.M_Meter_Type.setText(R.string.meter_water);
				break;
			case 0x1:
				holder.M_Meter_Type.setText(R.string.meter_gas);
				break;
			case 0x2:
				holder.M_Meter_Type.setText(R.string.meter_heat);
				break;
			default:
				break;
			}
			
			// The colour is set on every bind so a recycled row does not keep an earlier colour.
			if ( M_Meter_ID_Red ) {
				
				holder.M_Meter_ID.setTextColor(Color.RED);
				
			}else {
				
				holder.M_Meter_ID.setTextColor(Color.BLUE);
			}
				
			} 
		
        return convertView;  
    }  
   
}

/*
 * Backs a ListView of cloud meter messages: an untyped list holds AMRCloudMsg entries, the add and
 * remove methods change it and then call notifyDataSetChanged so the list redraws, and getView
 * turns the entry at a position into a server_list_item row. setmInflater must be called before
 * the first row is drawn, because getView inflates through that field. Rows are recycled through a
 * ViewHolder kept in each view's tag, so the findViewById lookups run once per inflated view.
 */
package com.Galvavio.BTSS.Common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Galvavio.BTSS.MRDData.AMRCloudMsg;
import com.Galvavio.BTSS.R;

import java.util.ArrayList;

public class CloudAdapter extends BaseAdapter {
	
	/**
	 * Raw list: every element must be an AMRCloudMsg or null, because getView casts each one when
	 * it binds a row.
	 */
	protected ArrayList datas = new ArrayList();
	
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
     * Appends in the given order and notifies once at the end; a null list is ignored and triggers
     * no redraw.
     */
    public void addNewDatas(ArrayList addDatas) { 
    	if ( addDatas != null ) { 
    		for (Object iObject : addDatas) {
    		datas.add(iObject);
    	}
    	notifyDataSetChanged();
    	} 
    }
    
    /**
     * Inserts at index 0, so the newest message shows at the top; addData appends at the end
     * instead.
     */
    public void addNewData(AMRCloudMsg iAMRCloudMsg) { 
    	    	
    	datas.add(0, iAMRCloudMsg);
    	notifyDataSetChanged();
    }
    
    public void addData(AMRCloudMsg iAMRCloudMsg) { 
		
    	datas.add(iAMRCloudMsg);
		notifyDataSetChanged();
	}
    
    public void removeAllDatas() {
		
		// Passing the list to its own removeAll empties it.
		datas.removeAll(datas);
		notifyDataSetChanged();
	}
	
	public void removeData(int index) {
		// ArrayList.remove(int) throws IndexOutOfBoundsException for an index outside 0 to size-1;
		// unlike getItemData there is no range check here.
		datas.remove(index);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns null for a position outside 0 to getCount()-1 rather than throwing, e.g. position 3
	 * on a three-entry list gives null.
	 */
	public Object getItemData(int position) { 
		return (position>= 0 && position < getCount()) ? datas.get(position) : null; 
	}
	 
    /**
     * Returns the element that was replaced, or null when the position is out of range and nothing
     * is set.
     */
    public Object setItemData(int position, Object iObject) { 
		return (position>= 0 && position < getCount()) ? datas.set(position, iObject) : null; 
	}
    
    public final class ViewHolder{  
       
        private TextView S_User_Name;
        private TextView S_User_Addr;
        private TextView S_Meter_ID;
        private TextView S_Meter_Type;
        private TextView S_Meter_Reading;
        private TextView S_Meter_ValveState;
        private TextView S_Meter_Voltage;
        private TextView S_User_boffline;
       
    }  
    
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        ViewHolder holder = null;  
        if (convertView == null) {  
              
            holder = new ViewHolder();    
            // Throws NullPointerException if setmInflater has not been called yet; the null root
            // means the row gets no layout params from the parent.
            convertView = mInflater.inflate(R.layout.server_list_item, null);
            holder.S_User_Name = (TextView)convertView.findViewById(R.id.S_User_Name);
            holder.S_Meter_Type = (TextView)convertView.findViewById(R.id.S_Meter_Type);
            holder.S_Meter_ID = (TextView)convertView.findViewById(R.id.S_Meter_ID);
            holder.S_User_Addr = (TextView)convertView.findViewById(R.id.S_User_Addr);
            holder.S_Meter_Reading = (TextView)convertView.findViewById(R.id.S_Meter_Reading);
            holder.S_Meter_ValveState = (TextView)convertView.findViewById(R.id.S_Meter_ValveState);
            holder.S_Meter_Voltage = (TextView)convertView.findViewById(R.id.S_Meter_Voltage);
            holder.S_User_boffline = (TextView)convertView.findViewById(R.id.S_User_boffline);
            convertView.setTag(holder);  
              
        }else {  
              
            holder = (ViewHolder)convertView.getTag();  
        } 
        
        // A null entry skips all binding, so a recycled row keeps the texts of the row it last
        // showed.
        AMRCloudMsg assetDetail = (AMRCloudMsg)datas.get(position);
        
		if ( assetDetail != null ) { 
			
			holder.S_User_Name.setText(assetDetail.getUserName());
			
			// Codes "0", "1" and "2" pick water, gas and heat; any other code leaves the view's
			// current text, which on a recycled row is an earlier row's type. getMeterType must
			// not return null.
			if(assetDetail.getMeterType().equals("0")){
    			holder.S_Meter_Type.setText(R.string.meter_water);
    		}else if(assetDetail.getMeterType().equals("1")){
    			holder.S_Meter_Type.setText(R.string.meter_gas);
    		}else if(assetDetail.getMeterType().equals("2")){
    			holder.S_Meter_Type.setText(R.string.meter_heat);
    		}
			

			holder.S_User_Addr.setText(assetDetail.getUserAddr());
			
			
				holder.S_Meter_ID.setText(assetDetail.getMeterno());
				
			// The reading string gets a " m³" suffix, e.g. "12.5" shows as "12.5 m³".
			holder.S_Meter_Reading.setText(assetDetail.getMeterReading()+" m³");
			
			// Only "0" picks meter_valve_0; every other value, including "", shows meter_valve_1.
			if(assetDetail.getMeterValveState().equals("0")){
    			holder.S_Meter_ValveState.setText(R.string.meter_valve_0);
    		}else {
    			holder.S_Meter_ValveState.setText(R.string.meter_valve_1);
    		}

			holder.S_Meter_Voltage.setText(assetDetail.getMeterVoltage()+" V");
			
			// 阀门故障信息
    		if (assetDetail.getMetervalveFault().equals("0")) {
    			// Only the fault code "0" takes meter_valveFault_0; any other value takes
    			// meter_valveFault_1, and both are shown in the S_User_boffline view.
    			holder.S_User_boffline.setText(R.string.meter_valveFault_0);
    			
			}else {
				holder.S_User_boffline.setText(R.string.meter_valveFault_1);
			}

			} 
		
        return convertView;  
    }
	
}

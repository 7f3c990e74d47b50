/*
 * writeToPublicExcel finds a directory under external storage, creates it when it is absent and
 * passes the full file name to writeExcel. writeExcel lays out a header row and one row per
 * reading, then writes and closes the workbook. readExcel reopens such a file and returns the text
 * of one cell of its first sheet. Calls share no state: each method opens and releases its own
 * workbook. Failures are printed and swallowed, not reported to the caller.
 */
package com.Galvavio.BTSS.FileHanding;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.Galvavio.BTSS.Activity.MRDMainActivity;
import com.Galvavio.BTSS.MRDData.MDUpDataPro;
import com.Galvavio.BTSS.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Writes meter readings to an .xls sheet with jxl and reads single cells back. The header text is
 * read through the Context the caller hands to writeToPublicExcel.
 */
public class MDDataSaveExcel extends Activity {

	
	/**
	 *  保存表格到内存卡的最终接口
	 * @param SaveDatas 待保存的抄表数据
	 * @param ExcelPath Excel表格存放路径
	 * @param ExcelName Excel表格名称
	 */
	public void writeToPublicExcel(Context context,ArrayList<MDUpDataPro> SaveDatas,String ExcelPath, String ExcelName){
        String save_dir;
        String status = Environment.getExternalStorageState();
        //获取内存卡的根目录。
        if(status.equals(Environment.MEDIA_MOUNTED)){			//判断设备是否装有内存卡        		
        	// The path is plain concatenation, so ExcelPath needs a separator at both ends. For
        	// example, with root R, ExcelPath "/MRD/" and ExcelName "a.xls", the file becomes
        	// R/MRD/a.xls.
        	save_dir = Environment.getExternalStorageDirectory().getAbsolutePath()+ExcelPath;
            File dir = new File(save_dir);  	
            if (!dir.exists()) {                           //判断保存目录是否存在，如果不存则创建文件夹
            	try{
                    // The boolean from mkdirs is ignored. If the directory still cannot be made,
                    // createWorkbook in writeExcel fails with an IOException and no file is
                    // written.
                    dir.mkdirs();
            	}catch(Exception e){
            		e.printStackTrace();
            	}	
            }
            writeExcel(context,save_dir+ExcelName,SaveDatas);
        }
        else{     
            // With no mounted card the readings are dropped, and only this log line records it;
            // the caller gets no result.
            Log.i("writeToPublicExcel","未检测到内存卡，请检查内存卡");
        }        		
	}
	/**
	 * 保存表格到内存卡
	 * @param Filename文件名称 iTmpSaveDatas 待保存的数据
	 */
	public void writeExcel(Context context,String Filename,ArrayList<MDUpDataPro> iTmpSaveDatas){
        // This stays null when the file cannot be created, which turns the rest of the method into
        // a no-op.
        WritableWorkbook wwb = null;
        try{
            //首先要使用Workbook类的工厂方法创建一个可写入的工作薄(Workbook)对象
            wwb = Workbook.createWorkbook(new File(Filename));
        }catch(IOException e){
            e.printStackTrace();
        }        
        if (wwb != null){
            //第二步：创建一个sheet，sheet是电子表格中的一页,(sheet的下标sheetnumber，页眉的内容name，这里sheet的下标选择0就代表新建立的
            //这个sheet在这个excel中的顺序是第一个，也就是顺序的开头。),这里sheet的名称是“sheet1”
            WritableSheet ws = wwb.createSheet("sheet1", 0); //创建一个可写入的工作表  
            //在Label中，第一个值是列标识,第二个值是行标识,第三个值是单元格的内容
            try{            	         		        	
            	//在sheet中的行和列是从[0,0]作为原点,也就是左上角的为[0,0]元素。
                //第四部，就是内容。            	
            	ws.addCell(new Label(0,0,context.getResources().getString(R.string.customerID)));                  //显示在第一列第一行
                ws.addCell(new Label(1,0,context.getResources().getString(R.string.meterID)));                    //显示在第二列第一行
                
                // Columns 2 to 15 of the header row get the literal strings written here. Columns
                // 0 and 1 instead take their text from the Context's resources.
                ws.addCell(new Label(2,0,"2131165399"));               //表头
                ws.addCell(new Label(3,0,"2131165400"));
                ws.addCell(new Label(4,0,"2131165401"));
                ws.addCell(new Label(5,0,"2131165402"));
                ws.addCell(new Label(6,0,"2131165403"));
                ws.addCell(new Label(7,0,"2131165404"));
                ws.addCell(new Label(8,0,"2131165405"));        
                ws.addCell(new Label(9,0,"2131165406"));       
                ws.addCell(new Label(10,0,"2131165407"));       
                ws.addCell(new Label(11,0,"2131165408"));       
                ws.addCell(new Label(12,0,"2131165409"));
                ws.addCell(new Label(13,0,"2131165410"));
                ws.addCell(new Label(14,0,"2131165411"));
                ws.addCell(new Label(15,0,"2131165412"));
                
		        // Row 0 holds the header, so record i lands on row i+1; for example, the third
		        // record (i=2) fills row 3. An empty list leaves a sheet with only the header.
		        for(int i=0;i<iTmpSaveDatas.size();i++){
		        	MDUpDataPro MDP=iTmpSaveDatas.get(i);		   
       	     		ws.addCell(new Label(0,i+1,   String.valueOf(MDP.getM_Meter_PID())));
       	     		ws.addCell(new Label(1,i+1,   MDP.getM_Meter_ID()));
       	  	    	ws.addCell(new Label(2,i+1,   MRDMainActivity.formateRate(MDP.getM_Meter_Reading())));
       	  	    	ws.addCell(new Label(3,i+1,   MRDMainActivity.formateRate(MDP.getM_Meter_Voltage())));                        
       	  	    	// Each coded field below writes its cell only for the listed values. Any other
       	  	    	// code skips the addCell and leaves that column empty for the row.
       	  	    	switch(MDP.getM_Meter_powerFail()){
	        			case 0:    ws.addCell(new Label(4,i+1,   "正常"));    break;
	        			case 1:    ws.addCell(new Label(4,i+1,   "掉电"));         break;	        			
       	  	    	}
       	  	    	switch(MDP.getM_Meter_ValveState()){
	        			case 0:  ws.addCell(new Label(5,i+1,   "阀门打开"));     break;
	        			case 1:  ws.addCell(new Label(5,i+1,   "阀门关闭"));    break;       								
       	  	    	} 
       	  	    	switch(MDP.getM_Meter_valveFault()){
       	  	    		case 0:  ws.addCell(new Label(6,i+1,   "阀门正常"));   break;
       	  	    		case 1:  ws.addCell(new Label(6,i+1,   "阀门故障"));     break;
       	  	    	}
       	  	    	switch(MDP.getM_Meter_bAttack()){
       	  	    		case 0:   ws.addCell(new Label(7,i+1,   "无磁攻击"));       break;
       	  	    		case 1:   ws.addCell(new Label(7,i+1,   "有磁攻击"));         break;
       	  	    	}
       	  	    	ws.addCell(new Label(8,i+1,   String.valueOf(MDP.getM_Meter_MDRSSI()) ));
       	  	    	
       	  	    	switch(MDP.getM_Meter_Type()){
       	  	    		case 0: ws.addCell(new Label(9,i+1,   "水表"));      break;
       	  	    		case 1: ws.addCell(new Label(9,i+1,   "燃气表"));        break;      		
       	  	    		case 2: ws.addCell(new Label(9,i+1,   "热量表"));       break;
       	  	    	}
       	  	    	
       	  	    	// Codes 1 and 2 have no case here, so they also leave column 10 empty.
       	  	    	switch(MDP.getM_Meter_PN()){
       	  	    		case 0: ws.addCell(new Label(10,i+1,   "直读表"));        break;
       	  	    		case 3: ws.addCell(new Label(10,i+1,   "1L/P"));           break;
       	  	    		case 4: ws.addCell(new Label(10,i+1,   "10L/P"));          break;
       	  	    		case 5: ws.addCell(new Label(10,i+1,   "100L/P"));         break;
       	  	    		case 6: ws.addCell(new Label(10,i+1,   "1000L/P"));          break;
                    }
       	  	    	
       	  	    	switch(MDP.getM_Meter_MeasurementMode()){
       	  	    		case 1: 
       	  	    			ws.addCell(new Label(11,i+1,   "单干簧管"));        break;
       	  	    		case 0:
       	  	    			ws.addCell(new Label(11,i+1,   "双干簧管"));        break;
       	  	    	}
       	  	    	
                    ws.addCell(new Label(12,i+1,   MDP.getM_Meter_ReadTime() ));
                    ws.addCell(new Label(13,i+1,   MDP.getM_Meter_UserName() ));
                    
                    // Placement follows the column index, not the order of the calls, so the phone
                    // lands in column 15 and the address in column 14.
                    ws.addCell(new Label(15,i+1,   MDP.getM_Meter_UserPhone()   ));
                    ws.addCell(new Label(14,i+1,   MDP.getM_Meter_UserAddr()    ));
                    
        		}	       	   		
            }catch(RowsExceededException e){
                // An exception here abandons the remaining cells and rows. The workbook is still
                // written below, so the file keeps whatever was added before the failure.
                e.printStackTrace();
            }catch(WriteException e){
                e.printStackTrace();
            }
            
            //第五步：写入数据并打开WritableWorkbook，最后close掉。
            try{
                // write emits the collected cells to the file and close releases it; if write
                // throws, close is skipped.
                wwb.write();
                wwb.close();
            }catch(IOException e){
                e.printStackTrace();
            }catch(WriteException e){
                e.printStackTrace();
            }        
        }
	}	
	
	/**
	 * x selects the row and y the column of the first sheet, both counted from 0. The result stays
	 * empty when the file cannot be opened or parsed. An x or y beyond the sheet raises an
	 * unchecked exception that is not caught here.
	 */
	public String readExcel(String path,int x,int y){
    	String str="";
    	Workbook wb=null;
        try{
            //创建一个工作簿对象
            wb=Workbook.getWorkbook(new File(path));
            //得到第一个工作表
            Sheet sheet=wb.getSheet(0);
            //得到Sheet的指定位置的单元格对象
            Cell cell=sheet.getRow(x)[y];
            //得到单元格中的内容
            str=cell.getContents();
            wb.close();
        }catch(BiffException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }       
        return str;
    }
}

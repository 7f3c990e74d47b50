/*
 * Turns meter readings, or one user record, into XML text, and stores such text either in the
 * app's private storage or under external storage. Each of the two string builders runs an
 * XmlSerializer into a StringWriter and returns its text. The two save methods take that text as
 * given, so a caller builds the string first and then chooses where to save it. The element and
 * attribute names produced for readings are the ones MRDDataHandler matches when parsing. Errors
 * are printed rather than thrown, and only the save methods report an outcome.
 */
package com.Galvavio.BTSS.FileHanding;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.Galvavio.BTSS.Activity.MRDMainActivity;
import com.Galvavio.BTSS.MRDData.MDUpDataPro;
import com.Galvavio.BTSS.MRDData.MRDAPPUser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class MDDataSaveXML {
    /**
     * These are the result codes returned by writeToPublicXml.
     */
    public static final int SAVEFILE_SUCCESS=0;			//成功保存
    public static final int SAVEFILE_FAIL_SDCARD_ERROR=1; 		//未检测到内存卡
    public static final int SAVEFILE_FAIL_WRITE_ERROR=2; 		//写入失败
    /**
     * Emits one MDReadingDatas root with an MDReadingData child per reading, in list order. PID,
     * ID and read time become attributes, and the other fields become child elements. An empty
     * list yields just the declaration and an empty root.
     */
    public String writeMDUpDataProToString(List<MDUpDataPro> iMDUpDataPro){
    	XmlSerializer serializer = Xml.newSerializer();
       	 
		StringWriter stringWriter = new StringWriter();
	   	try {            
	    	serializer.setOutput(stringWriter);        
		    //<?xml version='1.0' encoding='utf-8' standalone='yes' ?>
		    serializer.startDocument("utf-8", true);
	        
	        serializer.startTag(null, "MDReadingDatas");
	        
	        for(MDUpDataPro MDP:iMDUpDataPro ){
	        	serializer.startTag(null, "MDReadingData");
	        	
		        // Values are written as the getters return them; the serializer escapes markup
		        // characters in attribute values and text.
		        serializer.attribute(null, "Meter_PID",String.valueOf(MDP.getM_Meter_PID()));	            
		        serializer.attribute(null, "Meter_ID",MDP.getM_Meter_ID());  
		        serializer.attribute(null, "Meter_ReadTime",String.valueOf(MDP.getM_Meter_ReadTime())); 
		          
		        
	            serializer.startTag(null, "Meter_Type");
	            serializer.text(String.valueOf(MDP.getM_Meter_Type()));
	            serializer.endTag(null, "Meter_Type");
	            
	            serializer.startTag(null, "Meter_PN");
	            serializer.text(String.valueOf(MDP.getM_Meter_PN()));
	            serializer.endTag(null, "Meter_PN"); 
	            
	            serializer.startTag(null, "Meter_MDRSSI");
	            serializer.text(String.valueOf(MDP.getM_Meter_MDRSSI()));
	            serializer.endTag(null, "Meter_MDRSSI");            
	            
	            
	            serializer.startTag(null, "Meter_DataDirection");
	            serializer.text(String.valueOf(MDP.getM_Meter_DataDirection()));
	            serializer.endTag(null, "Meter_DataDirection");
	            
	            serializer.startTag(null, "Meter_MeasurementMode");
	            serializer.text(String.valueOf(MDP.getM_Meter_MeasurementMode()));
	            serializer.endTag(null, "Meter_MeasurementMode");	            
	            
	            serializer.startTag(null, "Meter_MeasureFail");
	            serializer.text(String.valueOf(MDP.getM_Meter_MeasureFail()));
	            serializer.endTag(null, "Meter_MeasureFail");
	            
	            serializer.startTag(null, "Meter_bAttack");
	            serializer.text(String.valueOf(MDP.getM_Meter_bAttack()));
	            serializer.endTag(null, "Meter_bAttack");
	            
	            serializer.startTag(null, "Meter_DER");
	            serializer.text(String.valueOf(MDP.getM_Meter_DER()));
	            serializer.endTag(null, "Meter_DER");
	            
	            serializer.startTag(null, "Meter_PowerFail");
	            serializer.text(String.valueOf(MDP.getM_Meter_powerFail()));
	            serializer.endTag(null, "Meter_PowerFail");
	            
	            serializer.startTag(null, "Meter_Voltage");
	            // Voltage and reading pass through MRDMainActivity.formateRate, so the text is
	            // whatever that formatting yields rather than the raw double.
	            serializer.text(MRDMainActivity.formateRate(MDP.getM_Meter_Voltage()));
	            serializer.endTag(null, "Meter_Voltage");
	            
	            serializer.startTag(null, "Meter_Reading");
	            serializer.text(MRDMainActivity.formateRate(MDP.getM_Meter_Reading()));
	            serializer.endTag(null, "Meter_Reading");
	            
	            serializer.startTag(null, "Meter_UserName");
	            serializer.text(MDP.getM_Meter_UserName());
	            serializer.endTag(null, "Meter_UserName"); 
	            
	            serializer.startTag(null, "Meter_UserPhone");
	            serializer.text(MDP.getM_Meter_UserPhone());
	            serializer.endTag(null, "Meter_UserPhone"); 
	            
	            serializer.startTag(null, "Meter_UserAddr");
	            serializer.text(MDP.getM_Meter_UserAddr());
	            serializer.endTag(null, "Meter_UserAddr"); 	       
	            
	            
	            serializer.endTag(null, "MDReadingData");      
	        }

            serializer.endTag(null, "MDReadingDatas");  
            serializer.endDocument();	
		} catch (IllegalArgumentException e) {
	    	// If serialization fails, the partial text written so far is still returned. Callers
	    	// therefore get no signal that the document is truncated.
	    	e.printStackTrace();
	    } catch (IllegalStateException e) {
	    	e.printStackTrace();
	   	} catch (IOException e) {
	    	e.printStackTrace();
	   	}
	    return stringWriter.toString();
    } 
    /**
     *  转化用户数据为XML
     * @param iMRDAPPUser
     * @return XML格式命令
     */
    public String writeUserToString(MRDAPPUser iMRDAPPUser){
    	XmlSerializer serializer = Xml.newSerializer();
       	 
		StringWriter stringWriter = new StringWriter();
	   	try {            
	    	serializer.setOutput(stringWriter);        
		    //<?xml version='1.0' encoding='utf-8' standalone='yes' ?>
		    serializer.startDocument("utf-8", true);	        

            // The user becomes one MRDAPPUser element. ChangeTime is an attribute, and six child
            // elements follow in fixed order, each taking its string from the matching getter.
            serializer.startTag(null, "MRDAPPUser");    
            
            serializer.attribute(null, "ChangeTime",iMRDAPPUser.getChangeTime());
            
            
            serializer.startTag(null, "UserName");
            serializer.text(iMRDAPPUser.getUserName());
            serializer.endTag(null, "UserName");  
            
            serializer.startTag(null, "PassWord");
            serializer.text(iMRDAPPUser.getPassWord());
            serializer.endTag(null, "PassWord");  
            
            serializer.startTag(null, "IPAddr");
            serializer.text(iMRDAPPUser.getIPAddr());
            serializer.endTag(null, "IPAddr");
            
            serializer.startTag(null, "Port");
            serializer.text(iMRDAPPUser.getInternetPort());
            serializer.endTag(null, "Port");
            
            serializer.startTag(null, "NetworkEnable");
            serializer.text(iMRDAPPUser.getNetworkEnable());
            serializer.endTag(null, "NetworkEnable");
            
            
            serializer.startTag(null, "B11BEnable");
            serializer.text(iMRDAPPUser.getB11BEnable());
            serializer.endTag(null, "B11BEnable");            
          
            serializer.endTag(null, "MRDAPPUser");    
            
            serializer.endDocument();	
		} catch (IllegalArgumentException e) {
	    	e.printStackTrace();
	    } catch (IllegalStateException e) {
	    	e.printStackTrace();
	   	} catch (IOException e) {
	    	e.printStackTrace();
	   	}
	    return stringWriter.toString();
    } 
    /**
     *  将抄表数据保存到手机自带存储空间
     * @param context
     * @param datas
     * @param fileName
     * @return
     */
    public boolean writeToPrivateXml(Context context,String datas,String fileName){
    	boolean isSaved = false;
    	OutputStream out;
    	try {
    		// MODE_PRIVATE puts the file in the app's own storage and replaces any earlier content
    		// under the same name.
    		out = context.openFileOutput(fileName,Context.MODE_PRIVATE); 
		    // An OutputStreamWriter built without a charset encodes with the platform default.
		    OutputStreamWriter writer=new OutputStreamWriter(out);
			try {   	            
				writer.write(datas);
		        writer.close();
		        out.close();
		    	// This is set only after the write and both closes finish. An IOException, or a
		    	// file that cannot be opened, leaves the result false.
		    	isSaved =true;        
		    } catch (IOException e) {
		    	try {
		    		// On a write failure the stream is closed here, and any error from that close
		    		// is ignored.
		    		out.close();
		    	} catch (IOException e2) {
		    	}
		    } 
        } catch (FileNotFoundException e1) {
        }    			        
		return isSaved;	 
    }
    /**
     * 将数据保存到内存卡
     * @param cl 未使用
     * @param datas 待保存的文件
     * @param xmlPath 文件路径
     * @param xmlName 文件名称
     * @return SAVEFILE_FAIL_SDCARD_ERROR装载不成功      SAVEFILE_FAIL_WRITE_ERROR写入失败。
     */
    public int writeToPublicXml(DialogInterface.OnClickListener cl,String datas,String xmlPath,String xmlName){
    	int  saveResult = SAVEFILE_SUCCESS;
    	String iFilePath;
    	String iFileDir;
        String status = Environment.getExternalStorageState();
        File dir;
        if(status.equals(Environment.MEDIA_MOUNTED)){			//判断设备是否装有内存卡
        	// This uses the same concatenation as the Excel save: xmlPath needs separators at both
        	// ends so that root, xmlPath and xmlName join into one path.
        	iFileDir = Environment.getExternalStorageDirectory().getAbsolutePath()+xmlPath;
	        dir = new File(iFileDir);  
	        if (!dir.exists()) {                           //判断保存目录是否存在，如果不存则创建文件夹
	            try{
	                dir.mkdirs();
	            }catch(Exception e){
	            	e.printStackTrace();
	            }        	        	
	        }
	        iFilePath= iFileDir+xmlName;
	        dir = new File(iFilePath);  
	        // The file is created up front when absent; the FileWriter below opens it in append
	        // mode either way.
	        if (!dir.exists()) {       
	            try{
	            	dir.createNewFile();
	            }catch(Exception e){
	            	e.printStackTrace();
	            }        	
	        }	 
	        try { 					
	    	    // Append mode plus the newline below means each call adds datas after any earlier
	    	    // content. Repeated saves of whole XML documents therefore leave several documents
	    	    // back to back in one file.
	    	    FileWriter fw = new FileWriter(iFilePath, true); 		//true表示追加
	    	    BufferedWriter bw = new BufferedWriter(fw); 
	    	    bw.write(datas); 
	    	    bw.newLine(); 
	    	    bw.flush(); 
	    	    bw.close(); 
	    	    fw.close(); 
	    	    saveResult =SAVEFILE_SUCCESS;        
	        } catch (IOException e) {
            	e.printStackTrace();
	    	    // Any IOException while opening, writing, flushing or closing maps to
	    	    // SAVEFILE_FAIL_WRITE_ERROR.
	    	    saveResult =SAVEFILE_FAIL_WRITE_ERROR;     	    
	        }
        }
        else{     
        	// Without a mounted card, no directory or file is touched.
        	saveResult = SAVEFILE_FAIL_SDCARD_ERROR;
        	Log.i("writeToPublicXml","未检测到内存卡，请检查内存卡");
        }        	
        return saveResult;
    }
}

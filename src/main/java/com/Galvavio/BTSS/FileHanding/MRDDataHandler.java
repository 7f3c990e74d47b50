/*
 * SAX callbacks that rebuild a list of MDUpDataPro records from XML shaped like the output of
 * MDDataSaveXML.writeMDUpDataProToString. startDocument creates the list. startElement opens a
 * record on each MDReadingData tag and clears the text buffer, and characters gathers text.
 * endElement turns the gathered text into the field named by the closing tag, and files the record
 * when MDReadingData closes. getUserList returns the result once parsing ends.
 */
package com.Galvavio.BTSS.FileHanding;

import com.Galvavio.BTSS.MRDData.MDUpDataPro;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MRDDataHandler extends DefaultHandler{			//SAX方式解析XML文件 
	/**
	 * This is null until startDocument runs, so calling getUserList before parsing returns null.
	 */
	private ArrayList<MDUpDataPro> list = null;
	private MDUpDataPro MDP = null;
	private String content;		
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		list = new ArrayList<MDUpDataPro>();
		//文档开始时创建一个ArrayList集合 
		//在读到MDReadingData标签时创建MDUpDataPro
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		content = "";			//文本可能分多次回调，每个元素开始时清空
		// Matching on localName needs a parser that reports local names; a parser that leaves
		// localName empty matches no tag. A missing or non-numeric Meter_PID makes parseInt throw
		// NumberFormatException, which ends the parse.
		if (localName.equals("MDReadingData")) {
			MDP = new MDUpDataPro();
			MDP.setM_Meter_PID(Integer.parseInt(attributes.getValue("Meter_PID")));	
			
			MDP.setM_Meter_ID(attributes.getValue("Meter_ID"));
			MDP.setM_Meter_ReadTime(attributes.getValue("Meter_ReadTime"));			
		}
	}
	@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// Tags not listed below, such as the MDReadingDatas root, are ignored.
		if (localName.equals("MDReadingData")) {
			list.add(MDP);
			
		} 
		else if (localName.equals("Meter_Type")) {			
			// Each child tag must sit inside an MDReadingData, since it writes into the current
			// record. For example, for <Meter_PN>3</Meter_PN> the content is "3", so the PN
			// becomes 3.
			MDP.setM_Meter_Type(Integer.parseInt(content));
		} 
		else if (localName.equals("Meter_PN")) {			
			MDP.setM_Meter_PN(Integer.parseInt(content));
		}
		else if (localName.equals("Meter_MDRSSI")) {  
			// The narrowing cast keeps only the low 8 bits, so "200" becomes -56.
			MDP.setM_Meter_MDRSSI((byte) Integer.parseInt(content));
		} 
		else if (localName.equals("Meter_ValveFault")) { 	
			MDP.setM_Meter_valveFault(Integer.parseInt(content));
		} 
		else if (localName.equals("Meter_DataDirection")) { 
			MDP.setM_Meter_DataDirection(Integer.parseInt(content));
		} 
		else if (localName.equals("Meter_MeasurementMode")){
			MDP.setM_Meter_MeasurementMode(Integer.parseInt(content));
		}
		else if (localName.equals("Meter_MeasureMode")){
			// Both tag spellings fill the same measurement-mode field.
			MDP.setM_Meter_MeasurementMode(Integer.parseInt(content)); 
		}	
		else if (localName.equals("Meter_RPR")){
			MDP.setM_Meter_RPR(Byte.parseByte(content)); 
		}			
		else if (localName.equals("Meter_bAttack")) { 
			MDP.setM_Meter_bAttack(Integer.parseInt(content));
		} 
		else if (localName.equals("Meter_PowerFail")) { 
			MDP.setM_Meter_powerFail(Integer.parseInt(content));
		} 
		else if (localName.equals("Meter_DER")) { 
			MDP.setM_Meter_DER(Integer.parseInt(content));
		} 
		else if (localName.equals("Meter_ValveState")){
			MDP.setM_Meter_ValveState(Integer.parseInt(content));
		} 		
		else if (localName.equals("Meter_Voltage")) {
			MDP.setM_Meter_Voltage(Double.parseDouble(content));
		}
		else if (localName.equals("Meter_Reading")) {
			MDP.setM_Meter_Reading(Double.parseDouble(content));
		}
		
		else if (localName.equals("Meter_UserName")) {
			MDP.setM_Meter_UserName(content);
		}
		else if (localName.equals("Meter_UserAddr")) {
			MDP.setM_Meter_UserAddr(content);
		} 
		else if (localName.equals("Meter_UserPhone")) {
			MDP.setM_Meter_UserPhone(content);
		} 
	}
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		content = (content == null ? "" : content) + new String(ch, start, length);
	}
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	public ArrayList<MDUpDataPro> getUserList() {
		return list;
	}
}

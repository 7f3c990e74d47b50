/*
 * Tests MDDataSaveXML. Readings are written to an XML string and parsed back by MRDDataHandler,
 * field by field; user settings are checked against their exact XML text; and the string is saved
 * to private storage and appended on external storage. The public save returns one of the class's
 * SAVEFILE codes instead of throwing, so the test drives each outcome in turn: no card, two
 * successes, and a folder in the file's place.
 */
package com.Galvavio.BTSS.FileHanding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.Galvavio.BTSS.Activity.MRDMainActivity;
import com.Galvavio.BTSS.MRDData.MDUpDataPro;
import com.Galvavio.BTSS.MRDData.MRDAPPUser;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class MDDataSaveXMLTest {

	private MRDMainActivity activity;
	private MDDataSaveXML xml = new MDDataSaveXML();
	private ArrayList<MDUpDataPro> readings = new ArrayList<MDUpDataPro>();

	@Before
	public void start() {
		activity = Robolectric.setupActivity(MRDMainActivity.class);
		// Each field gets a distinct value per reading, with signed RSSI values of -51 and -52 and
		// fractional readings of 12.25 and 24.5, so a dropped sign, a swapped field or lost
		// decimals would fail the round trip.
		for (int i = 1; i <= 2; i++) {
			MDUpDataPro reading = new MDUpDataPro();
			reading.setM_Meter_PID(10000 + i);
			reading.setM_Meter_ID("2001700" + i);
			reading.setM_Meter_ReadTime("2026-12-16 08:3" + i);
			reading.setM_Meter_Type(i);
			reading.setM_Meter_PN(i + 2);
			reading.setM_Meter_MDRSSI((byte) (-50 - i));
			reading.setM_Meter_DataDirection(i - 1);
			reading.setM_Meter_MeasurementMode(i - 1);
			reading.setM_Meter_bAttack(i - 1);
			reading.setM_Meter_DER(i);
			reading.setM_Meter_powerFail(i - 1);
			// This gives voltages of 4.5 and 5.5.
			reading.setM_Meter_Voltage(3.5 + i);
			reading.setM_Meter_Reading(12.25 * i);
			reading.setM_Meter_UserName("User " + i);
			reading.setM_Meter_UserPhone("1380000000" + i);
			reading.setM_Meter_UserAddr("Road " + i);
			readings.add(reading);
		}
	}

	@Test
	public void readingsXmlIsParsedBackIntoTheSameReadings() throws Exception {
		// android.util.Xml.parse needs the native Expat that Robolectric lacks, so the JDK's
		// namespace-aware SAX parser takes its place
		SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
		factory.setNamespaceAware(true);
		MRDDataHandler handler = new MRDDataHandler();
		// The string from writeMDUpDataProToString goes straight to the parser, with no file in
		// between.
		factory.newSAXParser().parse(new InputSource(new StringReader(xml.writeMDUpDataProToString(readings))), handler);

		List<MDUpDataPro> back = handler.getUserList();
		// The readings come back in the order they were written.
		assertEquals(2, back.size());
		for (int i = 0; i < 2; i++) {
			MDUpDataPro a = readings.get(i), b = back.get(i);
			assertEquals(a.getM_Meter_PID(), b.getM_Meter_PID());
			assertEquals(a.getM_Meter_ID(), b.getM_Meter_ID());
			assertEquals(a.getM_Meter_ReadTime(), b.getM_Meter_ReadTime());
			assertEquals(a.getM_Meter_Type(), b.getM_Meter_Type());
			assertEquals(a.getM_Meter_PN(), b.getM_Meter_PN());
			assertEquals(a.getM_Meter_MDRSSI(), b.getM_Meter_MDRSSI());
			assertEquals(a.getM_Meter_DataDirection(), b.getM_Meter_DataDirection());
			assertEquals(a.getM_Meter_MeasurementMode(), b.getM_Meter_MeasurementMode());
			assertEquals(a.getM_Meter_bAttack(), b.getM_Meter_bAttack());
			assertEquals(a.getM_Meter_DER(), b.getM_Meter_DER());
			assertEquals(a.getM_Meter_powerFail(), b.getM_Meter_powerFail());
			// A delta of 0 demands exact doubles, which holds here because 4.5, 5.5, 12.25 and
			// 24.5 are all exact in binary.
			assertEquals(a.getM_Meter_Voltage(), b.getM_Meter_Voltage(), 0);
			assertEquals(a.getM_Meter_Reading(), b.getM_Meter_Reading(), 0);
			assertEquals(a.getM_Meter_UserName(), b.getM_Meter_UserName());
			assertEquals(a.getM_Meter_UserPhone(), b.getM_Meter_UserPhone());
			assertEquals(a.getM_Meter_UserAddr(), b.getM_Meter_UserAddr());
		}
	}

	@Test
	public void userSettingsBecomeXml() {
		MRDAPPUser user = new MRDAPPUser();
		user.setChangeTime("2026-12-16");
		user.setUserName("admin");
		user.setPassWord("1234");
		user.setIPAddr("127.0.0.1");
		user.setInternetPort("8080");
		user.setNetworkEnable("1");
		user.setB11BEnable("0");
		// The text only has to contain this element, so anything before or after it, such as an
		// XML declaration, still passes.
		String text = xml.writeUserToString(user);
		assertTrue(text, text.contains("<MRDAPPUser ChangeTime=\"2026-12-16\"><UserName>admin</UserName>"
				+ "<PassWord>1234</PassWord><IPAddr>127.0.0.1</IPAddr><Port>8080</Port>"
				+ "<NetworkEnable>1</NetworkEnable><B11BEnable>0</B11BEnable></MRDAPPUser>"));
	}

	@Test
	public void privateSaveKeepsTheTextInAppStorage() throws Exception {
		String text = xml.writeMDUpDataProToString(readings);
		// writeToPrivateXml returns true on success, and its file is read back through
		// openFileInput as UTF-8.
		assertTrue(xml.writeToPrivateXml(activity, text, "readings.xml"));
		InputStream in = activity.openFileInput("readings.xml");
		assertEquals(text, new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
	}

	@Test
	public void publicSaveAppendsOnTheCardOrSaysWhyNot() throws Exception {
		String text = xml.writeMDUpDataProToString(readings);
		// Before the card is marked mounted, the call returns SAVEFILE_FAIL_SDCARD_ERROR; a null
		// Context is accepted on every path this test takes.
		assertEquals(MDDataSaveXML.SAVEFILE_FAIL_SDCARD_ERROR, xml.writeToPublicXml(null, text, "/Meter/", "readings.xml"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Two successful saves append, so the file ends up holding the text twice, each copy
		// followed by the platform line separator.
		assertEquals(MDDataSaveXML.SAVEFILE_SUCCESS, xml.writeToPublicXml(null, text, "/Meter/", "readings.xml"));
		assertEquals(MDDataSaveXML.SAVEFILE_SUCCESS, xml.writeToPublicXml(null, text, "/Meter/", "readings.xml"));
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Meter/readings.xml");
		String nl = System.lineSeparator();
		assertEquals(text + nl + text + nl, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

		// a folder in the file's place cannot be written
		new File(file.getParentFile(), "folder.xml").mkdirs();
		// When the path names a directory, the write fails and SAVEFILE_FAIL_WRITE_ERROR comes
		// back instead of an exception.
		assertEquals(MDDataSaveXML.SAVEFILE_FAIL_WRITE_ERROR, xml.writeToPublicXml(null, text, "/Meter/", "folder.xml"));
	}
}

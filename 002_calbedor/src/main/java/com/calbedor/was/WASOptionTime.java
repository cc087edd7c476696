/*
 * Builds a Calendar for the current moment in a chosen time zone and renders it as month/day/year
 * text or as a java.sql.Timestamp. The no-argument constructor uses the default calendar, and the
 * one-int constructor builds a fixed-offset zone from an hour difference. parseDaylightSavingTime
 * replaces the calendar with one whose zone also follows daylight-saving rules. Those rules live
 * in static fields shared by every instance, so setStrStartRule and setStrEndRule must be called
 * before it. The two-int constructor leaves the calendar null, so getTimeStamp on such an instance
 * needs parseDaylightSavingTime to run first.
 */
package com.calbedor.was;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class WASOptionTime
{
	private Calendar m_oCalendar = null; 
	/*
		Operations:
		1. Parse the daylight saving time;
		2. Give the standard time: mm/dd/yyyy hh:mm:ss am/pm.
	*/
	private static String m_strStandardTimeStyle = "mm/dd/yyyy hh:mm:ss pm";

	/**
	 * Each rule has the form month_dayOfWeekInMonth_dayOfWeek_time, all integers, and is passed to
	 * SimpleTimeZone.setStartRule or setEndRule; because the fields are static, setting a rule on
	 * one instance changes it for all instances.
	 */
	private static String m_strStartRule ="";
	private static String m_strEndRule = "";

	public WASOptionTime()
	{
		m_oCalendar = Calendar.getInstance();	
	}

	public WASOptionTime(int iTimeDifference) throws Exception
	{
		try
		{
			// Hours become milliseconds, so 8 gives 28,800,000; only the first ID the JVM reports
			// for that raw offset is used.
			String[] strTimeZoneID = TimeZone.getAvailableIDs( iTimeDifference * 60 * 60 * 1000);
			if (strTimeZoneID.length == 0) 
			{
				throw new Exception("对不起，在计算指定时区的时候没有找到该时区的标准时间标示(Util.gettime)");
			}

			// The ID serves only as the zone's name; the SimpleTimeZone carries the offset itself
			// and has no daylight-saving rule here.
			SimpleTimeZone localTimeZone = new SimpleTimeZone(iTimeDifference * 60 * 60 * 1000,strTimeZoneID[0]);
			m_oCalendar = new GregorianCalendar(localTimeZone);
			java.util.Date d = new java.util.Date();
			m_oCalendar.setTime(d);
		}
		catch(Exception e)
		{
			throw e;
		}
		//如果计算时间错误，那么返回默认时间
		if (m_oCalendar == null ) m_oCalendar = Calendar.getInstance(); 
	}

	public WASOptionTime(int iTimeDifference,int iDaylightDifference) throws Exception
	{
		// Not implemented: the calendar stays unset
	}
	public Calendar getCalendar()
	{
		//返回得到计算后的时间
		return m_oCalendar;
	}
	public String getStrStandardStyleTime()
	{
		String strTime = "";
		Object o = null;
		int iAmPm = 0;
		String strYear = "";
		String strMonth = "";
		String strDay = "";
		String strHours = "";
		String strSecond = "";
		String strMinute = "";
		String strPm="";

		// Without a calendar the method returns an empty string.
		if(m_oCalendar != null)
		{
			o = new Integer(m_oCalendar.get(Calendar.YEAR));
			strYear = ((Integer)o).toString();
			// Calendar.MONTH is zero-based, hence the +1; each part shorter than two digits gets a
			// leading zero, so 7 becomes "07".
			o = new Integer(m_oCalendar.get(Calendar.MONTH)+1);
			strMonth = ((Integer)o).toString();
			if (strMonth.length() == 1) strMonth = "0" + strMonth;
			
			o = new Integer(m_oCalendar.get(Calendar.DATE));
			strDay = ((Integer)o).toString();
			if (strDay.length() == 1) strDay = "0" + strDay;
			
			iAmPm = m_oCalendar.get(Calendar.AM_PM);
			
			// Hours come from HOUR_OF_DAY (0–23) while the suffix comes from AM_PM, so two in the
			// afternoon prints as hour 14 followed by PM.
			o = new Integer(m_oCalendar.get(Calendar.HOUR_OF_DAY));  
			strHours = ((Integer)o).toString();
			if (strHours.length() == 1) strHours = "0" + strHours;
			
			o = new Integer(m_oCalendar.get(Calendar.MINUTE));
			strMinute = ((Integer)o).toString();
			if (strMinute.length() == 1) strMinute = "0" + strMinute;
			
			o = new Integer(m_oCalendar.get(Calendar.SECOND));
			strSecond = ((Integer)o).toString();
			if (strSecond.length() == 1) strSecond = "0" + strSecond;
			
			if (iAmPm == Calendar.AM) strPm = "AM";
			else if (iAmPm == Calendar.PM) strPm = "PM";
			strTime  = strMonth + "/" + strDay + "/" + strYear+" " + strHours + ":" + strMinute + ":" + strSecond+ " " +strPm;
		}
		return strTime;
	}

	public Timestamp getTimeStamp()
	{
		Object o = null;
		// This Timestamp constructor takes years since 1900 and a zero-based month, which
		// Calendar.MONTH already is; milliseconds are scaled to nanoseconds, so 250 becomes
		// 250,000,000.
		return new Timestamp(m_oCalendar.get(Calendar.YEAR)-1900,		//year;
							m_oCalendar.get(Calendar.MONTH),//month;
							m_oCalendar.get(Calendar.DATE),	//date;
							m_oCalendar.get(Calendar.HOUR_OF_DAY),	//hourOfDay;
							m_oCalendar.get(Calendar.MINUTE),	//minute
							m_oCalendar.get(Calendar.SECOND),	//second;
							m_oCalendar.get(Calendar.MILLISECOND) * 1000000	//nanos
							);
	}

	public static void main(String args[])
	{
		try{
			File inFile = new File("e:\\was123\\was41\\bench\\wcmtemp\\wcmsiteconfbak.xml");
			FileInputStream fin = new FileInputStream(inFile);
			BufferedInputStream bin = new BufferedInputStream(fin);

			// The output is opened in append mode, so each run adds to what earlier runs wrote.
			FileOutputStream fout = new FileOutputStream("e:\\was123\\was41\\bench\\wcmtemp\\wcmsiteconfbaktemp.xml",true);
			BufferedOutputStream bout = new BufferedOutputStream(fout);

			int count = 0;
			int len =0;
			byte[] buffer = new byte[4092];
			boolean isUnicode = false;
			
			// The first block is written without its first 18 bytes
			while(( count = bin.read(buffer) ) != -1)
			{
				if(!isUnicode)
				{
					System.out.println(isUnicode);
					System.out.println(count);
					System.out.println(buffer.length);
					bout.write(buffer,18,buffer.length-18);
					isUnicode = true;

				}
				else
				{
					System.out.println(isUnicode);
					System.out.println(count);
					bout.write(buffer,0,count);
				}
				
			}

			System.out.println("aaaa");
			fin.close();
			bin.close();
			bout.close();

		}
		catch(Exception e)
		{e.printStackTrace(System.out);}
	}

	public void parseDaylightSavingTime(int iTimeDifference) throws Exception
	{
		try
		{
			String[] strTimeZoneID = TimeZone.getAvailableIDs( iTimeDifference * 60 * 60 * 1000);
			if (strTimeZoneID.length == 0) 
			{
				throw new Exception("对不起，在计算指定时区的时候没有找到该时区的标准时间标示(Util.gettime)");
			}

			SimpleTimeZone localTimeZone = new SimpleTimeZone(iTimeDifference * 60 * 60 * 1000,strTimeZoneID[0]);
			//StartRule解析
			int iMonth = 0;
			int iDayOfWeekInMonth = 0;
			int iDayOfWeek = 0;
			int iTime = 0;
			
			// Each rule must split into at least four integers; "2_2_1_7200000" means the second
			// Sunday (1) of March (month 2, zero-based) at 7,200,000 ms, which is 02:00.
			String[] arrStartRule = PTools.splitString(m_strStartRule,"_");
			
			iMonth = Integer.parseInt(arrStartRule[0]);
			iDayOfWeekInMonth = Integer.parseInt(arrStartRule[1]);
			iDayOfWeek	= Integer.parseInt(arrStartRule[2]);
			iTime = Integer.parseInt(arrStartRule[3]);

			localTimeZone.setStartRule(iMonth, iDayOfWeekInMonth, iDayOfWeek, iTime);
			
			String[] arrEndRule = PTools.splitString(m_strEndRule,"_");
			iMonth = Integer.parseInt(arrEndRule[0]);
			iDayOfWeekInMonth = Integer.parseInt(arrEndRule[1]);
			iDayOfWeek	= Integer.parseInt(arrEndRule[2]);
			iTime = Integer.parseInt(arrEndRule[3]);
			
			localTimeZone.setEndRule(iMonth, iDayOfWeekInMonth, iDayOfWeek, iTime);
			
			// The calendar is replaced only after both rules parse, so any parse error reaches the
			// caller and leaves the previous calendar in place.
			m_oCalendar = new GregorianCalendar(localTimeZone);
			java.util.Date d = new java.util.Date();
			m_oCalendar.setTime(d);
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	public void setStrEndRule(String strEndRule)
	{
		m_strEndRule = strEndRule;
	}

	public void setStrStartRule(String strStartRule)
	{
		m_strStartRule = strStartRule;
	}
}

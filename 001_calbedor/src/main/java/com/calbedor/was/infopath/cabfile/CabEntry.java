/*
 * Wraps one file record as a public entry. The name and the packed date and time are decoded once,
 * in the constructor, while size and attributes are read straight from the record.
 */
package com.calbedor.was.infopath.cabfile;

import java.util.Calendar;

public class CabEntry implements CabConstants {

	CabEntry(CFFile cffile) {
		m_oCFFile = cffile;
		// A name with the UTF bit set decodes as UTF-8; any other name uses the platform default
		// charset.
		if ((cffile.attribs & _A_NAME_IS_UTF) != 0) {
			try {
				m_sName = new String(cffile.szName, "UTF-8");
			} catch (Exception e) {
			}
		} else {
			m_sName = new String(cffile.szName);
		}

		// The date holds the year as an offset from 1980 above bit 9, the month in bits 5 to 8 and
		// the day in bits 0 to 4. The time holds the hour above bit 11 and the minute in bits 5 to
		// 10.
		int year = (cffile.date >> 9) + 1980;
		int month = (cffile.date >> 5) & 0x000F;
		int day = (cffile.date >> 0) & 0x001F;
		int hour = cffile.time >> 11;
		int minute = (cffile.time >> 5) & 0x003F;
		int second = (cffile.time << 1) & 0x001E;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// Calendar months are zero-based, so a stored month of 3 becomes 2.
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		cal.set(Calendar.MILLISECOND, 0);
		m_tTime = cal.getTimeInMillis();
	}


	public String getName() {
		return m_sName;
	}


	public long getSize() {
		return m_oCFFile.cbFile;
	}


	public long getTime() {
		return m_tTime;
	}


	public int getAttribute() {
		return m_oCFFile.attribs;
	}

	public boolean isReadonly() {
		return (m_oCFFile.attribs & _A_RDONLY) != 0;
	}


	public boolean isHidden() {
		return (m_oCFFile.attribs & _A_HIDDEN) != 0;
	}


	public boolean isSystem() {
		return (m_oCFFile.attribs & _A_SYSTEM) != 0;
	}

	private String m_sName;

	private long m_tTime;

	private CFFile m_oCFFile;
}

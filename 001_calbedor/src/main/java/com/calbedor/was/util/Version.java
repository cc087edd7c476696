/*
 * Holds the fixed build string that getVersion returns to callers.
 */
package com.calbedor.was.util;

public final class Version
{
	static String strVersion = "V5.0 Build2048";
	
	public final static String getVersion()
	{
		return strVersion;	
	}
}

/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

/** A stored object of a field: its file name and suffix (with the dot, "" when none). */
public class TRSFieldInfo
{
	public String strName;
	public String strSuffix;
	public String strContentType;
	public int iSize;
}

/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

/** One class of TRSResultSet.classResult: its value, the records in it and the times the value occurs. */
public class ClassInfo
{
	public String strValue;
	public int iValidNum;
	public int iRecordNum;
}

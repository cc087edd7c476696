/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

/** Records a search found in one database (name without owner). */
public class SectionInfo
{
	public String strName;
	public int iRecordNum;
}

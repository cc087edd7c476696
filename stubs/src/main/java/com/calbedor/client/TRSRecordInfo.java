/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

/** The current record of a result set: the name of its database and its record number. */
public class TRSRecordInfo
{
	public String strName;
	public long lRecordID;
}

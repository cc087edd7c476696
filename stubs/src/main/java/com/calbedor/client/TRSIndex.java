/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

/** An index of a database column: the column, its type, and the record numbers the index covers. */
public class TRSIndex
{
	public String strColumn;
	public int iColType;
	public int iDivRecordID;
	public int iMaxRecordID;
}

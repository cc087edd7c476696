/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

/** Statistics of a database. */
public class TRSDataProperty
{
	public String strName;
	public long lRecordNum;
	public int iColumnNum;
	public String strUpdateDate;
}

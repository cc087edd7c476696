/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

/** What loadRecords did: loaded and failed record counts, a fatal error code (0 = none) and the file of failed records. */
public class RecordReport
{
	public long lSuccessNum;
	public long lFailureNum;
	public long lFatalErrorNo;
	/** The failed records with their reasons, or null when none failed. */
	public String WrongFile;
}

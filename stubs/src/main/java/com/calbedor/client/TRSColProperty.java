/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

/** Index statistics of a column: the words indexed (IndexSize) and the empty values (IndexMinus). */
public class TRSColProperty
{
	public String strColumn;
	public int IndexSize;
	public int IndexMinus;
}

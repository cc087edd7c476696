/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

/** A hit in a field value: start offset and length, in characters. */
public class TRSHitPoint
{
	public int iCStart;
	public int iCLength;
}

/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

import com.calbedor.client.engine.EngineException;

/** The error of every client call; getErrorString() is "code,message". */
public class TRSException extends Exception
{
	private final int code;

	public TRSException(String message)
	{
		super(message);
		this.code = -1;
	}

	public TRSException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	TRSException(EngineException e)
	{
		super(e.getMessage(), e);
		this.code = e.getCode();
	}

	public int getErrorCode()
	{
		return code;
	}

	public String getErrorString()
	{
		return code + "," + getMessage();
	}
}

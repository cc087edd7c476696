/*
 * Stand-in for the full-text database server: the error the in-process engine raises.
 * Both client APIs (com.calbedor.client and com.eprobiti.trs) turn it into their own TRSException.
 */
package com.calbedor.client.engine;

public class EngineException extends Exception
{
	/** Error codes of the engine. */
	public static final int LOGIN = 1001;
	public static final int NOT_CONNECTED = 1002;
	public static final int NO_OBJECT = 1003;
	public static final int EXISTS = 1004;
	public static final int SYNTAX = 1005;
	public static final int BAD_VALUE = 1006;
	public static final int NO_RECORD = 1007;
	public static final int IO = 1008;
	public static final int NOT_SUPPORTED = 1009;
	public static final int HOST = 1010;

	private final int code;

	public EngineException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}

	/** "code,message", the form the callers split on ",". */
	public String getErrorString()
	{
		return code + "," + getMessage();
	}
}

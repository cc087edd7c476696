package com.calbedor.pool.jdbc;

/**
 * Checked exception for pool config format errors.
 */
public class TRSPoolException extends Exception
{
	/**
	 * TRSPoolException.java 的构造函数.
	 */
	public TRSPoolException()
	{
		super();
	}

	/**
	 * TRSPoolException.java 的构造函数.
	 *
	 * @param detailMessage java.lang.String
	 */
	public TRSPoolException(String detailMessage)
	{
		super(detailMessage);
	}
}

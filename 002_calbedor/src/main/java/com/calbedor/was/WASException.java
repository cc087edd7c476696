/*
 * Exception that carries a structured error record: a number, a type, a channel ID, error text,
 * its source and detail, and the servlet, error, abort and retry URLs. Both constructors first
 * fill every field with defaults (number -1, type 4, a fixed default error text, empty strings
 * elsewhere). The message constructor then overwrites the number, error, source and detail from
 * the parsed message. Callers can change any field afterwards through the plain setter and getter
 * pairs.
 */
package com.calbedor.was;

public class WASException extends Exception
{
	int		m_ErrorNumber;
	int		m_ErrorType;
	String	m_ChannelID;
	String	m_Error;
	String	m_ErrorFrom;
	String	m_ErrorDetail;
	String	m_ErrorServlet;
	String	m_ErrorURL;
	String	m_AbortURL;
	String	m_RetryURL;
	
	public WASException()
	{
		super();
		setErrorNumber(-1);
		setErrorType(4);
		setChannelID("");
		setError("未知的错误");
		setErrorFrom("");
		setErrorDetail("");
		setErrorServlet("");
		setErrorURL("");
		setAbortURL("");
		setRetryURL("");
	}
	
	public WASException(String msg)
	{
		super( msg );
		
		int iNumber = -1;
		String sError = "未知的错误";
		String sFrom = "";
		String sDetail = "";

		setErrorNumber(-1);
		setErrorType(4);
		setChannelID("");
		setError("未知的错误");
		setErrorFrom("");
		setErrorDetail("");
		setErrorServlet("");
		setErrorURL("");
		setAbortURL("");
		setRetryURL("");

		// Message format: number#error#from[#detail]
		try
		{
			// Any failure while splitting is swallowed by the outer catch, so the exception keeps
			// its defaults and the raw text is still available from getMessage.
			String[] arr = PTools.splitString(msg,"#");
			// With fewer than three fields nothing is overwritten, and fields past the fourth are
			// ignored; for example "12#Timeout#Gateway" gives number 12, error "Timeout" and
			// source "Gateway", and leaves the detail empty.
			if(arr.length >= 3)
			{
				try
				{
					// A non-numeric first field such as "E12" falls back to -1, while the other
					// fields are still taken.
					iNumber = Integer.parseInt(arr[0]);
				}
				catch(NumberFormatException killedException)
				{
					iNumber = -1;
				}
				sError = arr[1];
				sFrom = arr[2];

				setErrorNumber(iNumber);
				setError(sError);
				setErrorFrom(sFrom);
				if( arr.length >= 4 )
				{
					sDetail = arr[3];
					setErrorDetail(sDetail);
				}
			}
		}
		catch(Exception ee)
		{
		}
	}
	
	public void setErrorNumber(int nErrorNumber)
	{
		m_ErrorNumber = nErrorNumber;
	}

	public int getErrorNumber()
	{
		return m_ErrorNumber;
	}

	public void setErrorType(int nErrorType)
	{
		m_ErrorType = nErrorType;
	}

	public int getErrorType()
	{
		return m_ErrorType;
	}

	public void setChannelID(String sChannelID)
	{
		m_ChannelID = sChannelID;
	}

	public String getChannelID()
	{
		return m_ChannelID;
	}
	
	public void setError(String sError)
	{
		m_Error = sError;
	}

	public String getError()
	{
		return m_Error;
	}
	
	public void setErrorFrom(String sErrorFrom)
	{
		m_ErrorFrom = sErrorFrom;
	}

	public String getErrorFrom()
	{
		return m_ErrorFrom;
	}

	public void setErrorDetail(String sErrorDetail)
	{
		m_ErrorDetail = sErrorDetail;
	}

	public String getErrorDetail()
	{
		return m_ErrorDetail;
	}

	public void setErrorServlet(String sErrorServlet)
	{
		m_ErrorServlet = sErrorServlet;
	}

	public String getErrorServlet()
	{
		return m_ErrorServlet;
	}

	public void setErrorURL(String sErrorURL)
	{
		m_ErrorURL = sErrorURL;
	}

	public String getErrorURL()
	{
		return m_ErrorURL;
	}

	public void setAbortURL(String sAbortURL)
	{
		m_AbortURL = sAbortURL;
	}

	public String getAbortURL()
	{
		return m_AbortURL;
	}

	public void setRetryURL(String sRetryURL)
	{
		m_RetryURL = sRetryURL;
	}

	public String getRetryURL()
	{
		return m_RetryURL;
	}
}

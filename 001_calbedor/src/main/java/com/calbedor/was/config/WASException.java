/*
 * Application exception whose message text carries structured fields in the form
 * 'number#message#source#detail', as built by WASEncoding. Both message constructors take the
 * pieces PTools.splitString returns for '#' and fill the error number, message, source and detail.
 * The channel, servlet and URL fields are filled only through setters. Every getter passes its
 * stored value through WASTools.convOutput, while setters store values as given.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASTools;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.StringUtil;

public class WASException extends Exception {
    private static final long serialVersionUID = -5304401244719758724L;
    /**
     * Stays 0 when the message has fewer than three pieces, and becomes -1 when the first piece is
     * not an integer.
     */
    private int m_iErrorNumber;
    private String m_strError = "";
    /**
     * This field and the servlet and URL fields below are never filled by the constructors; they
     * stay null until their setters are called.
     */
    private String m_strChannelID;
    private String m_strErrorFrom = "";
    /**
     * Starts as '' so that the constructors can append detail pieces to it.
     */
    private String m_strErrorDetail = "";
    private String m_strErrorServlet;
    private String m_strErrorURL;
    private String m_strAbortURL;
    private String m_strRetryURL;

    public WASException() {
        super();
    }

    /**
     * 按"错误号#错误信息#错误来源#错误详情"的格式解析异常信息
     * @param s java.lang.String
     */
    public WASException(String s) {
        super(s);
        // At debug level 2, this exception's own stack trace is printed to standard output before
        // parsing.
        if (WASDebug.isDebugLevel(2))
            printStackTrace(System.out);
        try {
            String[] errors = PTools.splitString(s, "#");
            // With fewer than three pieces every parsed field keeps its default, and only the
            // super message carries the text.
            if (errors.length >= 3) {
                try {
                    m_iErrorNumber = Integer.parseInt(errors[0]);
                } catch (NumberFormatException ne) {
                    m_iErrorNumber = -1;
                }
                m_strError = errors[1];
                m_strErrorFrom = errors[2];
                if (errors.length >= 4) {
                    // Pieces from the fourth onward are joined again with '#', so a detail that
                    // contains '#' survives. Example: pieces [1001, Bad, WASEncoding.x, a, b] give
                    // the detail 'a#b'.
                    for (int i = 3; i < errors.length; i++) {
                        if (m_strErrorDetail != null
                                && m_strErrorDetail.length() != 0)
                            m_strErrorDetail += "#";
                        m_strErrorDetail += errors[i];
                    }
                }
            }
        } catch (Exception e) {
			// Parsing errors are logged and swallowed, so a malformed message does not stop
			// construction.
			Log4JTool.error(e);
        }
    }

    /**
     * 按"错误号#错误信息#错误来源#错误详情"的格式解析异常信息，无详情时使用原异常的信息
     * @param s java.lang.String
     */
    public WASException(String s, Exception ex) {
        // Only the message goes to super; ex is read just for the debug trace and for the fallback
        // detail below.
        super(s);
        // Here the cause's stack trace is printed, not this exception's, so ex must be non-null
        // whenever debug level 2 is active.
        if (WASDebug.isDebugLevel(2))
            ex.printStackTrace(System.out);
        try {
            String[] errors = PTools.splitString(s, "#");
            if (errors.length >= 3) {
                try {
                    m_iErrorNumber = Integer.parseInt(errors[0]);
                } catch (NumberFormatException ne) {
                    m_iErrorNumber = -1;
                }
                m_strError = errors[1];
                m_strErrorFrom = errors[2];
                if (errors.length >= 4) {
                    for (int i = 3; i < errors.length; i++) {
                        if (m_strErrorDetail != null
                                && m_strErrorDetail.length() != 0)
                            m_strErrorDetail += "#";
                        m_strErrorDetail += errors[i];
                    }
                }
                // If no fourth piece gave a detail, the cause's message becomes the detail; this
                // runs only after at least three pieces were parsed.
                if (StringUtil.isEmpty(m_strErrorDetail))
                    m_strErrorDetail = ex.getMessage();
            }
        } catch (Exception e) {
			Log4JTool.error(e);
        }
    }
    
    public int getErrorNumber() {
        // Passes the stored number through WASTools.convOutput and Integer.parseInt, so a
        // non-numeric result from convOutput would throw NumberFormatException.
        return Integer.parseInt(WASTools.convOutput(m_iErrorNumber));
    }

    public void setErrorNumber(int errorNumber) {
        m_iErrorNumber = errorNumber;
    }

    public String getAbortURL() {
        // Like every getter here, this returns the convOutput form of the value, not the raw value
        // stored by setAbortURL.
        return WASTools.convOutput(m_strAbortURL);
    }

    public void setAbortURL(String abortURL) {
        m_strAbortURL = abortURL;
    }

    public String getChannelID() {
        return WASTools.convOutput(m_strChannelID);
    }

    public void setChannelID(String channelID) {
        m_strChannelID = channelID;
    }

    public String getError() {
        return WASTools.convOutput(m_strError);
    }

    public void setError(String error) {
        m_strError = error;
    }

    public String getErrorDetail() {
        return WASTools.convOutput(m_strErrorDetail);
    }

    public void setErrorDetail(String errorDetail) {
        m_strErrorDetail = errorDetail;
    }

    public String getErrorFrom() {
        return WASTools.convOutput(m_strErrorFrom);
    }

    public void setErrorFrom(String errorFrom) {
        m_strErrorFrom = errorFrom;
    }

    public String getErrorServlet() {
        return WASTools.convOutput(m_strErrorServlet);
    }

    public void setErrorServlet(String errorServlet) {
        m_strErrorServlet = errorServlet;
    }

    public String getErrorURL() {
        return WASTools.convOutput(m_strErrorURL);
    }

    public void setErrorURL(String errorURL) {
        m_strErrorURL = errorURL;
    }

    public String getRetryURL() {
        return WASTools.convOutput(m_strRetryURL);
    }

    public void setRetryURL(String retryURL) {
        m_strRetryURL = retryURL;
    }
}

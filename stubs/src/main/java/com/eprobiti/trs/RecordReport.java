// Stand-in for the full-text server's older client library (com.eprobiti.trs): what
// TRSDataBase.loadRecords() did.
package com.eprobiti.trs;

public class RecordReport {
    public long lFailureNum;
    /** 0, or the code of the error that stopped the load. */
    public long lFatalErrorNo;
    /** The file holding the records that failed, null when none failed. */
    public String WrongFile;

    RecordReport(long failureNum, long fatalErrorNo, String wrongFile) {
        this.lFailureNum = failureNum;
        this.lFatalErrorNo = fatalErrorNo;
        this.WrongFile = wrongFile;
    }
}

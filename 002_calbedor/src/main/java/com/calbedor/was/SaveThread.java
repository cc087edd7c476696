/*
 * Runs SaveOperation.doSave on its own thread for the report, tables and pool given to the
 * constructor. Callers follow its progress and outcome through the shared SaveReport.
 */
package com.calbedor.was;

import com.calbedor.was.config.SaveReport;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.WASTable;


public class SaveThread extends Thread {

    ConPool m_ConPool = null;

    SaveReport m_SaveReport = null;

    WASTable[] m_WASTables = null;

    public SaveThread() {
    }

    public SaveThread(SaveReport SaveReport, WASTable[] WASTables, ConPool ConPool) {
        this.m_ConPool = ConPool;
        this.m_SaveReport = SaveReport;
        this.m_WASTables = WASTables;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        try {
            if (WASDebug.isDebugLevel(64)) {
                System.out.print("com.calbedor.was.SaveThread.run->\nRun a WAS Save Thread\n");
            }
            // A thrown exception is only printed at debug level 2, so a caller sees a failure only
            // through the report, which is never marked done in that case.
            SaveOperation.doSave(this.m_SaveReport, this.m_WASTables, this.m_ConPool);
        } catch (Exception ex) {
            if (WASDebug.isDebugLevel(2)) {
                ex.printStackTrace(System.out);
            }
        }
    }

}

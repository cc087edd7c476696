/*
 * Runs an Import and/or an Export on its own thread, choosing between them by a flag that is set
 * through setFlag before the thread starts. Failures are printed only when the debug level is -1.
 */
package com.calbedor.was;


public class RunThread extends Thread {

    private int ImportExportFlag = 0;

    private Import m_import = null;

    private Export m_export = null;

    public RunThread() {
    }

    public RunThread(Export eim) {
        this.m_export = eim;
    }

    public RunThread(Import im) {
        this.m_import = im;
    }

    public Export getExport() {
        return this.m_export;
    }

    public Import getImport() {
        return this.m_import;
    }

    public void run() {
        // An even flag lets the import run, and only flag 0 stops after it. So flag 0 gives import
        // only, flag 2 gives import then export, and flag 1 gives export only. With no Import
        // held, the export runs whatever the flag.
        if (this.m_import != null && this.ImportExportFlag % 2 == 0) {
            try {
                this.m_import.importAll();
            } catch (Exception ex) {
                if (WASDebug.getDebugLevel() == -1) {
                    ex.printStackTrace(System.out);
                }
            }
            if (this.ImportExportFlag == 0) {
                return;
            }
        }
        if (this.m_export != null) {
            try {
                this.m_export.exportAll();
            } catch (Exception ex2) {
                if (WASDebug.getDebugLevel() == -1) {
                    ex2.printStackTrace(System.out);
                }
            }
        }
    }

    public void setFlag(int i) {
        this.ImportExportFlag = i;
    }

}

// Stand-in for the full-text server's older client library (com.eprobiti.trs): the checked
// exception its calls throw.
package com.eprobiti.trs;

import com.calbedor.client.engine.EngineException;

public class TRSException extends Exception {
    public TRSException(String message) {
        super(message);
    }

    /** The engine's error as "code,message". */
    static TRSException of(EngineException e) {
        TRSException t = new TRSException(e.getErrorString());
        t.initCause(e);
        return t;
    }
}

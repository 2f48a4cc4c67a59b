/*
 * Plain stand-in for the JavaPOS printer SDK (jpos.events): the error a printer device reports.
 * Only the members the app uses.
 */
package jpos.events;

import java.util.EventObject;

public class ErrorEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Only the error code can be read back here, while JavaPOS also has getters for the other
     * three.
     */
    private final int errorCode;
    private final int errorCodeExtended;
    private final int errorLocus;
    private final int errorResponse;

    public ErrorEvent(Object source, int errorCode, int errorCodeExtended, int errorLocus, int errorResponse) {
        super(source);
        this.errorCode = errorCode;
        this.errorCodeExtended = errorCodeExtended;
        this.errorLocus = errorLocus;
        this.errorResponse = errorResponse;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

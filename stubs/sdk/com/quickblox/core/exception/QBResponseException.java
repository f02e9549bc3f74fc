// Stand-in for the QuickBlox SDK (com.quickblox.core.exception): a failed request, with its HTTP
// status code and error texts.
package com.quickblox.core.exception;

import java.util.ArrayList;
import java.util.List;

public class QBResponseException extends Exception {

    private final int httpStatusCode;
    private final List<String> errors;

    public QBResponseException(int httpStatusCode, String error) {
        super(error);
        this.httpStatusCode = httpStatusCode;
        this.errors = new ArrayList<String>();
        this.errors.add(error);
    }

    public List<String> getErrors() {
        return errors;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}

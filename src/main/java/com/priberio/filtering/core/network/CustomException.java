/*
 * Checked exception for failed server calls and parsing. The two-argument form also keeps an error
 * code name, which stays null when the one-argument form is used.
 */
package com.priberio.filtering.core.network;

public class CustomException extends Exception {

    /**
     * Default actual version
     */
    private static final long serialVersionUID = 1L;
    private String mErrorCodeName;

    public CustomException(String detailMessage) {
        super(detailMessage);
    }

    public CustomException(String detailMessage, String errorCodeName) {
        super(detailMessage);
        this.mErrorCodeName = errorCodeName;
    }

    public String getErrorCodeName() {
        return mErrorCodeName;
    }
}

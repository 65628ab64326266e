package com.opensignal.datacollection.exceptions;

/**
 * A call needs the SDK to have been initialised first.
 */
public class SdkNotInitialisedException extends Exception {

    /**
     * Checked, so a caller must catch or declare it.
     */
    public SdkNotInitialisedException(String message) {
        super(message);
    }
}

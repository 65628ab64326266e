package com.opensignal.datacollection.exceptions;

/**
 * The API key given to the SDK could not be decoded or lacks a required field.
 */
public class ApiKeyErrorException extends Exception {

    /**
     * Checked, so a caller must catch or declare it.
     */
    public ApiKeyErrorException(String message) {
        super(message);
    }
}

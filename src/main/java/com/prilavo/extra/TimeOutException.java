package com.prilavo.extra;

/**
 * A request that timed out while connecting or reading.
 */
public class TimeOutException extends Exception {
    public TimeOutException(String message, Throwable cause) {
        super(message, cause);
    }
}

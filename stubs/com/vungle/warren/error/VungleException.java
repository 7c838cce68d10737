package com.vungle.warren.error;

/**
 * Stand-in for the Vungle SDK's VungleException: the error the stand-in SDK reports.
 */
public class VungleException extends Exception {

    public VungleException(String message) {
        super(message);
    }
}

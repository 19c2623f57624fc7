// Stand-in for the Facebook Android SDK 3.x: the error a Graph call answered with.
package com.facebook;

public class FacebookRequestError {
    private final int errorCode;
    private final String errorMessage;

    FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * In this stub each call builds a new plain FacebookException, whereas the SDK returns one
     * stored FacebookServiceException.
     */
    public FacebookException getException() {
        return new FacebookException(errorMessage);
    }
}

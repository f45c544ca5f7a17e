package com.jaltanex.anveshijain.inapppurchases;

/**
 * Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and possibly a
 * message (String). You can get those by calling
 * {@link #getResponseCode()} and {@link #getMessage()}, respectively.
 * You can also inquire whether a result is a success or a failure by
 * calling {@link #isSuccess()} and {@link #isFailure()}.
 */
public class IabResult {
    /**
     * Only code 0 counts as success in isSuccess; every other code, negative ones included, is a
     * failure.
     */
    public int responseCode;
    public String message;

    /**
     * A null or blank message is replaced by the code's description alone; otherwise the
     * description is appended, so "Timeout" becomes "Timeout (response: <description>)".
     */
    public IabResult(int responseCode, String message) {
        this.responseCode = responseCode;
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(responseCode);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(responseCode) + ")";
        }
    }

    /**
     * Returns the human-readable message for this result.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Returns The response code for this result.
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Returns whether this result represents a successful operation.
     */
    public boolean isSuccess() {
        return responseCode == 0;
    }

    /**
     * Returns whether this result represents a failed operation.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    /**
     * Returns a concise, human-readable description of this result.
     */
    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}

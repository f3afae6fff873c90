// Stand-in for the OpenMediation ad SDK (com.openmediation.sdk), not rebuilt here: no ad ever fills.
package com.openmediation.sdk.utils.error;

public class Error {
    /** The code every load gets here: no ad to show. */
    public static final int CODE_NO_FILL = 3;

    private final int errorCode;
    private final String errorMessage;

    public Error(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static Error noFill() {
        return new Error(CODE_NO_FILL, "No Fill");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "Error{code=" + errorCode + ", message=" + errorMessage + "}";
    }
}

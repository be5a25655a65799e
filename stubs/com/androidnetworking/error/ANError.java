// Stand-in for Fast Android Networking's error (com.amitshekhar.android:android-networking), which
// no registry serves. Code 0 with detail "connectionError" means no HTTP answer was read.
package com.androidnetworking.error;

/**
 * Unlike the library's ANError, it keeps no response and has no getErrorAsObject.
 */
public class ANError extends Exception {
    private int errorCode;
    private String errorBody;
    private String errorDetail;

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}

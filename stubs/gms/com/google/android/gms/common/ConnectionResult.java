/*
 * Stand-in for Google Play services' ConnectionResult (see README: Play services can't run here).
 * The stand-in GoogleApiClient always connects, so nothing reports one; it holds an error code.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

/*
 * Completion callback: onSuccess, or onError with an HTTP status, or with -1 for a failure that
 * has no status.
 */
package com.ralvalor.sdk.accountkit;

public interface ResultCallback {

    void onSuccess();

    void onError(int errorCode);
}

// Stand-in for the ad helper's RetryCallback: called when a retry is due.
package com.doodlemobile.helper;

public interface RetryCallback {
    void onRetry();
}

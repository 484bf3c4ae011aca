package com.onestore.iap.api;

/**
 * Stand-in for the ONE store SDK's error results.
 */
public enum IapResult {
    RESULT_USER_CANCELED, RESULT_NEED_LOGIN
}

package com.prirara.module.sdk.net.core.callback;

/**
 * The answer to one request. HttpClient calls onResponse or onError; callers written against the
 * other pair of names (onSuccess, onFailure) get the same answer through them.
 */
public interface ResponseCallback {

    default void onResponse(byte[] data) {
        onSuccess(data);
    }

    default void onError(String cause, int code) {
        onFailure(cause, code);
    }

    default void onSuccess(byte[] data) {
    }

    default void onFailure(String cause, int code) {
    }
}

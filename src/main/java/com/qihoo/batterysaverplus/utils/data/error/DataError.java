package com.qihoo.batterysaverplus.utils.data.error;

/**
 * The failure a data request reports: a message and a code (DataErrorEnum's).
 */
public class DataError {

    public final String message;
    public final int code;

    public DataError(DataErrorEnum error) {
        this(error.message, error.code);
    }

    public DataError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}

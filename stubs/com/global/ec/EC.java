/*
 * Stand-in for an outside SDK (com.global.ec) that no registry serves and whose work the code does
 * not show: EcHelper only reads a result code from it. It has no result to give, so getResult
 * answers null and EcHelper's own path for that (code 0) runs.
 */
package com.global.ec;

import android.content.Context;

public class EC {

    public static class Result {
        public int code;
    }

    public static Result getResult(Context context) {
        return null;
    }
}

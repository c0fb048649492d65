/*
 * Reads a result code from the EC library and gives 0 when the result is null or any exception is
 * thrown.
 */
package com.qihoo360.mobilesafe.util;

import android.content.Context;

import com.global.ec.EC;

public class EcHelper {

    private static final String TAG = "r";

    public static int getEcCode(Context context) {

        int ecCode = 0;
        try {
            EC.Result result = EC.getResult(context);
            if (result != null) {
                ecCode = result.code;
            }
        } catch (Exception e) {
        }

        return ecCode;
    }
}

/*
 * Translates stat codes from the 310xx range to codes in the 130xx range; a code with no case,
 * such as 31037, is returned unchanged.
 */
package com.qihoo.batterysaverplus.lockscreen;

public class StatCodeMapper {
    /**
     * 31025 to 31036, 31038 and 31039 each map to code - 18015, so 31034 becomes 13019. 31040 and
     * 31041 map to 13008 and 13009, 31024 to 13025, 31022 to 13005 and 31017 to 13006.
     */
    public static int mapStatCode(int code) {
        switch (code) {
            case 31024:
                code = 13025;
                break;
            case 31025:
                code = 13010;
                break;
            case 31026:
                code = 13011;
                break;
            case 31027:
                code = 13012;
                break;
            case 31028:
                code = 13013;
                break;
            case 31029:
                code = 13014;
                break;
            case 31030:
                code = 13015;
                break;
            case 31031:
                code = 13016;
                break;
            case 31032:
                code = 13017;
                break;
            case 31033:
                code = 13018;
                break;
            case 31034:
                code = 13019;
                break;
            case 31035:
                code = 13020;
                break;
            case 31036:
                code = 13021;
                break;
            case 31038:
                code = 13023;
                break;
            case 31039:
                code = 13024;
                break;
            case 31040:
                code = 13008;
                break;
            case 31041:
                code = 13009;
                break;
            case 31022:
                code = 13005;
                break;
            case 31017:
                code = 13006;
                break;
        }

        return code;
    }
}

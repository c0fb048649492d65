/*
 * Six public switch flags, all defaulting to true; the fourth is a boxed Boolean and can hold
 * null.
 */
package com.qihoo.batterysaverplus.extratime.task;

public class TaskSwitches {
    public boolean mFirstSwitch = true;
    public boolean mSecondSwitch = true;
    public boolean mThirdSwitch = true;
    public Boolean mFourthSwitch = true;
    public boolean mFifthSwitch = true;
    public boolean mSixthSwitch = true;
}

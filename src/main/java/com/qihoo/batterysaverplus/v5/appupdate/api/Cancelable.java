/*
 * Lets a caller stop a pending operation and ask whether it was stopped.
 */
package com.qihoo.batterysaverplus.v5.appupdate.api;

public interface Cancelable {

    public void cancel();

    public boolean isCancelled();

}

/*
 * Relays ProcessClearCallback completion events to the subclass's abstract methods, run on the
 * supplied Handler's thread. Each override lets the superclass handle the event first and then
 * posts the result. With a null handler the subclass methods are never called.
 */
package com.qihoo.batterysaverplus.clean;

import android.os.Handler;
import android.os.RemoteException;

import com.qihoo360.mobilesafe.core.process.ProcessClearCallback;
import com.qihoo360.mobilesafe.service.ProcessInfo;

import java.util.List;

/**
 * 进程数据载入监听器
 */
public abstract class ProcessLoadListener extends ProcessClearCallback{
	private static final String KEY = "pbca";
	private Handler handler = null;
	
	public ProcessLoadListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void loadPrepare() throws RemoteException {
		super.loadPrepare();
		}

	@Override
	public void loadFinish(final List<ProcessInfo> processes, boolean finished) throws RemoteException {
		super.loadFinish(processes, finished);
		
		// The list parameter is final so the posted Runnable can hand it to onLoadFinished later
		// on the handler thread.
		if (handler != null) handler.post(new Runnable() {
			public void run() { onLoadFinished(processes); }
		});
	}

	/**
	 * 一键清理完成
	 * @throws RemoteException 
	 */
	@Override
	public void oneKeyClearFinish(final int killed, final int freedBytes) throws RemoteException{
		super.oneKeyClearFinish(killed, freedBytes);
		
		if(handler != null) {
			// killed and freedBytes are captured as final values for the posted Runnable.
			handler.post(new Runnable() {
				@Override
				public void run() {
					onOneKeyClearFinished(killed, freedBytes);
				}
			});
		}
	}
	
	/**
	 * 一键清理完成回调
	 */
	public abstract void onOneKeyClearFinished(int killed, int freedBytes);
	
	/**
	 * 进程数据载入完成回调
	 * @param processes 进程信息列表
	 */
	public abstract void onLoadFinished(List<ProcessInfo> processes);
}

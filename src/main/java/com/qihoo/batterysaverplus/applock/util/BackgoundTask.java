/*
 * Runs doInBackground on an executor and hands its result, through one shared Handler, to
 * onPostExecute or onCancelled on that handler's thread. execute uses the default serial executor,
 * while executeOnExecutor accepts any executor. Each instance runs once, and mStatus moves from
 * PENDING to RUNNING and then to FINISHED when the result is handled. mWorker calls doInBackground
 * and posts its result itself. mFuture's done hook posts a result only if the worker never
 * started, so a task posts at most one result message.
 */
package com.qihoo.batterysaverplus.applock.util;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BackgoundTask<Params, Progress, Result> {
	private static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();

	/**
	 * With 4 processors the pool keeps 5 core threads and grows toward 9 only once the 128-slot
	 * queue is full. Extra threads end after 1 idle second, and further tasks are rejected when
	 * both the queue and the pool are full.
	 */
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger threadNumber = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "BackgoundTask #"
					+ threadNumber.getAndIncrement());
		}
	};

	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(
			128);

	/**
	 * An {@link Executor} that can be used to execute tasks in parallel.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS,
			sPoolWorkQueue, sThreadFactory);

	/**
	 * An {@link Executor} that executes tasks one at a time in serial order.
	 * This serialization is global to a particular process.
	 */
	public static final Executor SERIAL_EXECUTOR = Executors
			.newSingleThreadExecutor();

	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;

	/**
	 * It is created with the no-argument Handler constructor, so it dispatches on the looper of
	 * the thread that initializes this class, and every task's callbacks run there.
	 */
	private static final MessageHandler sHandler = new MessageHandler();

	/**
	 * execute() uses this executor, so tasks started that way run one at a time on
	 * SERIAL_EXECUTOR's single thread.
	 */
	private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

	private volatile Status mStatus = Status.PENDING;

	private final AtomicBoolean mCancelled = new AtomicBoolean();
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

	/**
	 * Runs on the executor thread. It marks the task as started before doInBackground so that the
	 * future's done hook does not post a second result, and it lowers the pool thread to
	 * background priority.
	 */
	private final WorkerCallable<Params, Result> mWorker = new WorkerCallable<Params, Result>() {
		public Result call() throws Exception {
			mTaskInvoked.set(true);

			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			//noinspection unchecked
			return postResult(doInBackground(params));
		}
	};

	/**
	 * Runs when mFuture completes. An exception from doInBackground is rethrown on the executor
	 * thread wrapped in a RuntimeException, a cancellation delivers null, and an interrupt is
	 * ignored.
	 */
	private final FutureTask<Result> mFuture = new FutureTask<Result>(mWorker) {
		protected void done() {
			try {
				deliverResult(get());
			} catch (InterruptedException e) {
			} catch (ExecutionException e) {
				throw new RuntimeException(
						"An error occured while executing doInBackground()",
						e.getCause());
			} catch (CancellationException e) {
				deliverResult(null);
			}
		}
	};

	/**
	 * Posts only when mWorker never ran, for example when the future was cancelled before it
	 * started; otherwise mWorker has already posted.
	 */
	private void deliverResult(Result result) {
		if (!mTaskInvoked.get()) {
			postResult(result);
		}
	}

	/**
	 * Wraps the result in a TaskMessage for sHandler so that finish runs on the handler's thread,
	 * and returns the result unchanged as the future's value.
	 */
	private Result postResult(Result result) {
		Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT,
				new TaskMessage<Result>(this, result));
		message.sendToTarget();
		return result;
	}

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	public final BackgoundTask<Params, Progress, Result> execute(
			Params... params) {
		return executeOnExecutor(sDefaultExecutor, params);
	}

	/**
	 * Callable once per instance: a RUNNING or FINISHED task throws IllegalStateException. The
	 * status is set to RUNNING before onPreExecute runs on the caller's thread, and only after
	 * that are the params stored and the future queued.
	 */
	public final BackgoundTask<Params, Progress, Result> executeOnExecutor(
			Executor exec, Params... params) {
		if (mStatus != Status.PENDING) {
			switch (mStatus) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task has already been executed "
						+ "(a task can be executed only once)");
			default:
				break;
			}
		}

		mStatus = Status.RUNNING;

		onPreExecute();

		mWorker.params = params;
		exec.execute(mFuture);

		return this;
	}

	/**
	 * Runs on the handler thread. It picks onCancelled or onPostExecute from mCancelled, then
	 * marks the task FINISHED.
	 */
	@SuppressWarnings({ "unchecked", "RawUseOfParameterizedType" })
	private void finish(Result result) {
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
		mStatus = Status.FINISHED;
	}

	public enum Status {
		PENDING, RUNNING, FINISHED,
	}

	private static class MessageHandler extends Handler {
		@SuppressWarnings({ "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			TaskMessage result = (TaskMessage) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				// A result message carries a single element, so data[0] is the task's result.
				result.task.finish(result.data[0]);
				break;
			case MESSAGE_POST_PROGRESS:
				result.task.onProgressUpdate(result.data);
				break;
			}
		}
	}

	/**
	 * Pairs a task with its payload so that one static handler can serve every task instance.
	 */
	private static class TaskMessage<Data> {
		final BackgoundTask task;
		final Data[] data;

		TaskMessage(BackgoundTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	/**
	 * params is set by executeOnExecutor before the future is handed to the executor.
	 */
	private static abstract class WorkerCallable<Params, Result> implements
			Callable<Result> {
		Params[] params;
	}
}

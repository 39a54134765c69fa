/*
 * Runs call() on a shared cached thread pool and hands its outcome to the main thread through a
 * Handler bound to the main looper. There, onSuccess runs when call() returned normally. An
 * exception from call() or from onSuccess goes to onException, and onFinally runs afterwards in
 * every case.
 */
package com.hw.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 后台任务：execute() 后 call() 在后台线程执行，
 * onSuccess / onException 和最后的 onFinally 回到主线程执行。
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

	/**
	 * One pool for every task of every subclass; it creates threads on demand and reuses idle
	 * ones.
	 */
	private static final Executor EXECUTOR = Executors.newCachedThreadPool();

	/**
	 * Bound to the main looper when the task is constructed, so a task may be created on any
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void execute() {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				ResultT result = null;
				Exception error = null;
				try {
					result = call();
				} catch (Exception e) {
					error = e;
				}
				postResult(result, error);
			}
		});
	}

	private void postResult(final ResultT result, final Exception error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Exception failure = error;
					if (failure == null) {
						try {
							onSuccess(result);
						} catch (Exception e) {
							failure = e;
						}
					}
					if (failure != null) {
						onException(failure);
					}
				} finally {
					onFinally();
				}
			}
		});
	}

	/** call() 正常返回后在主线程调用 */
	protected void onSuccess(ResultT t) throws Exception {
	}

	/** call() 或 onSuccess 抛出异常时在主线程调用，默认写日志 */
	protected void onException(Exception e) throws RuntimeException {
		Ln.e(e, getClass().getName() + " 执行异常");
	}

	/** 每次执行结束时在主线程调用 */
	protected void onFinally() throws RuntimeException {
	}
}

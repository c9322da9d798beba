/*
 * A Runnable whose subclass publishes a value through setResult while other threads block in
 * getResult until it arrives.
 */
package com.dalvolin.core;

/**
 * 一个运算任务。它的事情一般会放到其它线程去做，但可以阻塞等待结果
 */
public abstract class ResultTask<T> implements Runnable {

	private T result;
	private boolean finished;
	
	protected final void setResult(T result) {
		this.result = result;
		synchronized(this) {
			// Only the first call wakes the waiters, but a later call still overwrites result.
			if (!finished) {
				finished = true;
				this.notifyAll();
			}
		}
	}

	public final T getResult() {
		synchronized (this) {
			while (!finished) {
				try {
					this.wait();
				} catch (InterruptedException e) {
					; // 忽略中断，继续等待结果
				}
			}
		}
		return result;
	}

}

package com.ts.player;

final class RunnableThread extends Thread {
	RunnableThread(Runnable runnable) {
		super(runnable);
	}
}

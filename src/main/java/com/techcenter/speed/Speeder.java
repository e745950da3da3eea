package com.techcenter.speed;

/**
 * Spaces the calls evenly: with speed n, one call passes every 1/n second. Speed 0 or less lets
 * all calls pass.
 */
public class Speeder implements ISpeeder {
	private int speed = 100;
	private long next = System.nanoTime();

	public void limitSpeed() {
		long wait;
		synchronized (this) {
			if (speed <= 0)
				return;
			long now = System.nanoTime();
			long slot = Math.max(now, next);
			next = slot + 1000000000L / speed;
			wait = slot - now;
		}
		if (wait > 0) {
			try {
				Thread.sleep(wait / 1000000L, (int) (wait % 1000000L));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public synchronized void setSpeed(int speed) {
		this.speed = speed;
	}
}

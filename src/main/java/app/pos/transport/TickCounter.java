/*
 * Counts 100 ms ticks on a java.util.Timer that starts at construction with no initial delay.
 * setCount and run both lock the task, so a reset is never interleaved with an increment. stop
 * cancels the timer for good, which freezes the count.
 */
package app.pos.transport;

import java.util.Timer;
import java.util.TimerTask;

public class TickCounter {
	private CounterTask counterTask = null;
	Timer timer = null;

	static class CounterTask extends TimerTask {
		private volatile int count = 0;

		public CounterTask() {
			super();
		}

		public int getCount() {

			return count;
		}

		public synchronized void run() {

			count++;
		}
	}

	public TickCounter() {
		timer = new Timer();

		counterTask = new CounterTask();
		timer.schedule(counterTask, 0, 100); // one tick every 100 ms
	}

	public int getCount() {
		return counterTask.getCount();
	}

	public void stop() {
		if (timer != null) {
			timer.purge();
			timer.cancel();
		}
	}

	public void setCount(int count) {
		synchronized (counterTask) {
			counterTask.count = count;
		}
	}

}

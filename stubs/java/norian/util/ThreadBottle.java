// Stand-in for the host platform, written from its callers.
package norian.util;

import java.util.ArrayDeque;

/** A queue of work run by at most a fixed number of worker threads. */
public class ThreadBottle {
	private final String strName;
	private final int nMaxThreads;
	private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
	private int nWorkers;
	private int nBusy;
	private boolean bAutoStop;
	private boolean bRunning;

	public ThreadBottle(String strName, int nMaxThreads) {
		this.strName = strName;
		this.nMaxThreads = Math.max(1, nMaxThreads);
	}

	/** When set, the workers stop once the queue is empty. */
	public synchronized void setAutoStop(boolean b) {
		bAutoStop = b;
	}

	public synchronized void add(Runnable r) {
		queue.add(r);
		notifyAll();
	}

	public synchronized boolean isRunning() {
		return bRunning;
	}

	/** True while work is queued or being run. */
	public synchronized boolean haveThreads() {
		return !queue.isEmpty() || nBusy > 0;
	}

	public synchronized void dropAllPendingWork() {
		queue.clear();
	}

	public synchronized void start() {
		bRunning = true;
		while (nWorkers < nMaxThreads) {
			nWorkers++;
			Thread th = new Thread(this::work, strName + "-" + nWorkers);
			th.setDaemon(true);
			th.start();
		}
	}

	private void work() {
		while (true) {
			Runnable r;
			synchronized (this) {
				while (queue.isEmpty() && !bAutoStop) {
					try {
						wait();
					} catch (InterruptedException ex) {
						break;
					}
				}
				r = queue.poll();
				if (r == null) {
					if (--nWorkers == 0) bRunning = false;
					return;
				}
				nBusy++;
			}
			try {
				r.run();
			} catch (RuntimeException ex) {
				Debug.getInstance().log(ex);
			} finally {
				synchronized (this) {
					nBusy--;
				}
			}
		}
	}
}

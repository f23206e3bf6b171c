/*
 * Runs a background thread that, every configured number of seconds, writes the session socket's
 * traffic counters to the log and then resets them, so each report covers one interval. It reports
 * only while the client state is 1, and shutdown() stops it by clearing the flag and interrupting
 * the sleep.
 */
package com.taltelor.common;

import com.taltelor.client.TalteLor;

public class StatsThread extends Thread {

	static final String copyright =
			"\u00a9 Copyright 2001-2020 Contoso Ltd. All rights reserved.";

	private int intervalSeconds;
	private boolean running;

	/**
	 * Constructor
	 */
	public StatsThread()
	{
		super("Contoso Stats");

		// Read once at construction, so the interval stays fixed for this thread's life; the value
		// is in seconds.
		this.intervalSeconds = TalteLorConfiguration.getInstance().getStatsTimeout();
		this.running = true;
	}

	/**
	 * This is where the thread starts
	 */
	@Override
	public void run()
	{
		super.run();

		try
		{
			while (true)
			{
				try
				{
					// The product is int arithmetic, so 60 gives 60000 ms. A negative product
					// makes sleep throw IllegalArgumentException, which the outer catch turns into
					// the end of the thread.
					sleep(intervalSeconds * 1000);

					if(TalteLor.getClientState() == 1)
					{
						FileLogger.getInstance().writeLine("[i] --- stats ---");
						FileLogger.getInstance().writeLine("[i] snt=" + TalteLor.getSessionSocket().getSentCount() +
							", rcv=" + TalteLor.getSessionSocket().getReceivedCount() +
							", syn=" + TalteLor.getSessionSocket().getSyncCount() +
							", ims=" + TalteLor.getSessionSocket().getImmediateSyncCount());
						FileLogger.getInstance().writeLine("[i] dup=" + TalteLor.getSessionSocket().getDuplicateCount() +
							", osq=" + TalteLor.getSessionSocket().getOutOfSequenceCount() +
							", oos=" + TalteLor.getSessionSocket().getLossCount() +
							", oor=" + TalteLor.getSessionSocket().getOutOfRangeCount());
						FileLogger.getInstance().writeLine("[i] rtx=" + TalteLor.getSessionSocket().getResendCount() +
							", txf=" + TalteLor.getSessionSocket().getOverflowCount());

						// Counters are reset only after a report, so while the client state is not
						// 1 they keep counting across intervals.
						TalteLor.getSessionSocket().resetCounters();
					}
				}
				catch(InterruptedException e) { }

				// exit thread once shutdown() has been called
				if (this.running == false)
					break;
			}
		}
		catch(Exception e)
		{
			// Errors are logged only when the client state is 1; in any other state the thread
			// ends without a log line.
			if(TalteLor.getClientState() == 1)
			{
				FileLogger.getInstance().writeLine("[e] TalteLorStats.run() Exception: " + e);
			}
		}
	}

	/**
	 * Call this method to stop the thread by calling
	 * its interrupt() method.
	 */
	public void shutdown()
	{
		this.running = false;
		// The interrupt wakes the sleep early; the loop then sees the cleared flag and breaks, so
		// the thread ends without waiting out the interval.
		this.interrupt();
	}
}

/*
 * Forwards each finish of the poller's countdown timer to handleRetry(true), so an elapsed
 * interval counts as a timeout.
 */
package com.solvazo.protocol.printer2;

import com.solvazo.common.util.CountdownTimer;

final class PollListener implements CountdownTimer.TimerCallback {
	private final PrintStatusPoller owner;
	
	private PollListener(PrintStatusPoller o) {
		owner = o;
	}
	
	public static CountdownTimer.TimerCallback create(PrintStatusPoller o) {
		return new PollListener(o);
	}

	@Override
	public void onFinish() {
		owner.handleRetry(true);
	}
}

package com.dratarel.payment;

/**
 * This class asks the VpNowId activity that created it to request the id.
 *
 */
final class VpNowIdCheckRunnable implements Runnable {
	
	private final VpNowId activity;
	/**
	 * Constructor of this class calling the super constructor of its base
	 * class.
	 * @param owner
	 *            is the Activity that created this runnable
	 */
	VpNowIdCheckRunnable(final VpNowId owner) {
		super();
		activity = owner;
	}

	/**
	 * This is the action of this runnable.
	 */
	@Override
	public void run() {
		// requestVpId runs on whatever thread or handler this runnable is posted to.
		activity.requestVpId();
	}
}

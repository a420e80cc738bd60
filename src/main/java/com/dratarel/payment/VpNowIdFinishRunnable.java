package com.dratarel.payment;

/**
 * This class finishes the VpNowId activity that created it.
 *
 */
final class VpNowIdFinishRunnable implements Runnable {
	
	private final VpNowId activity;
	
	/**
	 * Constructor of this class calling the super constructor of its base
	 * class.
	 * @param owner
	 *            is the Activity that created this runnable
	 */
	VpNowIdFinishRunnable(final VpNowId owner) {
		super();
		activity = owner;
	}

	/**
	 * This is the action of this runnable.
	 */
	@Override
	public void run() {
		// No result is set here, so any result has to be set before this runs.
		activity.finish();
	}
}

package com.priberio.carrierbranding;

/**
 * Carries no result. Implementations must check storage themselves, since it also fires after a
 * failed download.
 */
interface Callback {
	/**
	 * This method is invoked whenever an operation is complete.
	 */
	void onComplete();
}

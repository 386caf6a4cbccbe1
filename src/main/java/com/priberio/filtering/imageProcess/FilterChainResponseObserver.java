package com.priberio.filtering.imageProcess;

// Generic callback for FilterChain operations
public interface FilterChainResponseObserver {
	/**
	 * The result type is not fixed by this interface; implementations cast it.
	 */
	void onComplete(Object result);
}

package com.priberio.config2;

/**
 * Notified once a configuration has been parsed and applied.
 */
public interface ConfigListener {
	
	/**
	 * Method called after the configuration has been loaded
	 */
	public void onConfigLoaded();

}

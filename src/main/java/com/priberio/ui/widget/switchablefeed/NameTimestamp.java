package com.priberio.ui.widget.switchablefeed;

/**
 * 
 * @description Holds a name together with a timestamp.
 *
 */
final class NameTimestamp {
	
	final String name;
	final long timestamp;

	/**
	 * Both fields are final, so the pair never changes after construction.
	 */
	public NameTimestamp(String name, long timestamp) {
		super();
		this.name = name;
		this.timestamp = timestamp;
	}
	
}

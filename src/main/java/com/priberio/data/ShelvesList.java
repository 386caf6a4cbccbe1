/*
 * Wraps a single Channel that can only be set when the object is built.
 */
package com.priberio.data;

public class ShelvesList {
	private Channel channel;

	public ShelvesList(Channel channel) {
		this.setChannel(channel);
	}

	private void setChannel(Channel channel) {
		this.channel = channel;
	}

	public Channel getChannel() {
		return channel;
	}	
}

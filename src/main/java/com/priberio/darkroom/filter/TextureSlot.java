/*
 * Mutable pair of a GL texture handle and its texture unit; copy and clone return independent
 * instances.
 */
package com.priberio.darkroom.filter;

public final class TextureSlot {

	public int handle;
	public int slot;

	@Override
	public Object clone() {
		return copy();
	}

	public TextureSlot(int slot, int handle){
		this.handle = handle;
		this.slot = slot;
	}

	public TextureSlot copy() {

		return new TextureSlot(slot, handle);

	}
}

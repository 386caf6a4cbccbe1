/*
 * Owns one GL texture id, with -1 meaning none; setting a new id or clearing deletes the held
 * texture, so calls need the GL context's thread.
 */
package com.priberio.darkroom;

import android.opengl.GLES20;

public final class TextureHolder {

	private int textureId = -1;

	public final void setTextureId(int id) {
		if (textureId != -1) {
			int x[] = new int[] { textureId };
			GLES20.glDeleteTextures(1, x, 0);
			GlUtils.checkGlError("glDeleteTextures");
		}
		textureId = id;
	}

	public final void clear() {
		setTextureId(-1);
	}

	public final int getTextureId() {
		return textureId;
	}

	public final boolean hasTexture() {
		return textureId != -1;
	}
}

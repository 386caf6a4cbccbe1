package com.priberio.darkroom.touchfilters;

/**
 * Texture units a touch filter uses while it composes the touch mask with its filtered image.
 */
public final class MaskTexturesSet {
    public final int filterTextureSlot;
    public final int compositionTextureSlot;
    public final int touchMaskTextureSlot;
    public final int texturesCount;
    public final int codeFilteredTextureSlot;

    public MaskTexturesSet(int filterTextureSlot, int compositionTextureSlot, int touchMaskTextureSlot, int texturesCount,
            int codeFilteredTextureSlot) {
        this.filterTextureSlot = filterTextureSlot;
        this.compositionTextureSlot = compositionTextureSlot;
        this.touchMaskTextureSlot = touchMaskTextureSlot;
        this.texturesCount = texturesCount;
        this.codeFilteredTextureSlot = codeFilteredTextureSlot;
    }
}

package com.priberio.darkroom.filter;

/**
 * A texture a function bound for a draw: the sampler uniform name, the GL handle and the unit.
 */
public final class TextureBinding {
    public final String name;
    public final int handle;
    public final int unit;

    public TextureBinding(String name, int handle, int unit) {
        this.name = name;
        this.handle = handle;
        this.unit = unit;
    }
}

package com.priberio.darkroom;

/**
 * One uniform of a shader pass: an int (a texture id when isTexture) or a float.
 */
public final class ShaderParam {
    public final ShaderValueType type;
    public final String name;
    public final float value;
    public final boolean isTexture;

    public ShaderParam(ShaderValueType type, String name, float value) {
        this(type, name, value, false);
    }

    public ShaderParam(ShaderValueType type, String name, float value, boolean isTexture) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.isTexture = isTexture;
    }
}

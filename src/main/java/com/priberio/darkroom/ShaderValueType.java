package com.priberio.darkroom;

/**
 * How a ShaderParam is set on its uniform.
 */
public enum ShaderValueType {
    VALUE_INT, VALUE_FLOAT
}

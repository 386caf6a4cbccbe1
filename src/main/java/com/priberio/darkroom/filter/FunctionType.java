/*
 * Kinds of transform function; FilterFunction.render reshapes bitmaps only for FRAME.
 */
package com.priberio.darkroom.filter;

public enum FunctionType {
    SHADER, FRAME, STICKER, UNKNOWN
}

package com.priberio.camera;

/**
 * The camera's flash modes, named as Camera.Parameters names them.
 */
public enum FlashMode {
    off, on, auto, torch
}

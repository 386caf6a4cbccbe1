/*
 * Empty marker interface, the type of BoxParserHook's listener field.
 */
package com.priberio.mp4;

public interface Listener {}

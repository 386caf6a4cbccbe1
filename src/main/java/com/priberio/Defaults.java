/*
 * Declares a final class with an empty body, so it holds no values or behaviour.
 */
package com.priberio;

public final class Defaults {
}

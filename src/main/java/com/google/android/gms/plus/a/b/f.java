/*
 * Declares an interface with no members that gives itself as its parent's type argument.
 */
package com.google.android.gms.plus.a.b;

public interface f extends com.google.android.gms.common.a.b_2<f> {
}

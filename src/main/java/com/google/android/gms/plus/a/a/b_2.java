/*
 * Declares an empty interface that gives itself as the type argument of its generic parent.
 */
package com.google.android.gms.plus.a.a;

public interface b_2 extends com.google.android.gms.common.a.b_2<b_2> {
}

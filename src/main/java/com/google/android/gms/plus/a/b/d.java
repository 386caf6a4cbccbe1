/*
 * Declares an interface with no members of its own, typed on itself through its parent.
 */
package com.google.android.gms.plus.a.b;

public interface d extends com.google.android.gms.common.a.b_2<d> {
}

/*
 * Exposes two String accessors on top of a parent interface typed on itself.
 */
package com.google.android.gms.plus.a.b;

public interface h extends com.google.android.gms.common.a.b_2<h> {
	String g();
	String i();
}

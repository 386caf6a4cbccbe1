/*
 * Exposes two String accessors and two more that return this package's g and h interfaces.
 */
package com.google.android.gms.plus.a.b;

public interface a_2 extends com.google.android.gms.common.a.b_2<a_2> {
	String g();
	String s();
	g t();
	h x();
}

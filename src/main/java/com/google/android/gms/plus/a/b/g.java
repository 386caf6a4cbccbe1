/*
 * Exposes one String accessor on top of a parent interface typed on itself.
 */
package com.google.android.gms.plus.a.b;

public interface g extends com.google.android.gms.common.a.b_2<g> {
	String g();
}

// Stand-in for Google Play services: the renamed Freezable<T> interface that the Plus model types extend.
package com.google.android.gms.common.a;

public interface b_2<T> {
}

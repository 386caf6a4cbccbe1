// Stand-in for Google Play services: the renamed DataBuffer, a list of entities over a DataHolder
// (a() is getCount(), b() is close(), a(int) is get(int)).
package com.google.android.gms.common.a;

import com.google.android.gms.internal.k;

public abstract class a_2 {
	protected final k a;

	protected a_2(k dataHolder) {
		a = dataHolder;
	}

	public abstract Object a(int position);

	public int a() {
		return a == null ? 0 : a.getCount();
	}

	public void b() {
		if (a != null) {
			a.close();
		}
	}
}

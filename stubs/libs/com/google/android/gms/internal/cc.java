// Stand-in for Google Play services: the renamed Person entity, one row of a people DataHolder
// (s() id, g() about me, t() image, x() name with g() family and i() given name).
package com.google.android.gms.internal;

import com.google.android.gms.plus.a.b.a_2;
import com.google.android.gms.plus.a.b.g;
import com.google.android.gms.plus.a.b.h;

public final class cc implements a_2 {
	private final k holder;
	private final int row;

	public cc(k holder, int row) {
		this.holder = holder;
		this.row = row;
	}

	@Override
	public String s() {
		return holder.getString("personId", row);
	}

	@Override
	public String g() {
		return holder.getString("aboutMe", row);
	}

	@Override
	public g t() {
		final String url = holder.getString("image", row);
		return url == null ? null : new g() {
			@Override
			public String g() {
				return url;
			}
		};
	}

	@Override
	public h x() {
		final String familyName = holder.getString("familyName", row);
		final String givenName = holder.getString("givenName", row);
		return familyName == null && givenName == null ? null : new h() {
			@Override
			public String g() {
				return familyName;
			}

			@Override
			public String i() {
				return givenName;
			}
		};
	}
}

// Stand-in for Google Play services: the renamed PlusClient.OnPeopleLoadedListener.
package com.google.android.gms.plus;

import com.google.android.gms.common.a_2;
import com.google.android.gms.plus.a.b.l;

public interface d {
	void a(a_2 status, l personBuffer, String nextPageToken);
}

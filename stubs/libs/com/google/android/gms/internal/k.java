// Stand-in for Google Play services: the renamed DataHolder, rows of named string columns.
package com.google.android.gms.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class k {
	private final List<Map<String, String>> rows;
	private boolean closed;

	public k(List<Map<String, String>> rows) {
		this.rows = new ArrayList<Map<String, String>>(rows);
	}

	public int getCount() {
		return closed ? 0 : rows.size();
	}

	public String getString(String column, int row) {
		if (closed) {
			throw new IllegalStateException("Buffer is closed.");
		}
		return rows.get(row).get(column);
	}

	public void close() {
		closed = true;
	}
}

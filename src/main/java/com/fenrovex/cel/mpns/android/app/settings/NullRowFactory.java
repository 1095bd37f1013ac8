/*
 * A row factory that never builds a row: every setting gets null.
 */
package com.fenrovex.cel.mpns.android.app.settings;

import com.fenrovex.cel.mpns.android.app.printing.Setting;

public final class NullRowFactory implements RowFactory {
	@Override public final FieldType createRow(final Setting setting) {
		return null;
	}
}

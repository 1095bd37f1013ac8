package com.fenrovex.cel.mpns.android.app.settings;

import com.fenrovex.cel.mpns.android.app.printing.Setting;

/**
 * Callers must handle a null row.
 */
public interface RowFactory {
	/**
	 * Creates a row for the given setting.
	 *
	 * @param setting to have facilitated as a row.
	 *
	 * @return a row intended for that setting or {@code null}.
	 */
	public FieldType createRow(Setting setting);
}

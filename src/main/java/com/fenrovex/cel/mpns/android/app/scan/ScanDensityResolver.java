/*
 * Picks the row kind for a setting by its exact name: only "Scan density" maps to INTEGER_SLIDER.
 * Every other name, a null one included, gets null.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import com.fenrovex.cel.mpns.android.app.printing.Setting;
import com.fenrovex.cel.mpns.android.app.settings.FieldType;
import com.fenrovex.cel.mpns.android.app.settings.RowFactory;

/**
 * Shows the scan density with a seek bar; other settings keep their usual rows.
 */
public final class ScanDensityResolver implements RowFactory {
  @Override
  public final FieldType createRow( Setting setting ) {
    return "Scan density".equals( setting.getName() ) ? FieldType.INTEGER_SLIDER : null;
  } // end createRow
} // end ScanDensityResolver

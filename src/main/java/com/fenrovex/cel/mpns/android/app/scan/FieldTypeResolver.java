package com.fenrovex.cel.mpns.android.app.scan;

import com.fenrovex.cel.mpns.android.app.settings.FieldType;
import com.fenrovex.cel.mpns.android.app.settings.RowFactory;
import com.fenrovex.cel.mpns.android.app.printing.Setting;

/**
 * Chooses the input field for a setting by its exact, case-sensitive name.
 */
public final class FieldTypeResolver implements RowFactory {
  @Override
  public final FieldType createRow( Setting setting ) {
    // Stays null for any other setting, meaning no special field type, so callers must accept
    // null.
    FieldType representation = null;

    // Selects to show a hidden password if the setting is a password
    if( "Password to change document".equals( setting.getName() ) 
     || "Password to open document"  .equals( setting.getName() ) ) {
      representation = FieldType.PASSWORD;
    } // end if it's a password
    // Selects a restricted type of input for the document's name
    else if( "Document name".equals( setting.getName() ) ) {
      representation = FieldType.DOCUMENT_NAME;
    } // end else if it's the document's name

    return representation;
  } // end createRow
} // end FieldTypeResolver

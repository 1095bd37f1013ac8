/*
 * Maps request codes back to screens: code 1 gives SIZE. Code 3, which is OTHER's own ordinal,
 * gives OTHER, and so do negative and larger codes.
 */
package com.fenrovex.cel.mpns.android.app.scan;

/**
 * The screens ScanActivity starts for a result; each one's ordinal is its request code.
 */
enum ScanStage {
  SETTINGS, SIZE, SAVE,
  /** Any other request code, such as the connection screen's. */
  OTHER;

  static ScanStage fromIndex(int requestCode) {
    ScanStage[] stages = values();
    return (requestCode >= 0 && requestCode < OTHER.ordinal()) ? stages[requestCode] : OTHER;
  } // end fromIndex
} // end ScanStage

/*
 * Orders FileInfo entries by base name with String.compareTo, so the order is case-sensitive; the
 * activity passed to the constructor is not kept.
 */
package com.fenrovex.cel.mpns.android.app;

import com.fenrovex.cel.mpns.android.util.FileInfo;

import java.util.Comparator;

/**
 * Compare file names for display in sorted order.
 */
final class NameComparator implements Comparator {

    NameComparator(final MainActivity activity) {
    }

    @Override
    public final int compare(final Object fileInfo, final Object fileInfo2) {
        return ((FileInfo) fileInfo).getBaseName().compareTo(
                ((FileInfo) fileInfo2).getBaseName());
    }

}

package com.fenrovex.cel.mpns.android.app.printing;

import android.util.Pair;

import java.util.Comparator;

/**
 * Compares Pages by job id, then by page id.
 * 
 */
public final class PageComparator implements Comparator<Page> {
    /**
     * Ids compare as strings, so job "10" sorts before job "9". A null id on either page throws
     * NullPointerException.
     */
    public static int comparePages(Page left, Page right) {
        Pair<String, String> leftIds = left.toPair();
        Pair<String, String> rightIds = right.toPair();
        int idcompare = leftIds.first.compareTo(rightIds.first);
        if (idcompare == 0) {
            return leftIds.second.compareTo(rightIds.second);
        }
        return idcompare;
    }

    /**
     * Returns a negative integer, zero, or a positive integer as the first
     * argument is less than, equal to, or greater than the second. The job
     * ids are compared first and the page ids decide when they are equal.
     * 
     * @param left
     *            Left Page for comparison.
     * @param right
     *            Right Page for comparison
     * 
     * @return Returns a negative integer, zero, or a positive integer if the
     *         left is less than, equal to, or greater than the right.
     */
    @Override
    public int compare(Page left, Page right) {
        return comparePages(left, right);
    }

    /**
     * The comparator holds no state, so any two instances count as equal.
     */
    @Override
    public boolean equals(Object object) {
        return object != null && object.getClass().equals(this.getClass());
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}

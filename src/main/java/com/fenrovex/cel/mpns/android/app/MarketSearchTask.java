/*
 * Defers a market search: the context, entry and action are captured at construction and handed
 * unchanged to ShareDialog.searchMarket when a popup confirms.
 */
package com.fenrovex.cel.mpns.android.app;

import android.content.Context;

import com.fenrovex.cel.mpns.android.util.FileInfo;

/**
 * Keeps the context, entry and action until commit opens the market search.
 */
final class MarketSearchTask implements Committable {

    private Context context;
    private FileInfo entry;
    private String action;

    MarketSearchTask(Context aContext, FileInfo anEntry, String anAction) {
        this.context = aContext;
        this.entry = anEntry;
        this.action = anAction;
    }

    /**
     * Nothing is cleared after a call, so each commit searches again with the same values.
     */
    @Override
    public final void commit() {
        ShareDialog.searchMarket(context, entry, action);
    }
}

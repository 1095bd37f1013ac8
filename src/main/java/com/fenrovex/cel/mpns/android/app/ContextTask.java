package com.fenrovex.cel.mpns.android.app;

import android.content.Context;

import com.fenrovex.cel.mpns.android.util.FileInfo;

/**
 * Keeps the context, entry and label until commit opens the market search.
 */
final class ContextTask implements Committable {

    private Context context;
    private FileInfo entry;
    private String label;

    ContextTask(Context aContext, FileInfo anEntry, String aLabel) {
        this.context = aContext;
        this.entry = anEntry;
        this.label = aLabel;
    }

    @Override
    public final void commit() {
        ShareDialog.searchMarket(context, entry, label);
    }
}

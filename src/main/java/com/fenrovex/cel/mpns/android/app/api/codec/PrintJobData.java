/*
 * Holds the settings collection and the pages collection of one print job as untyped mutable
 * fields that start as null; PrintJobMarshaller fills both when parsing and reads both when
 * writing.
 */
package com.fenrovex.cel.mpns.android.app.api.codec;

import java.util.Collection;

/**
 * Contains the settings and the pages of a print job.
 * 
 * @see com.fenrovex.cel.mpns.android.app.codec.json.PrintJobMarshaller
 * 
 * 
 */
public final class PrintJobData {
    private Collection settings;

    private Collection pages;

    public PrintJobData() {

    }

    public final Collection getPages() {
        return pages;
    }

    public final void setPages(Collection pages) {
        this.pages = pages;
    }

    public final Collection getSettings() {
        return settings;
    }

    public final void setSettings(Collection settings) {
        this.settings = settings;
    }
}

package com.fenrovex.cel.mpns.android.app.printing;

import android.util.Pair;

import java.net.URL;

/**
 * Represents a pair of job id and page id that form the primary key for a page.
 * 
 */
public class Page {
    private String pageId;

    private String jobId;

    private URL url;

    /**
     * Leaves both ids and the URL null until they are set. PageBundleCodec builds pages this way.
     */
    public Page() {

    }

    /**
     * Returns a new Page object
     * 
     * @param pJobId
     *            The Job ID the page is associated with.
     * @param pPageId
     *            The Page ID that identifies this Page.
     */
    public Page(String pJobId, String pPageId) {
        // Arguments come job id first, then page id, the same order toPair uses.
        this.pageId = pPageId;
        this.jobId = pJobId;
    }

    /**
     * Returns the URL of the page.
     * 
     * @return the URL of the page.
     */
    public final URL getUrl() {
        return url;
    }

    /**
     * Sets the PageId for the Page.
     * 
     * @param pageId
     *            the PageId for the Page.
     */
    public final void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Sets the url to retrieve the image from the Printer.
     * 
     * @param url
     *            url the URL
     */
    public final void setUrl(URL url) {
        this.url = url;
    }

    public final String getPageId() {
        return pageId;
    }

    /**
     * Sets the JobId that the Page is a part of.
     * 
     * @param pJobId
     *            the JobId that the Page is a part of.
     */
    public final void setJobId(String pJobId) {
        this.jobId = pJobId;
    }

    /**
     * Returns the JobId that the Page is a part of.
     * 
     * @return the JobId that the Page is a part of.
     */
    public final String getJobId() {
        return jobId;
    }

    /**
     * Returns a pair of Strings containing the ID of the Job the Page is
     * associated with and the ID of the Page.
     * 
     * @return a pair of Strings containing the ID of the Job the Page is
     *         associated with and the ID of the Page.
     */
    public final Pair toPair() {
        // Either member may be null. PageComparator dereferences both, so pages it compares need
        // both ids set.
        return new Pair<String, String>(jobId, pageId);
    }

    @Override
    public String toString() {
        // Example: job "j1", page "p2" and no URL give "Page [Id=j1/p2, url=null]".
        return "Page [Id=" + jobId + "/" + pageId + ", url=" + url + "]";
    }
}

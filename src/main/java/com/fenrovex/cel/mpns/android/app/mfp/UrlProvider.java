package com.fenrovex.cel.mpns.android.app.mfp;

import com.fenrovex.cel.mpns.android.app.printing.EndPoint;
import com.fenrovex.cel.mpns.android.app.printing.Page;

import java.net.URL;

/**
 * Supplies java.net.URL values for device resources. applyConfig takes the EndPoint, and splitPath
 * and getPrintJobId take a URL apart.
 */
public interface UrlProvider {
    URL getEmailsUrl(String ticket);
    URL getScannerSettingsUrl();
    URL getEmailUrl(String messageId);
    URL getFeederUrl();
    URL getDocfactoryUrl();
    URL getPrinterJobsUrl();
    URL getScannerJobsUrl();
    URL getImageUrl(Page page);
    URL getPrinterSettingsUrl();
    URL getScannerPagesUrl(String jobId);
    URL getScannerJobUrl(String jobId);
    URL getDocfactorySettingsUrl();
    URL getSessionUrl();
    String[] splitPath(URL url);
    void applyConfig(EndPoint config);
    String getPrintJobId(URL url);
    URL getDataUrl(URL jobUrl);
}

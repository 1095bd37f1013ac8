package com.fenrovex.cel.mpns.android.app.mfp;

import com.fenrovex.cel.mpns.android.app.printing.EndPoint;
import com.fenrovex.cel.mpns.android.app.printing.Page;

import java.net.URL;

/**
 * Supplies java.net.URL values for device resources. applyConfig takes the EndPoint, and splitPath
 * and getHostName take a URL apart.
 */
public interface UrlProvider {
    URL getResourceUrl(String path);
    URL getJobsUrl();
    URL getSubUrl(String restOfUrl);
    URL getInfoUrl();
    URL getEventUrl();
    URL getUploadUrl();
    URL getCancelUrl();
    URL getImageUrl(Page page);
    URL getStatusUrl();
    URL getQueryUrl(String query);
    URL getPathUrl(String path);
    URL getDeviceUrl();
    URL getBaseUrl();
    String[] splitPath(URL url);
    void applyConfig(EndPoint config);
    String getHostName(URL url);
    URL resolveUrl(URL base);
}

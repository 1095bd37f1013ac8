package com.fenrovex.cel.mpns.android.app.mfp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenrovex.cel.NameUtils;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.printing.EndPoint;
import com.fenrovex.cel.mpns.android.app.printing.Page;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.text.ParseException;

public final class MfpUrlFactory implements UrlProvider, SharedPreferences.OnSharedPreferenceChangeListener {

    final private String httpsPrefKey;

    /**
     * Null until applyConfig gets a non-null endpoint. Until then every getter that resolves
     * against it throws IllegalArgumentException.
     */
    private URL baseUrl;

    /**
     * This field and the next six cache fixed paths and are cleared by resetUrls whenever the base
     * changes.
     */
    private URL printerSettingsUrl;

    private URL scannerSettingsUrl;

    private URL docfactorySettingsUrl;

    private URL docfactoryUrl;

    private URL feederUrl;

    private URL printerJobsUrl;

    private URL scannerJobsUrl;

    /**
     * The MessageFormat patterns do not depend on the base URL, so they are created once and never
     * reset.
     */
    private MessageFormat scannerJobFormat;

    private MessageFormat sessionFormat;

    private String scheme;

    private int port;

    private MessageFormat printerJobFormat;

    private MessageFormat emailFormat;

    private MessageFormat email2Format;

    private static final Charset utf8 = Charset.forName("UTF-8");

    private MessageFormat pageFormat;

    private EndPoint endpoint;

    private MessageFormat scannerPagesFormat;

    private MessageFormat pageDataFormat;

    public MfpUrlFactory(final Context ctx, final SharedPreferences pref) {
        httpsPrefKey = ctx.getString(R.string.pref_https_key);
        applyPreferences(pref);
    }

    private URL resolve(final URL base, final String add) {
        try {
        	return new URL(base, add);
        } catch (final MalformedURLException e) {
        	final String message = new StringBuilder().append("Invalid URL: URL(")
        		.append(baseUrl).append(",").append(add).append(")").toString();
        	Log.e(AndroidUtils.getClassName(this), message, e);
        	throw new IllegalArgumentException(message, e);
        }
    }

    private void applyPreferences(final SharedPreferences pref) {
        final boolean https = pref.getBoolean(httpsPrefKey, false);
        scheme = https ? "https" : "http";
        // No preference gives http on port 8000, and https=true gives port 8443.
        port = https ? 8443 : 8000;
        resetUrls();
    }

    private URL buildBaseUrl(final EndPoint ep) {
        URL url = null;
        if (ep != null) {
            try {
                url = new URL(scheme, ep.getMfpAddress(), port,
                        "/mpasrest/");
            } catch (final MalformedURLException e) {
            	final String message = ep + " cannot make a valid URL.";
            	Log.e(AndroidUtils.getClassName(this), message, e);
            	throw new IllegalArgumentException(message, e);
            }
        }
        return url;
    }

    private void resetUrls() {
        // A null endpoint leaves baseUrl null rather than failing, so the error shows up only when
        // a URL is requested.
        baseUrl = buildBaseUrl(endpoint);
        // cached URLs are rebuilt lazily against the new base URL
        printerSettingsUrl = null;
        scannerSettingsUrl = null;
        docfactorySettingsUrl = null;
        docfactoryUrl = null;
        feederUrl = null;
        printerJobsUrl = null;
        scannerJobsUrl = null;
    }

    @Override
    public URL getSessionUrl() {
        if (sessionFormat == null) {
            sessionFormat = new MessageFormat("session/{0}");
        }
        // Needs applyConfig to have set an endpoint first, or endpoint is null and this throws
        // NullPointerException.
        final String token = sessionFormat.format(new Object[]{endpoint.getToken()});
        return resolve(baseUrl, token);
    }

    @Override
    public URL getImageUrl(final Page page) {
        if (pageDataFormat == null) {
            pageDataFormat = new MessageFormat(
                    "/mpasrest/scanner/jobs/{0}/document/pages/{1}/data");
        }
        final String jpgCompressed = pageDataFormat.format(new Object[]{page.getJobId(), page.getPageId()});
        return resolve(baseUrl, jpgCompressed);
    }

    @Override
    public URL getScannerJobUrl(final String jobName) {
        if (scannerJobFormat == null) {
            scannerJobFormat = new MessageFormat("scanner/jobs/{0}");
        }
        final String path = scannerJobFormat.format(new Object[]{jobName});
        return resolve(baseUrl, path);
    }

    @Override
    public URL getDataUrl(final URL page) {
        try {
			// Appends to the full string and is not resolved against the base. For example,
			// .../document/pages/3 becomes .../document/pages/3/data, and a URL that has a query
			// would get /data after the query.
			return new URL(new StringBuffer(page.toExternalForm()).append("/data").toString());
		} catch (final MalformedURLException e) {
			final String message = new StringBuilder().append("Invalid URL: URL(")
    			.append(page.toExternalForm()).append(",/data)").toString();
			Log.e(AndroidUtils.getClassName(this), message, e);
			throw new IllegalArgumentException(message, e);
		}
    }

    @Override
    public void applyConfig(final EndPoint ep) {
        endpoint = ep;
        // Clearing the caches here keeps URLs from an earlier endpoint from being handed out.
        resetUrls();
    }

    @Override
    public String getPrintJobId(final URL job) {
		try {
			if (printerJobFormat == null) {
	            printerJobFormat = new MessageFormat("/mpasrest/printer/jobs/{0}");
	        }
	        // parse matches the literal prefix, and the trailing {0} takes the rest. For example,
	        // /mpasrest/printer/jobs/42 gives "42". getFile includes any query, so that would end
	        // up in the id. Any other prefix throws ParseException.
	        final Object[] tokens = printerJobFormat.parse(job.getFile());
	        return tokens[0].toString();
		} catch (final ParseException e) {
			final String message = new StringBuilder().append("Invalid Job URL: URL(")
					.append(job.toExternalForm()).append(")").toString();
			Log.e(AndroidUtils.getClassName(this), message, e);
			throw new IllegalArgumentException(message, e);
		}
    }

    @Override
    public URL getPrinterSettingsUrl() {
        if (printerSettingsUrl == null) {
            printerSettingsUrl = resolve(baseUrl, "printer/settings");
        }
        return printerSettingsUrl;
    }

    @Override
    public URL getScannerPagesUrl(final String jobName) {
        if (scannerPagesFormat == null) {
            scannerPagesFormat = new MessageFormat(
                    "scanner/jobs/{0}/document/pages");
        }
        final String path = scannerPagesFormat.format(new Object[]{jobName});
        return resolve(baseUrl, path);
    }

    @Override
    public URL getScannerSettingsUrl() {
        if (scannerSettingsUrl == null) {
            scannerSettingsUrl = resolve(baseUrl, "scanner/settings");
        }
        return scannerSettingsUrl;
    }

    @Override
    public URL getEmailsUrl(final String resource) {
        // Rejects null and empty tickets before encoding.
        NameUtils.checkNotNull(resource, "Ticket cannot be null.");
        NameUtils.checkNotEmpty(resource, "Ticket cannot be empty.");
        try {
            // Form-encodes the ticket so characters such as spaces and slashes stay inside one
            // path segment. For example, "a b/c" becomes "a+b%2Fc".
            final String id = URLEncoder.encode(resource, utf8.displayName());
            if (emailFormat == null) {
                emailFormat = new MessageFormat("emails/{0}");
            }
            final String subPath = emailFormat.format(new Object[]{id});
            return resolve(baseUrl, subPath);
        } catch (final UnsupportedEncodingException e) {
            final String message = new StringBuilder().append("Default Charset not supported: ").append(utf8).toString();
            Log.wtf(AndroidUtils.getClassName(this), message, e);
            // this shouldn't happen, but if it does, there's not much we could
            // do
            // about it.
            throw new RuntimeException(message, e);
        }
    }

    @Override
    public String[] splitPath(final URL job) {
        try {
			if (pageFormat == null) {
			    pageFormat = new MessageFormat(
			            "/mpasrest/scanner/jobs/{0}/document/pages/{1}");
			}
			// {0} runs up to the literal /document/pages/, and {1} takes the rest. For example,
			// /mpasrest/scanner/jobs/7/document/pages/3 gives {"7", "3"}.
			final Object[] components = pageFormat.parse(job.getFile());
			return new String[]{components[0].toString(), components[1].toString()};
		} catch (final ParseException e) {
			final String message = new StringBuilder().append("Invalid page URL: URL(")
					.append(job.toExternalForm()).append(")").toString();
			Log.e(AndroidUtils.getClassName(this), message, e);
			throw new IllegalArgumentException(message, e);
		}
    }

    @Override
    public URL getDocfactorySettingsUrl() {
        if (docfactorySettingsUrl == null) {
            docfactorySettingsUrl = resolve(baseUrl, "mailboxes/docfactory/settings");
        }
        return docfactorySettingsUrl;
    }

    @Override
    public URL getEmailUrl(final String resource) {
        NameUtils.checkNotNull(resource, "Message Id cannot be null.");
        NameUtils.checkNotEmpty(resource, "Message Id cannot be empty.");
        try {
            final String id = URLEncoder.encode(resource, utf8.displayName());
            if (email2Format == null) {
                email2Format = new MessageFormat("emails2/{0}");
            }
            final String subPath = email2Format.format(new Object[]{id});
            return resolve(baseUrl, subPath);
        } catch (final UnsupportedEncodingException e) {
            final String message =  new StringBuilder()
                    .append("Default Charset not supported: ").append(utf8)
                    .toString();
            Log.wtf(AndroidUtils.getClassName(this), message, e);
            // this shouldn't happen, but if it does, there's not much we could
            // do
            // about it.
            throw new RuntimeException(message, e);
        }
    }

    @Override
    public URL getDocfactoryUrl() {
        if (docfactoryUrl == null) {
            docfactoryUrl = resolve(baseUrl, "mailboxes/docfactory");
        }
        return docfactoryUrl;
    }

    @Override
    public URL getPrinterJobsUrl() {
        if (printerJobsUrl == null) {
            printerJobsUrl = resolve(baseUrl, "printer/jobs");
        }
        return printerJobsUrl;
    }

    @Override
    public URL getScannerJobsUrl() {
        if (scannerJobsUrl == null) {
            scannerJobsUrl = resolve(baseUrl, "scanner/jobs");
        }
        return scannerJobsUrl;
    }

    @Override
    public URL getFeederUrl() {
        if (feederUrl == null) {
            feederUrl = resolve(baseUrl, "scanner/feeder");
        }
        return feederUrl;
    }

    @Override
    public synchronized void onSharedPreferenceChanged(
            final SharedPreferences sharedPreferences, final String key) {
        // Only the https key rebuilds URLs, and other preference changes are ignored.
        if (httpsPrefKey.equals(key)) {
            applyPreferences(sharedPreferences);
        }
    }
}

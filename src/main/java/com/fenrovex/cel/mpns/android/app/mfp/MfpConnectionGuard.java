/*
 * Every MfpApi method is forwarded to the delegate. Only the methods that declare MfpException are
 * wrapped in a try block, which passes the exception to handleFailure and then rethrows it.
 * Listener, status, support and cancel calls pass through with no handling. In MfpService this
 * guard sits directly around the MfpClient, so it sees failures before SessionGuardMfp and the
 * other outer wrappers do.
 */
package com.fenrovex.cel.mpns.android.app.mfp;

import android.graphics.Bitmap;

import com.fenrovex.cel.mpns.android.app.e.http.ForbiddenException;
import com.fenrovex.cel.mpns.android.app.e.http.ResourceStream;
import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;
import com.fenrovex.cel.mpns.android.app.printing.EmailTarget;
import com.fenrovex.cel.mpns.android.app.printing.EndPoint;
import com.fenrovex.cel.mpns.android.app.printing.Flag;
import com.fenrovex.cel.mpns.android.app.printing.Job;
import com.fenrovex.cel.mpns.android.app.printing.Page;
import com.fenrovex.cel.mpns.android.util.FileInfo;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Collection;

/**
 * Decorator that forwards every call unchanged. For calls that throw MfpException, a failure whose
 * direct cause is a ForbiddenException triggers disconnect() before the same exception is rethrown.
 * The caller still sees the failure; the session is ended as a side effect.
 */
public final class MfpConnectionGuard implements MfpApi {
    /**
     * Fixed at construction and never null, which the constructor enforces.
     */
    private final MfpApi delegate;

    public MfpConnectionGuard(final MfpApi delegate) {
        if (delegate == null) {
            throw new NullPointerException("Cannot guard null Mfp");
        }
        this.delegate = delegate;
    }

    /**
     * Listener registration is passed through as is, so listeners are held by the delegate and not
     * by this guard.
     */
    @Override
    public void addListener(final PrinterListener listener) {
        delegate.addListener(listener);
    }

    @Override
    public void addFallbackListener(final PrinterListener listener) {
        delegate.addFallbackListener(listener);
    }

    @Override
    public void removeListener(final PrinterListener listener) {
        delegate.removeListener(listener);
    }

    /**
     * Only the direct cause is checked. An MfpException whose cause is some other exception that
     * in turn wraps a ForbiddenException does not disconnect, and a null cause fails the
     * instanceof test.
     */
    private void handleFailure(final MfpException exception) {
        if (exception.getCause() instanceof ForbiddenException) {
            // If disconnect throws a runtime exception, that exception propagates and the original
            // MfpException is never rethrown.
            disconnect();
        }
    }

    @Override
    public boolean isConnected() {
        return delegate.isConnected();
    }

    @Override
    public boolean isEnabled(final KnownMediaType type) {
    	return delegate.isEnabled(type);
    }

    @Override
    public boolean isSupported(final KnownMediaType type) {
        return delegate.isSupported(type);
    }

    /**
     * Called by clients directly and by handleFailure. What ending the session involves is left to
     * the delegate.
     */
    @Override
    public void disconnect() {
        // Goes to the delegate, not back through any outer wrapper, so layers above this guard do
        // not see a disconnect triggered by handleFailure.
        delegate.disconnect();
    }

    @Override
    public InputStream openStream(final URL url, final ImageFormat format) throws MfpException {
        try {
            return delegate.openStream(url, format);
        } catch (final MfpException e) {
            handleFailure(e);
            // Rethrowing the same object keeps its original stack trace and cause for callers.
            throw e;
        }
    }

    @Override
    public void cancelScanJob(final Job job) {
        delegate.cancelScanJob(job);
    }

    @Override
    public void cancelPrintJob(final Job job) {
        delegate.cancelPrintJob(job);
    }

    @Override
    public Job createPrintJob(final FileInfo file, final Collection settings) throws MfpException {
        try {
            return delegate.createPrintJob(file, settings);
        } catch (final MfpException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public InputStream downloadStream(final URL url, final ImageFormat format) throws MfpException {
        try {
            return delegate.downloadStream(url, format);
        } catch (final MfpException e) {
            handleFailure(e);
            throw e;
        }
    }
    
    @Override
    public Bitmap getPageImage(final Page page) throws MfpException {
        try {
            return delegate.getPageImage(page);
        } catch (final MfpException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void uploadStream(final Job job, final InputStream stream) throws MfpException {
        try {
            delegate.uploadStream(job, stream);
        } catch (final MfpException e) {
            handleFailure(e);
            throw e;
        }
    }
    
    @Override
    public void uploadFile(final Job job, final URI file) throws MfpException {
        try {
            delegate.uploadFile(job, file);
        } catch (final MfpException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public Job createScanJob(final Collection settings) throws MfpException {
        try {
            return delegate.createScanJob(settings);
        } catch (final MfpException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void refreshScanJob(final Job doc) throws MfpException {
        try {
            delegate.refreshScanJob(doc);
        } catch (final MfpException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void refreshPrintJob(final Job doc) throws MfpException {
        try {
            delegate.refreshPrintJob(doc);
        } catch (final MfpException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public Collection getDocumentSettings(final Collection pages) throws MfpException {
        try {
            return delegate.getDocumentSettings(pages);
        } catch (final MfpException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public Collection listEmails(final String ticket) throws MfpException {
        try {
            return delegate.listEmails(ticket);
        } catch (final MfpException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public Collection listPagesOf(final Job doc) throws MfpException {
        try {
            return delegate.listPagesOf(doc);
        } catch (final MfpException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public Collection getPrintSettings() throws MfpException {
        try {
            return delegate.getPrintSettings();
        } catch (final MfpException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public Collection getScanSettings() throws MfpException {
        try {
            return delegate.getScanSettings();
        } catch (final MfpException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public Flag getFeederStatus() throws MfpException {
        try {
            return delegate.getFeederStatus();
        } catch (final MfpException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public URL buildDocument(final Collection pages, final Collection settings) throws MfpException {
        try {
            return delegate.buildDocument(pages, settings);
        } catch (final MfpException e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * A forbidden failure while switching endpoints also triggers disconnect() on the delegate.
     */
    @Override
    public void setEndpoint(final EndPoint ep) throws MfpException {
        try {
            delegate.setEndpoint(ep);
        } catch (final MfpException e) {
            handleFailure(e);
            throw e;
        }
    }
    
    /**
     * Same handling for fetching an e-mail.
     */
    @Override
	public ResourceStream openEmail(EmailTarget target) throws MfpException {
		try {
            return delegate.openEmail(target);
        } catch (final MfpException e) {
            handleFailure(e);
            throw e;
        }
	}
}

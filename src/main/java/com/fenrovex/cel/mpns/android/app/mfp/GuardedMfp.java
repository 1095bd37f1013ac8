/*
 * Decorates another MfpApi so that a RuntimeException from any device call that declares
 * MfpException reaches the caller as an MfpException, with the original kept as its cause.
 * Listener registration and the isConnected, isSupported and isEnabled queries pass straight
 * through, so their runtime exceptions propagate unchanged. disconnect and the two cancel methods
 * declare no checked exception. Instead of try/catch, they build small task objects from this
 * package that reach the wrapped device through the package-private field, and run them through
 * SafeRunnable.
 */
package com.fenrovex.cel.mpns.android.app.mfp;

import android.graphics.Bitmap;

import com.fenrovex.cel.mpns.android.app.e.http.ResourceStream;
import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;
import com.fenrovex.cel.mpns.android.app.printing.EmailTarget;
import com.fenrovex.cel.mpns.android.app.printing.EndPoint;
import com.fenrovex.cel.mpns.android.app.printing.Flag;
import com.fenrovex.cel.mpns.android.app.printing.Job;
import com.fenrovex.cel.mpns.android.app.printing.Page;
import com.fenrovex.cel.mpns.android.util.FileInfo;
import com.fenrovex.cel.mpns.android.util.SafeRunnable;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Collection;

/** Wraps unexpected runtime exceptions from the delegated {@link MfpApi} in {@link MfpException}. */
public final class GuardedMfp implements MfpApi {
    /**
     * Package-private so that EndSessionTask, CancelScanJobTask and RemoveJobTask can reach the wrapped
     * device directly.
     */
    final MfpApi device;

    /**
     * A null device would otherwise fail only at the first delegated call, so it is rejected at
     * construction.
     */
    public GuardedMfp(final MfpApi device) {
        if (device == null) {
            throw new NullPointerException("Cannot guard null Mfp");
        }
        this.device = device;
    }

    /**
     * Every wrapped failure gets the same message; the RuntimeException is kept as the cause, so
     * its type and stack trace survive for logging.
     */
    private MfpException wrapException(final RuntimeException e) {
        return new MfpException("Unexpected runtime exception", e);
    }

    @Override
    public Bitmap getPageImage(final Page p) throws MfpException {
        // Only RuntimeException and its subclasses are caught; Errors pass through, and so does
        // anything the device throws that is not a RuntimeException. The same pattern is repeated
        // in each method below that declares MfpException.
        try {
            return device.getPageImage(p);
        } catch (final RuntimeException e) {
            throw wrapException(e);
        }
    }

    @Override
    public Job createPrintJob(final FileInfo file, final Collection settings) throws MfpException {
        try {
            return device.createPrintJob(file, settings);
        } catch (final RuntimeException e) {
            throw wrapException(e);
        }
    }

    @Override
    public InputStream openStream(final URL url, final ImageFormat format) throws MfpException {
        try {
            return device.openStream(url, format);
        } catch (final RuntimeException e) {
            throw wrapException(e);
        }
    }

    @Override
    public Collection listEmails(final String ticket) throws MfpException {
        try {
            return device.listEmails(ticket);
        } catch (final RuntimeException e) {
            throw wrapException(e);
        }
    }

    /**
     * No session state is checked here before delegating, in this method or any other.
     */
    @Override
    public void setEndpoint(final EndPoint config) throws MfpException {
        try {
            device.setEndpoint(config);
        } catch (final RuntimeException e) {
            throw wrapException(e);
        }
    }

    @Override
    public void uploadStream(final Job document, final InputStream stream) throws MfpException {
        try {
            device.uploadStream(document, stream);
        } catch (final RuntimeException e) {
            throw wrapException(e);
        }
    }

    @Override
    public void uploadFile(final Job document, final URI file)  throws MfpException {
        try {
            device.uploadFile(document, file);
        } catch (final RuntimeException e) {
            throw wrapException(e);
        }
    }

    /**
     * Not wrapped: addListener declares no MfpException, so a runtime failure from the device
     * reaches the caller as it is.
     */
    @Override
    public void addListener(final PrinterListener l) {
        device.addListener(l);
    }

    @Override
    public void removeListener(final PrinterListener l) {
        device.removeListener(l);
    }

    /**
     * Capability queries pass straight through for the same reason as the listener methods.
     */
    @Override
    public boolean isSupported(final KnownMediaType format) {
        return device.isSupported(format);
    }

    @Override
    public boolean isEnabled(final KnownMediaType format) {
        return device.isEnabled(format);
    }

    @Override
    public Collection getScanSettings() throws MfpException {
        try {
            return device.getScanSettings();
        } catch (final RuntimeException e) {
            throw wrapException(e);
        }
    }

    @Override
    public Collection getPrintSettings() throws MfpException {
        try {
            return device.getPrintSettings();
        } catch (final RuntimeException e) {
            throw wrapException(e);
        }
    }

    @Override
    public Collection listPagesOf(final Job document) throws MfpException {
        try {
            return device.listPagesOf(document);
        } catch (final RuntimeException e) {
            throw wrapException(e);
        }
    }

    /**
     * Guarded like openStream; the returned stream is the device's own, so exceptions raised later
     * while reading it are not converted here.
     */
    @Override
    public InputStream downloadStream(final URL url, final ImageFormat format) throws MfpException {
        try {
            return device.downloadStream(url, format);
        } catch (final RuntimeException e) {
            throw wrapException(e);
        }
    }

    @Override
    public Collection getDocumentSettings(final Collection pages) throws MfpException {
        try {
            return device.getDocumentSettings(pages);
        } catch (final RuntimeException e) {
            throw wrapException(e);
        }
    }

    @Override
    public Flag getFeederStatus() throws MfpException {
        try {
            return device.getFeederStatus();
        } catch (final RuntimeException e) {
            throw wrapException(e);
        }
    }

    @Override
    public boolean isConnected() {
        return device.isConnected();
    }

    @Override
    public void disconnect() {
        // Builds a fresh EndSessionTask on each call; the task calls disconnect on the wrapped
        // device, not on this object, so the call does not loop back into this method.
        new SafeRunnable(new EndSessionTask(this)).run();
    }

    /**
     * Fallback listener registration is a plain pass-through, like addListener, with no wrapping.
     */
    @Override
    public void addFallbackListener(final PrinterListener l) {
        device.addFallbackListener(l);
    }

    @Override
    public void refreshScanJob(final Job document) throws MfpException {
        try {
            device.refreshScanJob(document);
        } catch (final RuntimeException e) {
            throw wrapException(e);
        }
    }

    @Override
    public void refreshPrintJob(final Job document) throws MfpException {
        try {
            device.refreshPrintJob(document);
        } catch (final RuntimeException e) {
            throw wrapException(e);
        }
    }

    /**
     * Same arrangement as disconnect: no checked exception is declared, so CancelScanJobTask is run
     * through SafeRunnable.
     */
    @Override
    public void cancelScanJob(final Job document) {
        new SafeRunnable(new CancelScanJobTask(this, document)).run();
    }

    @Override
    public void cancelPrintJob(final Job document) {
        // Like cancelScanJob, but through RemoveJobTask, which binds the Job when it is created
        // and then calls cancelPrintJob on the wrapped device.
        new SafeRunnable(new RemoveJobTask(this, document)).run();
    }

    @Override
    public Job createScanJob(final Collection settings) throws MfpException {
        try {
            return device.createScanJob(settings);
        } catch (final RuntimeException e) {
            throw wrapException(e);
        }
    }

    @Override
    public URL buildDocument(final Collection pages, final Collection settings) throws MfpException {
        try {
            return device.buildDocument(pages, settings);
        } catch (final RuntimeException e) {
            throw wrapException(e);
        }
    }

    /**
     * The ResourceStream comes straight from the device, and nothing here wraps its later use.
     */
    @Override
    public ResourceStream openEmail(final EmailTarget target) throws MfpException {
        try {
            return device.openEmail(target);
        } catch (final RuntimeException e) {
            throw wrapException(e);
        }
    }
}

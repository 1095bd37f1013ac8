/*
 * Decorates another MfpApi with a session precondition: most data operations first ask the wrapped
 * device's isConnected and throw IllegalStateException when it is false, before the device is
 * touched. setEndpoint applies the opposite rule and is accepted only while no session is active.
 * The remaining calls pass straight through. No state is kept here beyond the wrapped device, so
 * each check reflects the device at the moment of the call.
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

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Collection;

/**
 * Acts as a guard for MFP operations that require a session
 * to be active. Before delegating those operations to the
 * MFP implementation this class checks {@link #isConnected() isConnected},
 * throwing {@link IllegalStateException} if there is no active session
 * and delegating the call otherwise.
*/
public final class SessionGuardMfp implements MfpApi {
    private final MfpApi device;

    /**
     * Null is rejected up front; otherwise checkSession would fail with a NullPointerException on
     * the first guarded call.
     */
    public SessionGuardMfp(final MfpApi device) {
        if (device == null) {
            throw new NullPointerException("Cannot guard null Mfp");
        }
        this.device = device;
    }

    /**
     * Goes through this class's isConnected, which delegates, so the answer always comes from the
     * wrapped device. IllegalStateException is unchecked, so callers can get it in addition to the
     * declared MfpException.
     */
    private void checkSession() {
        if (!isConnected()) {
            throw new IllegalStateException("There is no active session");
        }
    }

    @Override
    public Bitmap getPageImage(Page page) throws MfpException {
        // The check runs before delegation, so with no session the device's getPageImage is never
        // called.
        checkSession();
        return device.getPageImage(page);
    }

    @Override
    public Job createPrintJob(FileInfo file, Collection settings) throws MfpException {
        checkSession();
        return device.createPrintJob(file, settings);
    }

    @Override
    public Job createScanJob(Collection settings) throws MfpException {
        checkSession();
        return device.createScanJob(settings);
    }

    @Override
    public ResourceStream openEmail(EmailTarget target) throws MfpException {
        checkSession();
        return device.openEmail(target);
    }

    @Override
    public InputStream openStream(URL url, ImageFormat format) throws MfpException {
        checkSession();
        return device.openStream(url, format);
    }

    @Override
    public URL buildDocument(Collection pages, Collection settings) throws MfpException {
        checkSession();
        return device.buildDocument(pages, settings);
    }

    @Override
    public Collection listEmails(String ticket) throws MfpException {
        checkSession();
        return device.listEmails(ticket);
    }

    @Override
    public void setEndpoint(EndPoint cfg) throws MfpException {
        // The reverse of checkSession: configuring an endpoint while connected throws, so a caller
        // must disconnect before pointing the device elsewhere.
        if (isConnected()) {
            throw new IllegalStateException("A session is already active");
        }
        device.setEndpoint(cfg);
    }

    @Override
    public void refreshPrintJob(Job document) throws MfpException {
        checkSession();
        device.refreshPrintJob(document);
    }

    @Override
    public void uploadStream(Job job, InputStream stream) throws MfpException {
        checkSession();
        device.uploadStream(job, stream);
    }

    @Override
    public void uploadFile(Job job, URI file) throws MfpException {
        checkSession();
        device.uploadFile(job, file);
    }

    /**
     * Listener registration, capability queries, disconnect and the cancelling of jobs
     * are not checked, so they also work without a session.
     */
    @Override
    public void addListener(PrinterListener l) {
        device.addListener(l);
    }

    @Override
    public boolean isConnected() {
        return device.isConnected();
    }

    @Override
    public boolean isSupported(KnownMediaType format) {
        return device.isSupported(format);
    }

    @Override
    public InputStream downloadStream(URL documentUrl, ImageFormat format) throws MfpException {
        // Guarded like openStream; it needs a session even though it takes a complete URL.
        checkSession();
        return device.downloadStream(documentUrl, format);
    }

    @Override
    public Collection getDocumentSettings(Collection pages) throws MfpException {
        checkSession();
        return device.getDocumentSettings(pages);
    }

    /**
     * Not guarded; without a session MfpClient only logs.
     */
    @Override
    public void disconnect() {
        device.disconnect();
    }

    @Override
    public void cancelPrintJob(Job document) {
        device.cancelPrintJob(document);
    }

    @Override
    public void removeListener(PrinterListener l) {
        device.removeListener(l);
    }

    @Override
    public boolean isEnabled(KnownMediaType format) {
        return device.isEnabled(format);
    }

    @Override
    public Collection getPrintSettings() throws MfpException {
        // Print and scan settings both require a session; with none, IllegalStateException is
        // thrown rather than any collection being returned.
        checkSession();
        return device.getPrintSettings();
    }

    @Override
    public void cancelScanJob(Job document) {
        device.cancelScanJob(document);
    }

    @Override
    public void addFallbackListener(PrinterListener l) {
        device.addFallbackListener(l);
    }

    @Override
    public Collection getScanSettings() throws MfpException {
        checkSession();
        return device.getScanSettings();
    }

    @Override
    public void refreshScanJob(Job document) throws MfpException {
        checkSession();
        device.refreshScanJob(document);
    }

    @Override
    public Flag getFeederStatus() throws MfpException {
        // Feeder status also requires a session, so it cannot be polled while disconnected.
        checkSession();
        return device.getFeederStatus();
    }

    @Override
    public Collection listPagesOf(Job job) throws MfpException {
        // Like every guarded call, this re-checks the session each time rather than relying on an
        // earlier result.
        checkSession();
        return device.listPagesOf(job);
    }
}

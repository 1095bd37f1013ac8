/*
 * The full set of operations on one MFP: listeners, connection state, media support, scan and
 * print jobs, page images, settings, e-mail and feeder status. In MfpService, implementations wrap
 * each other: ForwardingMfp, then GuardedMfp, then SessionGuardMfp, then MfpConnectionGuard,
 * around the MfpClient that does the work. A call passes through each layer in that order.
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
 * Interface representing an MFP. Implementations can wrap one another to add functionality.
 */
public interface MfpApi {
    /**
     * PrinterListener has onProgress and onStatusChanged. The image providers in this package
     * treat onStatusChanged as connected and onProgress as disconnected.
     */
    public void addListener(PrinterListener listener);

    public void addFallbackListener(PrinterListener listener);

    public void removeListener(PrinterListener listener);

    public boolean isConnected();

    public boolean isEnabled(KnownMediaType type);

    public boolean isSupported(KnownMediaType type);

    /**
     * Also called by MfpService when its last client unbinds, and by MfpConnectionGuard after a
     * forbidden failure.
     */
    public void disconnect();

    public InputStream openStream(URL url, ImageFormat requested) throws MfpException;

    /**
     * Neither cancel method declares MfpException, so wrappers such as MfpConnectionGuard do not
     * intercept its failures.
     */
    public void cancelScanJob(Job doc);

    public void cancelPrintJob(Job doc);

    public Job createPrintJob(FileInfo file, Collection settings) throws MfpException;

    public InputStream downloadStream(URL url, ImageFormat requested) throws MfpException;

    /**
     * The only operation here that returns a decoded Bitmap rather than a stream or URL.
     */
    public Bitmap getPageImage(Page p) throws MfpException;

    public void uploadStream(Job job, InputStream stream) throws MfpException;
    
    public void uploadFile(Job job, URI file) throws MfpException;

    public Job createScanJob(Collection settings) throws MfpException;

    public void refreshScanJob(Job doc) throws MfpException;

    public void refreshPrintJob(Job doc) throws MfpException;

    public Collection getDocumentSettings(Collection pages) throws MfpException;

	/**
	 * Returns a stream resource for the body of the given e-mail.
	 */
	public ResourceStream openEmail(EmailTarget email) throws MfpException;

    public Collection getScanSettings() throws MfpException;
    
    public Collection getPrintSettings() throws MfpException;

    public Collection listEmails(String ticket) throws MfpException;
    
    public Collection listPagesOf(Job job) throws MfpException;
    
    /**
     * Returns a URL for the built document rather than its content, so a later call such as
     * downloadStream is needed to read it.
     */
    public URL buildDocument(Collection pages, Collection settings) throws MfpException;
    
    public Flag getFeederStatus() throws MfpException;

    /**
     * May throw MfpException; under MfpConnectionGuard a forbidden cause also triggers a
     * disconnect.
     */
    public void setEndpoint(EndPoint ep) throws MfpException;
}

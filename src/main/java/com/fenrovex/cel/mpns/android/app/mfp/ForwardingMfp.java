/*
 * Exposes an MfpApi as an Android Binder so that a service can hand it out from a binding. Every
 * MfpApi call is passed unchanged to the wrapped instance, and any result or exception comes back
 * unchanged. The wrapper keeps no state of its own beyond that reference. The session, listeners
 * and cached settings all live in the wrapped object. A bound client in the same process gets the
 * Binder back and casts it to MfpApi, as MfpServiceConnection does.
 */
package com.fenrovex.cel.mpns.android.app.mfp;

import android.graphics.Bitmap;
import android.os.Binder;

import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;
import com.fenrovex.cel.mpns.android.app.e.http.ResourceStream;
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
 * Decorates an {@link MfpApi} as a {@link Binder}, forwarding every call
 * to the decorated instance.
 */
public final class ForwardingMfp extends Binder implements MfpApi
{
    // -------------------------------- DATA MEMBERS --------------------------
    
    private final MfpApi mfp;
    
    // ------------------------ CONSTRUCTORS -----------------------------
    
    /**
     * Plain old constructor
     * <p/>
     * @param mfp The mfp being decorated
     */
    public ForwardingMfp(MfpApi mfp)
    {
        // check
        if(null == mfp)
        {
            // Rejecting null here lets every forwarding method dereference mfp without a check of
            // its own.
            throw new NullPointerException("Cannot decorate a null Mfp");
        }

        // The delegate is fixed for the wrapper's lifetime, so wrappers built over the same
        // instance share one session and one listener list.
        this.mfp = mfp;
    }

    // ------------------------ TRAIT MfpApi ---------------------------------------------

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#cancelPrintJob(com.fenrovex.cel.mpns.android.app.printing.Job)
     */
    @Override
    public final void cancelPrintJob(Job doc)
    {
        // No MfpException is declared here; with MfpClient the job is marked cancelled locally
        // first, and a network failure is only logged.
        mfp.cancelPrintJob(doc);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#getPageImage(com.fenrovex.cel.mpns.android.app.printing.Page)
     */
    @Override
    public final Bitmap getPageImage(Page page) throws MfpException
    {
        // With MfpClient this fetches a thumbnail in any media type with a sample size of 10.
        return mfp.getPageImage(page);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#removeListener(com.fenrovex.cel.mpns.android.app.mfp.PrinterListener)
     */
    @Override
    public final void removeListener(PrinterListener listener)
    {
        this.mfp.removeListener(listener);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#createPrintJob(com.fenrovex.cel.mpns.android.util.FileInfo, java.util.Collection)
     */
    @Override
    public final Job createPrintJob(FileInfo file, Collection documentSettings) throws MfpException
    {
        // With MfpClient the caller's documentSettings collection is modified in place: a format
        // setting is added and a "Job name" setting is added or overwritten.
        return mfp.createPrintJob(file, documentSettings);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#getPrintSettings()
     */
    @Override
    public final Collection getPrintSettings() throws MfpException
    {
        return mfp.getPrintSettings();
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#createScanJob(java.util.Collection)
     */
    @Override
    public final Job createScanJob(Collection settings) throws MfpException
    {
        // May return null with MfpClient if the thread is interrupted after the job resource was
        // posted; that resource is then released.
        return mfp.createScanJob(settings);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#openEmail(com.fenrovex.cel.mpns.android.app.printing.EmailTarget)
     */
    @Override
    public final ResourceStream openEmail(EmailTarget info) throws MfpException
    {
        return mfp.openEmail(info);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#openStream(java.net.URL, com.fenrovex.cel.mpns.android.app.mfp.ImageFormat)
     */
    @Override
    public final InputStream openStream(URL url, ImageFormat format) throws MfpException
    {
        // With MfpClient only image formats are accepted; others raise IllegalArgumentException,
        // which passes through this wrapper untouched.
        return mfp.openStream(url, format);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#cancelScanJob(com.fenrovex.cel.mpns.android.app.printing.Job)
     */
    @Override
    public final void cancelScanJob(Job doc)
    {
        mfp.cancelScanJob(doc);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#buildDocument(java.util.Collection, java.util.Collection)
     */
    @Override
    public final URL buildDocument(Collection pageSettings, Collection docSettings)
            throws MfpException
    {
        return mfp.buildDocument(pageSettings, docSettings);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#listEmails(java.lang.String)
     */
    @Override
    public final Collection listEmails(String ticket) throws MfpException
    {
        return mfp.listEmails(ticket);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#addListener(com.fenrovex.cel.mpns.android.app.mfp.PrinterListener)
     */
    @Override
    public final void addListener(PrinterListener listener)
    {
        // MfpClient synchronizes listener changes on itself, not on this wrapper, so locking the
        // wrapper does not guard the listener list.
        this.mfp.addListener(listener);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#isConnected()
     */
    @Override
    public final boolean isConnected()
    {
        // With MfpClient this is true only while a stored session has a non-null label.
        return mfp.isConnected();
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#getScanSettings()
     */
    @Override
    public final Collection getScanSettings() throws MfpException
    {
        // With MfpClient the result is a fresh copy of each cached setting, and it is empty before
        // any session has been stored.
        return mfp.getScanSettings();
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#refreshScanJob(com.fenrovex.cel.mpns.android.app.printing.Job)
     */
    @Override
    public final void refreshScanJob(Job job) throws MfpException
    {
        // With MfpClient a job without an ID raises IllegalArgumentException before any network
        // call.
        mfp.refreshScanJob(job);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#getFeederStatus()
     */
    @Override
    public final Flag getFeederStatus() throws MfpException
    {
        return mfp.getFeederStatus();
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#listPagesOf(com.fenrovex.cel.mpns.android.app.printing.Job)
     */
    @Override
    public final Collection listPagesOf(Job job) throws MfpException
    {
        // The job must carry an ID; with MfpClient each returned page gets its job and page IDs
        // from its URL unless the thread was interrupted.
        return mfp.listPagesOf(job);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#refreshPrintJob(com.fenrovex.cel.mpns.android.app.printing.Job)
     */
    @Override
    public final void refreshPrintJob(Job job) throws MfpException
    {
        // With MfpClient an MfpException also results when the thread is interrupted, because the
        // job is then never found.
        mfp.refreshPrintJob(job);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#uploadStream(com.fenrovex.cel.mpns.android.app.printing.Job, java.io.InputStream)
     */
    @Override
    public final void uploadStream(Job job, InputStream stream) throws MfpException
    {
        // The stream is not closed by the delegate when it is MfpClient; the caller must close it.
        mfp.uploadStream(job, stream);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#addFallbackListener(com.fenrovex.cel.mpns.android.app.mfp.PrinterListener)
     */
    @Override
    public final void addFallbackListener(PrinterListener listener)
    {
        // With MfpClient the listener is not registered; it is called once right away with the
        // current session.
        mfp.addFallbackListener(listener);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#disconnect()
     */
    @Override
    public final void disconnect()
    {
        // Disconnecting without an active session is not an error for MfpClient; it only logs.
        this.mfp.disconnect();
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#downloadStream(java.net.URL, com.fenrovex.cel.mpns.android.app.mfp.ImageFormat)
     */
    @Override
    public final InputStream downloadStream(URL url, ImageFormat format) throws MfpException
    {
        // The mirror of openStream: with MfpClient image formats are rejected here with
        // IllegalArgumentException.
        return mfp.downloadStream(url, format);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#setEndpoint(com.fenrovex.cel.mpns.android.app.printing.EndPoint)
     */
    @Override
    public final void setEndpoint(EndPoint endpoint) throws MfpException
    {
        // With MfpClient this throws IllegalStateException while a session is active, so call
        // disconnect first; if the thread is interrupted, the opened session is closed again and
        // nothing is stored.
        mfp.setEndpoint(endpoint);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#isEnabled(com.fenrovex.cel.mpns.android.app.media.KnownMediaType)
     */
    @Override
    public final boolean isEnabled(KnownMediaType mediaType)
    {
        return mfp.isEnabled(mediaType);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#isSupported(com.fenrovex.cel.mpns.android.app.media.KnownMediaType)
     */
    @Override
    public final boolean isSupported(KnownMediaType mediaType)
    {
        return mfp.isSupported(mediaType);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#getDocumentSettings(java.util.Collection)
     */
    @Override
    public final Collection getDocumentSettings(Collection pages) throws MfpException
    {
        return mfp.getDocumentSettings(pages);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#uploadFile(com.fenrovex.cel.mpns.android.app.printing.Job, java.net.URI)
     */
    @Override
    public final void uploadFile(Job document, URI documentUri) throws MfpException
    {
        // MfpClient opens the file from the URI and closes it itself, even if the upload fails.
        mfp.uploadFile(document, documentUri);
    }

    
}

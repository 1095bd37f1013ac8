package com.fenrovex.cel.mpns.android.app.mfp;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.fenrovex.cel.NameUtils;
import com.fenrovex.cel.mpns.android.app.client.ClientException;
import com.fenrovex.cel.mpns.android.app.client.Compression;
import com.fenrovex.cel.mpns.android.app.client.MfpNetwork;
import com.fenrovex.cel.mpns.android.app.e.http.ResourceStream;
import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;
import com.fenrovex.cel.mpns.android.app.media.MediaType;
import com.fenrovex.cel.mpns.android.app.media.MediaTypeList;
import com.fenrovex.cel.mpns.android.app.printing.Configuration;
import com.fenrovex.cel.mpns.android.app.printing.EmailTarget;
import com.fenrovex.cel.mpns.android.app.printing.EndPoint;
import com.fenrovex.cel.mpns.android.app.printing.Flag;
import com.fenrovex.cel.mpns.android.app.printing.Job;
import com.fenrovex.cel.mpns.android.app.printing.Page;
import com.fenrovex.cel.mpns.android.app.printing.PreferenceStartPoint;
import com.fenrovex.cel.mpns.android.app.printing.PreferenceStartPointFactory;
import com.fenrovex.cel.mpns.android.app.printing.PrintJobState;
import com.fenrovex.cel.mpns.android.app.printing.Setting;
import com.fenrovex.cel.mpns.android.app.printing.StringSetting;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;
import com.fenrovex.cel.mpns.android.util.FileInfo;
import com.fenrovex.cel.mpns.android.util.FileType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * An instance of this class represents what a single application can do 
 * with the MFP at runtime: run print jobs and handle the scan queue.
 * 
 *
 */
public final class MfpClient implements MfpApi
{
    // --------------------------------- STATIC ------------------------------
    
    private static final MediaTypeList thumbnailFormat = new MediaTypeList(MediaType.ALL);
    
    // -------------------------------- DATA MEMBERS --------------------------
    
    private final ListenerList listeners = new ListenerList();
    /**
     * The three collaborators are final and non-null, which the constructor checks.
     */
    private final PreferenceStartPointFactory sessionFactory;
    private final MfpNetwork network;
    private final UrlProvider urlSource;
    
    /**
     * Guarded by this object's lock through getSession and setSession. Null means no session.
     */
    private Configuration session;
    /**
     * Cached by setEndpoint and copied out by getScanSettings; null until a visible session is stored.
     */
    private Collection scanSettings;
    
    // ------------------------ CONSTRUCTORS -----------------------------
    
    /**
     * Plain old constructor
     * <p/>
     * @param sessionFactory A factory of session establishment requests
     * @param network A network layer component able to communicate with an MFP
     * @param urlSource A builder of the URLs used to talk to the MFP
     */
    public MfpClient(PreferenceStartPointFactory sessionFactory,
            MfpNetwork network,
            UrlProvider urlSource)
    {
        // check
        if(null == sessionFactory)
        {
            // Fail at construction rather than on the first network call.
            throw new NullPointerException(
                        "Cannot function without a session factory");
        }

        // check        
        if(null == network)
        {
            throw new NullPointerException(
                        "Cannot function without a network layer");
        }
        
        // check        
        if(null == urlSource)
        {
            throw new NullPointerException(
                        "Cannot function without a source of URL");
        }

        this.sessionFactory = sessionFactory;
        this.urlSource = urlSource;
        this.network = network;
    }
    
    
    // --------------------- PRIVATE/PROTECTED UTILITIES --------------
    
    private synchronized void setSession(Configuration configuration)
    {
        // The field is swapped before notifying, so listeners that query this client see the new
        // state.
        final Configuration old = this.session;
        this.session = configuration;

        // update listeners accordingly
        if(isSessionActive(old))
        {
            // Only a session that counted as active is reported as released. The callbacks run
            // while this lock is held.
            this.listeners.onProgress(old);
        }
        
        if(isSessionActive(this.session))
        {
            this.listeners.onStatusChanged(this.session);
        }
    }
    
    private void closeSession(URL url)
    {
        try
        {
            // Failures are only logged, so callers that clear local state after closing always
            // proceed.
            this.network.disconnect(url);
        }
        catch(ClientException ex)
        {
            // swallow
            Log.w(AndroidUtils.getClassName(this), 
                "Failed to close the session though it is open", ex);
        }        
    }
    
    /**
     * @param endpoint The MFP that this client connects to.
     * @return A {@link Configuration}
     * @throws MfpException
     */
    private Configuration openSession(EndPoint endpoint) throws MfpException
    {
        final PreferenceStartPoint session = this.sessionFactory.create();
        final URL url = this.urlSource.getSessionUrl();
                
        try
        {
            // The request is signed with the endpoint's token, and the MFP's reply becomes the
            // session.
            final Configuration cfg = this.network.sendSignedRequest(url,
                    session, endpoint.getToken());

            // apply again the address in case of redirection
            cfg.getEndPoint().setMfpAddress(cfg.getUrl().getHost());
            
            return cfg;
        }
        catch(ClientException ex)
        {
            // Only the cause of the ClientException is kept in the new exception.
            throw new MfpException("Failed to connect with the MFP at " +
                    endpoint, ex.getCause());
        }
    }

    /**
     * This method checks whether the given session is currently active
     * <p/>
     * @param session The session to check
     * @return <code>true</code> if the given session is active,
     *         <code>false</code> otherwise
     */
    private static boolean isSessionActive(Configuration session)
    {
        // A Configuration without a label counts as no session, so setSession sends no callback
        // for it.
        return (null != session) && (null != session.getLabel()); 
    }
    
    /**
     * Retrieves the scan settings of the given session, or an empty
     * collection if the session does not expose them.
     * @param latestSession
     * @return
     * @throws MfpException
     */
    private Collection fetchScanSettings(Configuration latestSession) 
    throws MfpException
    {
        Collection settings;
        // Only a visible session triggers a network call; other sessions get an empty mutable
        // list.
        if(latestSession.isVisible())
        {
            final URL url = this.urlSource.getScannerSettingsUrl();
            try
            {
                settings = this.network.listSettings(url);
            }
            catch(ClientException ex)
            {
                throw new MfpException("Failed to retrieve Scan settings from " + url, 
                        ex.getCause());
            }
        }
        else
        {
            settings = new ArrayList();
        }
        
        return settings;
    }

    /**
     * Actually duplicates an array of settings
     * <p/>
     * @param settings some settings
     * @return A copy of this settings array
     * @throws MfpException If the settings cannot be cloned
     */
    private Collection cloneSettings(Collection settings) throws MfpException
    {
        // A null collection is treated as empty, so getScanSettings before any session returns an empty
        // list.
        if(null == settings)
        {
            settings = new ArrayList();
        }
        
        // Each element is cloned, so callers can change the returned settings without touching the
        // cached ones. Every element must be a Setting.
        Collection ret = new ArrayList(settings.size());
        for(Iterator it = settings.iterator(); it.hasNext(); )
        {
            final Setting s = (Setting) it.next();
            try
            {
                ret.add(s.clone());
            }
            catch(CloneNotSupportedException e)
            {
                // wrap it in an MfpException
                throw new MfpException("Could not clone setting" + s.getName(), e.getCause());
            }
        }
        
        return ret;
    }

    /**
     * Used for synchronized access
     * <p/>
     * @return The session currently open with the MFP
     */
    private synchronized Configuration getSession()
    {
        return this.session;
    }

    /**
     * A debugging check
     * <p/>
     * @param document The document to test
     * @throws IllegalArgumentException If the document has no ID
     */
    private static void checkJobId(Job document)
    {
        // Precondition for calls that build a URL from the job ID.
        if(null == document.getJobId())
        {
            throw new IllegalArgumentException("This job (" + document + ") does not have an ID. Cannot refresh it.");
        }
    }
    
    /** 
     * @param job The job to cancel
     */
    private void cancelJob(Job job)
    {
        Log.d(AndroidUtils.getClassName(this), "Cancelling " + job);
        
        // The state is set locally before the PUT, so if the PUT fails the job still reads as
        // cancelled and the failure is only logged.
        job.setState(PrintJobState.STATE_CANCELLED);

        try
        {
            this.network.putJob(job);
        }
        catch(ClientException e)
        {
            // swallow
            Log.w(AndroidUtils.getClassName(this), "Failed to cancel " + job, e);
        }
        catch(RuntimeException e)
        {
            // Runtime exceptions are rethrown unchanged; only ClientException is swallowed.
            throw e;
        }
    }

    // ------------------ TRAIT MfpApi ---------------------------------

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#addFallbackListener(com.fenrovex.cel.mpns.android.app.mfp.PrinterListener)
     */
    @Override
    public final void addFallbackListener(PrinterListener listener)
    {
        if(null != listener)
        {
            // The listener is called once, right away, with the current session. It is not added
            // to the listener list, and a null listener is ignored.
            if(isSessionActive(this.session))
            {
                listener.onStatusChanged(getSession());
            }
            else
            {
                // The argument may be null or a session without a label.
                listener.onProgress(getSession());
            }
        }        
    }
    
    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#getFeederStatus()
     */
    @Override
    public final Flag getFeederStatus() throws MfpException
    {
        try
        {
            final URL url = this.urlSource.getFeederUrl();
            return this.network.getFeederStatus(url);
        }
        catch(ClientException ex)
        {
            throw new MfpException("Failed to create a scan job", ex.getCause());
        }
    }
    
    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#getPageImage(com.fenrovex.cel.mpns.android.app.printing.Page)
     */
    @Override
    public final Bitmap getPageImage(Page page) throws MfpException
    {
        try 
        {
            final URL pageImageUrl = this.urlSource.getImageUrl(page);
            
            final int sampleSize = 10;
            return this.network.fetchPageBitmap(
                    pageImageUrl, thumbnailFormat, sampleSize, Compression.RAW);
        }
        catch(ClientException ex)
        {
            throw new MfpException("Failed to retrieve a thumbnail for " + page, 
                    ex.getCause());
        }
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#createPrintJob(com.fenrovex.cel.mpns.android.util.FileInfo, java.util.Collection)
     */
    @Override
    public final Job createPrintJob(FileInfo file, Collection documentSettings) throws MfpException
    {
        // 1. create the new Job
        Job job = new Job();

        // 2. add some document setting fields
        StringSetting jobSetting = new StringSetting("Print document format");

        // 3. review the file type
        if(FileType.JPG.equals(file.getFileType()))
        {
            // Only JPG and TIF get fixed names; any other type sends the file extension as is.
            jobSetting.setValue("Jpeg");
        }
        else if(FileType.TIF.equals(file.getFileType()))
        {
            jobSetting.setValue("Tiff");
        }
        else
        {
            jobSetting.setValue(file.getExtension());
        }

        // 4. set the desired job property
        documentSettings.add(jobSetting);
        
        // 5.1 create and add the job name setting
        String encodedName;
        try 
        {
                // UTF-8 bytes, Base64 without line breaks: the name "ab" becomes "YWI=".
                encodedName = Base64.encodeToString(file.getFileName()
                        .getBytes("utf-8"), Base64.NO_WRAP);
        }
        catch(UnsupportedEncodingException ex) 
        {
                // UTF-8 is a required Java charset, so this fallback to the raw name is not
                // expected to run.
                encodedName = file.getFileName();
                Log.d(AndroidUtils.getClassName(this), "Could not encode job name: " + file.getFileName(), ex);
        }

        // 5.2 look for an existing setting with the right name and set its
        // value to encodedName
        boolean update = false;
        // The caller's collection is modified. A format setting is appended on every call, and
        // only the first "Job name" setting is updated. That setting must be a StringSetting.
        for(Iterator it = documentSettings.iterator(); it.hasNext() && !update;) 
        {
            Setting s = (Setting) it.next();
            if("Job name".equals(s.getName()))
            {
                ((StringSetting) s).setValue(encodedName);
                Log.d(AndroidUtils.getClassName(this), "updating job name:: "
                        + file.getFileName() + " in settings collections");
                update = true;
            }
        }
        // 5.3 or create a new setting with the right value
        if(!update) 
        {
            StringSetting jobName = new StringSetting("Job name");
            jobName.setValue(encodedName);
            documentSettings.add(jobName);
            Log.d(AndroidUtils.getClassName(this), "adding job name:: "
                    + file.getFileName() + " in settings collections");
        }

        // 6. upload the settings
        final URL url = this.urlSource.getPrinterJobsUrl();
        try 
        {
            // 6.1 upload the document settings in the newly created upload
            // resource
            final URL docUrl = this.network.postSettings(url, documentSettings);

            // The job ID is derived from the URL of the resource the MFP created for the settings.
            job.setJobId(this.urlSource.getPrintJobId(docUrl));

            // 6.2 keep track of the URL to *update* this location
            job.setUrl(docUrl);
            job.setName(file.getFileName());
            // Submitting means the settings were accepted; no print data has been sent yet.
            job.setState(PrintJobState.STATE_SUBMITTING);

            // 6.3 and return a Job object
            return job;            
        }
        catch(ClientException e)
        {
            // if an exception is found repackage and re-throw
            throw new MfpException("Failed to create a print job", e.getCause());
        }
    }

    
    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#createScanJob(java.util.Collection)
     */
    @Override
    public final Job createScanJob(Collection docDefaults) throws MfpException
    {
        Job job = null;
        URL url = null;

        try
        {
            final URL jobsUrl = this.urlSource.getScannerJobsUrl();

            url = this.network.postSettings(jobsUrl, docDefaults);

            // If the thread is interrupted after the POST, job stays null. The finally block then
            // releases the resource, and null is returned without an exception.
            if(!Thread.currentThread().isInterrupted())
            {
                job = this.network.getJob(url);
                job.setUrl(url);
            }
        }
        catch(ClientException ex)
        {
            // if any exception is found repackage and re-throw
            throw new MfpException("Failed to create a scan job", ex.getCause());
        } 
        finally 
        {
            // release the created resource if no job could be obtained for it
            if(null == job && null != url)
            {
                try
                {
                    // Throwable is caught so that a cleanup failure never replaces the exception
                    // or the return value.
                    this.network.releaseResource(url);
                }
                catch(Throwable ex)
                {
                    Log.w(AndroidUtils.getClassName(this), 
                    "Failed to cleanup after an aborted attempt at scan job creation: " +
                    ex.getMessage());
                }
            }
        }
        
        return job;
    }    
    
    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#openEmail(com.fenrovex.cel.mpns.android.app.printing.EmailTarget)
     */
    @Override
    public final ResourceStream openEmail(EmailTarget info) throws MfpException
    {
            // The id is checked for null and empty before a URL is built from it.
            NameUtils.checkNotNull(info, "Message Info cannot be null");
            String id = info.getId();
            NameUtils.checkNotNull(id, "Message id cannot be null");
            NameUtils.checkNotEmpty(id, "Message id cannot be empty string ");
        
        final URL url = this.urlSource.getEmailUrl(id);
        try
        {
            return this.network.openEmailStream(url);
        }
        catch(ClientException ex)
        {
            throw new MfpException("Failed to retrieve email " + info, ex.getCause());
        }
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#openStream(java.net.URL, com.fenrovex.cel.mpns.android.app.mfp.ImageFormat)
     */
    @Override
    public final InputStream openStream(URL url, ImageFormat format) throws MfpException
    {
        // Only image formats are accepted here. downloadStream accepts exactly the other
        // formats.
        if(!format.isImage())
        {
            throw new IllegalArgumentException("Unsupported document format: " + format);
        }

        try
        {
            return this.network.openStream(url,
                    new MediaTypeList(format.getCode())).getStream();
        }
        catch(ClientException ex)
        {
            throw new MfpException("Failed to retrieve page " + url + " as " + format, ex.getCause());
        }
    }
    
    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#buildDocument(java.util.Collection, java.util.Collection)
     */
    @Override
    public final URL buildDocument(Collection pageSettings, Collection docSettings) throws MfpException
    {
        try
        {
            final URL docfactoryUrl = this.urlSource.getDocfactoryUrl();

            return this.network.postDocument(docfactoryUrl, pageSettings, docSettings);
        }
        catch(ClientException ex)
        {
            throw new MfpException("Failed to retrieve save setting for pages " + 
                pageSettings, ex.getCause());    
        }
    }
    
    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#listEmails(java.lang.String)
     */
    @Override
    public final Collection listEmails(String ticket) throws MfpException
    {
            NameUtils.checkNotNull(ticket, "Ticket cannot be null");
            NameUtils.checkNotEmpty(ticket, "Ticket cannot be empty string ");
        
        final URL url = this.urlSource.getEmailsUrl(ticket);

        try
        {
            return this.network.listEmails(url);
        }
        catch(ClientException ex)
        {
            throw new MfpException("Failed to retrieve emails " + url, ex.getCause());
        }
    }
    
    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#setEndpoint(com.fenrovex.cel.mpns.android.app.printing.EndPoint)
     */
    @Override
    public final void setEndpoint(EndPoint endpoint) throws MfpException
    {
        // Only one session at a time; disconnect() must close the current one first.
        if(isSessionActive(this.session))
        {
            throw new IllegalStateException("A session with " + getSession().getEndPoint() + " is already active");
        }
        
        // The URL source is configured before openSession, which reads the base URL from it.
        this.urlSource.applyConfig(endpoint);
        final Configuration opened = openSession(endpoint);
        Collection settings = null;
        try
        {
            // If the thread is interrupted, neither settings nor session are stored, the session
            // is closed again and the method returns normally.
            if(!Thread.currentThread().isInterrupted())
            {
                settings = fetchScanSettings(opened);
            }

            if(!Thread.currentThread().isInterrupted())
            {
                // Settings are stored before setSession, so listeners told of the new session can
                // already read them through getScanSettings.
                this.scanSettings = settings;
                setSession(opened);
            }
            else
            {
                closeSession(opened.getUrl());
            }
        }
        catch(MfpException ex)
        {
            // close the session opened above before propagating the failure
            closeSession(opened.getUrl());
            // The original failure propagates after the session is closed.
            throw ex;
        }
    }
    
    /**
     * Looks the given job up among the print jobs of the MFP and updates
     * its state accordingly
     * @param job The job to be updated
     */
    @Override
    public final void refreshPrintJob(Job job) throws MfpException
    {
        final URL url = this.urlSource.getPrinterJobsUrl();

        Collection jobs;
        try
        {
            jobs = this.network.listJobs(url);
        }
        catch(ClientException ex)
        {
            throw new MfpException("Can't find print jobs on MFP", ex.getCause());
        }

        boolean found = false;
        
        // When interrupted or given no list, found stays false and the call fails with
        // MfpException.
        if(!Thread.currentThread().isInterrupted() && (null != jobs))
        {
            for(Iterator it = jobs.iterator(); it.hasNext(); )
            {
                final Job mfpJob = (Job) it.next();
                
                // The job must have a non-null ID. The loop does not stop, so a later match
                // overwrites an earlier one.
                if(job.getJobId().equals(mfpJob.getJobId()))
                {
                    found = true;
                    
                    switch(mfpJob.getState())
                    {
                    // An unknown remote state leaves the local state unchanged; cancelling is
                    // reported as cancelled.
                    case STATE_UNKNOWN:
                        break;
                    case STATE_CANCELLING:
                        job.setState(PrintJobState.STATE_CANCELLED);
                        break;
                    default:
                        job.setState(mfpJob.getState());
                    }
                }
            }
        }

        if(!found)
        {
            throw new MfpException("Can't find print job on MFP");
        }
    }

    
    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#uploadStream(com.fenrovex.cel.mpns.android.app.printing.Job, java.io.InputStream)
     */
    @Override
    public final void uploadStream(Job job, InputStream stream) throws MfpException
    {
        // If the thread is interrupted, nothing is sent and no error is raised.
        if(!Thread.currentThread().isInterrupted())
        {
            // Uses the URL stored on the job by createPrintJob. The stream is not closed here; the
            // caller owns it.
            final URL url = this.urlSource.getDataUrl(job.getUrl());
            try
            {
                this.network.sendPrintData(url, stream, KnownMediaType.DATA);                
            }
            catch(ClientException ex)
            {
                throw new MfpException("Failed to post print data", ex.getCause());
            }
        }
    }

    /**
     * Uploads the file at the given location as the print data of a job.
     * <p/>
     * @param document The {@link Job} corresponding to what should be sent to print
     * @param file The location of the file to upload to the MFP
     * @throws MfpException In case of error in contacting the printer
     */
    @Override
    public final void uploadFile(Job document, URI file) throws MfpException
    {
        FileInputStream inputFileStream = null;
        
        try
        {
            // File(URI) accepts only absolute file: URIs and throws IllegalArgumentException for
            // others.
            inputFileStream = new FileInputStream(new File(file));
            uploadStream(document, inputFileStream);
        }
        catch(FileNotFoundException e)
        {
            throw new MfpException("Failed to load the file at from " + file, e.getCause());
        } 
        finally
        {
            // The stream is closed whether or not the upload succeeded; a close failure is only
            // logged.
            if(null != inputFileStream)
            {
                try
                {
                    // close the stream
                    inputFileStream.close();
                }
                catch(IOException e)
                {
                    Log.w(AndroidUtils.getClassName(this), 
                            "Failed to close stream after error: " + e.getMessage());
                }
            }
        }
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#addListener(com.fenrovex.cel.mpns.android.app.mfp.PrinterListener)
     */
    @Override
    public final synchronized void addListener(PrinterListener listener)
    {
        // Synchronized with removeListener so both change the list under the same lock.
        this.listeners.addListener(listener);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#isConnected()
     */
    @Override
    public final boolean isConnected()
    {
        return isSessionActive(this.session);
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#isSupported(com.fenrovex.cel.mpns.android.app.media.KnownMediaType)
     */
    @Override
    public final boolean isSupported(KnownMediaType f)
    {
        final ImageFormat fx = ImageFormat.fromCode(f);
        // A media type without an ImageFormat is reported as unsupported.
        return (null == fx) ? false : fx.isPrintable();
    }
    
    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#downloadStream(java.net.URL, com.fenrovex.cel.mpns.android.app.mfp.ImageFormat)
     */
    @Override
    public final InputStream downloadStream(URL url, ImageFormat format) throws MfpException 
    {
        if (format.isImage())
        {
            throw new IllegalArgumentException("Unsupported document format: "
                    + format);
        }
        try {
            return this.network.openStream(url,
                    new MediaTypeList(format.getCode())).getStream();
        } catch (ClientException ex) {
            throw new MfpException("Failed to retrieve document " + url
                    + " as " + format, ex.getCause());
        }
    }
    
    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#getDocumentSettings(java.util.Collection)
     */
    @Override
    public final Collection getDocumentSettings(Collection pages) throws MfpException 
    {
        Collection ret = null;
        try 
        {
            final URL factoryUrl = this.urlSource.getDocfactorySettingsUrl();
            final URL settingsUrl = this.network.postPages(factoryUrl, pages);

            // If the thread is interrupted after the POST, null is returned.
            if (!Thread.currentThread().isInterrupted()) 
            {
                ret = this.network.listSettings(settingsUrl);
            }
            
            return ret;
        } 
        catch (ClientException ex) 
        {
            throw new MfpException("Failed to retrieve save setting for pages " + pages, 
                    ex.getCause());
        }
    }

    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#disconnect()
     */
    @Override
    public final void disconnect()
    {
        // Without an active session this only logs and returns.
        if(!isSessionActive(this.session))
        {
            Log.d(AndroidUtils.getClassName(this), "Closing while not in session");
        }
        else
        {
            // The session is closed on the MFP before local state is cleared. Listeners then get
            // onProgress with the old session.
            closeSession(getSession().getUrl());
            this.scanSettings = null;
            setSession(null);
        }
    }

    /** 
     * {@inheritDoc} 
     */
    @Override
    public final void cancelPrintJob(Job job)
    {
        cancelJob(job);
    }
    
    /**
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#removeListener(com.fenrovex.cel.mpns.android.app.mfp.PrinterListener)
     */
    @Override
    public final synchronized void removeListener(PrinterListener listener)
    {
        this.listeners.removeListener(listener);
    }

    /** 
     * {@inheritDoc} 
     */
    @Override
    public final boolean isEnabled(KnownMediaType t)
    {
        final ImageFormat ret = ImageFormat.fromCode(t);
        return (null == ret) ? false : ret.isEnabled();
    }

    /** 
     * {@inheritDoc} 
     */
    @Override
    public final Collection getPrintSettings() throws MfpException
    {
        final URL url = this.urlSource.getPrinterSettingsUrl();
        Collection settings;
        try
        {
            settings = this.network.listSettings(url);
        }
        catch(ClientException ex)
        {
            throw new MfpException("Failed to retrieve Print settings from " + 
                    url, ex.getCause());
        }        
        // Never returns null; a null reply becomes an empty list.
        return (null == settings) ? new ArrayList() : settings;        
    }
    
    /**
     * Cancels the given job.
     * 
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpApi#cancelScanJob(com.fenrovex.cel.mpns.android.app.printing.Job)
     */
    @Override
    public final void cancelScanJob(Job doc)
    {
        cancelJob(doc);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Collection getScanSettings()
            throws MfpException 
    {
        // Returns a copy, so callers cannot change the cached settings.
        return cloneSettings(this.scanSettings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void refreshScanJob(Job job)
            throws MfpException 
    {
        // Throws IllegalArgumentException before any network call if the job has no ID.
        checkJobId(job);
        
        try 
        {
            final URL url = this.urlSource.getScannerJobUrl(job.getJobId());
            final Job latest = this.network.getJob(url);
            
            // update all properties which may have changed
            job.setJobId(latest.getJobId());
            // The caller's Job object is updated in place from the MFP's copy.
            job.setName(latest.getName());
            job.setMessage(latest.getMessage());
            job.setState(latest.getState());
        } catch (ClientException ex) {
            throw new MfpException("Failed to refresh scan job " + job, ex
                    .getCause());
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final Collection listPagesOf(Job job) throws MfpException 
    {
        checkJobId(job);
        try 
        {
            final URL pagesUrl = this.urlSource.getScannerPagesUrl(job.getJobId());
            Collection pages = this.network.listPages(pagesUrl);
            
            // If the thread is interrupted, the pages are returned without job and page IDs set.
            if (!Thread.currentThread().isInterrupted()) {
                for (Iterator it = pages.iterator(); it.hasNext();) {
                    final Page p = (Page) it.next();
                    // splitPath must yield at least two pieces: the job ID, then the page ID.
                    final String[] urlpieces = this.urlSource.splitPath(p.getUrl());
                    p.setJobId(urlpieces[0]);
                    p.setPageId(urlpieces[1]);
                }
            }
            return pages;
        } 
        catch (ClientException ex) 
        {
            throw new MfpException("Failed to retrieve the pages of " + job,
                    ex.getCause());
        }
    }
    
}

package com.fenrovex.cel.mpns.android.app.email;

import android.content.Context;

import com.fenrovex.cel.NameUtils;
import com.fenrovex.cel.mpns.android.app.PathSanitizer;
import com.fenrovex.cel.mpns.android.app.printing.EmailTarget;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

/**
 * Manages the temporary files for printing emails
 * 
 */
public final class TempFileManager {

    private final Context context;
    private final PathSanitizer nameSanitizer;
    /**
     * setMessage must be called before any file getter, because each getter reads the id or
     * subject from it.
     */
    private EmailTarget message;

    public TempFileManager( Context context ) {
        NameUtils.checkNotNull( context, "context cannot be null" );
        this.context = context;
        this.nameSanitizer = new PathSanitizer();
    }

    /**
     * Get the external cache directory. In most cases this is located in the
     * mounted SD card associated to this app.
     * 
     * @return The external cache directory.
     * @throws IOException If the external cache directory cannot be
     * retrieved.
     */
    private File getExternalCacheDir() throws IOException {
        // The platform returns null when external storage is not available, so that case is turned
        // into an IOException.
        File externalCache = this.context.getExternalCacheDir();
        if ( externalCache == null ) {
            throw new IOException("Cannot access the external cache directory");
        }
        return externalCache;
    }
    private File createSubDirectory( String name ) throws IOException
    {
        File subdirectory = new File(getExternalCacheDir(), name );
        // The result of mkdir is ignored. isDirectory accepts both a new directory and one left by
        // an earlier call for the same message.
        subdirectory.mkdir();
        if( ! subdirectory.isDirectory() ) {
            throw new IOException("Could not create sub directory for storing pdf.");
        }
        return subdirectory;
    }

    private String getSubject()
    {
        final String subject = this.message.getSubject();

        // A null or empty subject becomes a placeholder, so a file name is never just an
        // extension. A null subject gives "(No Subject).pdf" before sanitizing.
        if ( subject == null || subject.isEmpty() || "".equals(subject) ) {
            return "(No Subject)";
        }
        return subject;
    }

    private String getMessageId()
    {
        return this.message.getId();
    }

    /**
     * Get a File object for the trace of the PDF that will be printed.
     * 
     * @return a temporary File to store the trace of the pdf document.
     * @throws IOException If a sub directory cannot be built to contain the pdf.
     * 
     * @see TempFileManager#getExternalCacheDir() 
     */
    public final File getPdfFile() throws IOException {
        File subDirectory = createSubDirectory( getMessageId() );
        String pdfFileName = MessageFormat.format("{0}.pdf", getSubject());

        pdfFileName = nameSanitizer.sanitize( pdfFileName ).toString();

        return new File(subDirectory, pdfFileName);
    }

    /**
     * Get a File object for the trace of the PNG image of a page that will be printed.
     * 
     * @return a temporary File to store the trace of the image.
     * @throws IOException If the external cache directory cannot be retrieved.
     * 
     * @see TempFileManager#getExternalCacheDir() 
     */
    public final File getImageFile() throws IOException {
        // Images go straight into the cache directory, not the message subdirectory. Messages with
        // the same subject therefore share one image file.
        File cacheDir = getExternalCacheDir();
        String fileName = MessageFormat.format("{0}.png", getSubject());
        String sanitizedName = nameSanitizer.sanitize( fileName ).toString();
        return new File(cacheDir, sanitizedName);
    }

    /**
     * Get the file for saving the HTML contents of a mail message.
     * 
     * @return A file to be used for downloading the HTML body of the
     * message that will be rendered by the app.
     * @throws IOException If cannot create the temporary file.
     * 
     * @see TempFileManager#getExternalCacheDir() 
     */
    public final File getHtmlFile() throws IOException {
        // The PDF, HTML and text files share one subdirectory named by the message id, so their
        // names differ only by extension.
        File subDirectory = createSubDirectory( getMessageId() );
        String htmlFileName = MessageFormat.format("{0}.htm", getSubject());
        String sanitizedName = this.nameSanitizer.sanitize( htmlFileName ).toString();
        return new File(subDirectory, sanitizedName);
    }

    /**
     * <p>
     * Get the file to save the contents of a text-only mail message.
     * </p>
     * 
     * @return A file to save the HTML body of a text-only mail message in
     * plain text format.
     * @throws IOException If cannot create the temporary file.
     * 
     * @see TempFileManager#getExternalCacheDir() 
     */
    public final File getTextFile() throws IOException {
        File subDirectory = createSubDirectory( getMessageId() );
        String textFileName = MessageFormat.format("{0}.txt", getSubject());
        String sanitizedName = this.nameSanitizer.sanitize( textFileName ).toString();
        return new File(subDirectory, sanitizedName);
    }

    /**
     * The id becomes a directory name, so a null or empty id is rejected before the message is
     * kept.
     */
    public final void setMessage(EmailTarget message) {
        NameUtils.checkNotNull( message, null );

        String id = message.getId();
        if ( id == null || id.isEmpty() ) {
            throw new IllegalArgumentException("message id cannot be null");
        }
        this.message = message;
    }
}

/*
 * Wraps a File and, once at construction, splits its name at the last dot into a base name and an
 * extension. It then maps the extension through FileType to a MIME type. File operations and path
 * getters pass straight to the wrapped File.
 */
package com.fenrovex.cel.mpns.android.util;

import java.io.File;

/**
 * Adds a wrapper round files to have extra metadata.
 */
public class FileInfo {

    private final File file;
    private final FileType fileType;
    private String mimeType;
    private String extension;
    private String baseName;

    public FileInfo(final File file) {
        if (null == file) {
            throw new NullPointerException("Cannot enrich a null file");
        }
        this.file = file;

        final String fileName = file.getName();
        final int lastIndexOfDot = fileName.lastIndexOf('.');
        // For example, "report.v2.PDF" gives base "report.v2" and extension "PDF". ".profile"
        // gives an empty base, and "notes." gives an empty extension.
        if (lastIndexOfDot < 0) {
            // name contains no dot at all !
            extension = "";
            baseName = fileName;
        } else {
            extension = fileName.substring(lastIndexOfDot + 1);
            baseName = fileName.substring(0, lastIndexOfDot);
        }

        // An unknown extension leaves fileType and mimeType null, and toString then shows
        // "(null)".
        fileType = FileType.fromExtension(extension);
        if (null != fileType) {
            mimeType = fileType.getMimeType();
        }
    }

    public String getBaseName() {
        return baseName;
    }

    public final String getFileName() {
        return file.getName();
    }

    public final boolean exists() {
        return file.exists();
    }

    public final boolean delete() {
        return file.delete();
    }

    public final String getExtension() {
        return extension;
    }

    public final FileType getFileType() {
        return fileType;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final String getPath() {
        return file.getPath();
    }

    public final File getFile() {
        return file;
    }

    public final File getParentFile() {
        return file.getParentFile();
    }

    @Override
    public String toString() {
        return file + " (" + mimeType + ")";
    }
}

/*
 * Represents the file whose path is the fileName string resource; getBaseName returns that whole
 * resource string, read from the context on each call, rather than a value derived from the File.
 */
package com.fenrovex.cel.mpns.android.app;

import android.content.Context;

import com.fenrovex.cel.mpns.android.util.FileInfo;

import java.io.File;

/**
 * File whose path is given by an application string resource.
 */
final class ResourceFile extends FileInfo {
    private final Context context;

    public ResourceFile(final Context context) {
        super(new File(context.getString(R.string.fileName)));
        this.context = context;
    }

    @Override
    public final String getBaseName() {
        return context.getString(R.string.fileName);
    }
}

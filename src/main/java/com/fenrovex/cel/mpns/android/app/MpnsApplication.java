/*
 * Process-wide holder for two shared services: the label table that setting rows resolve strings
 * with, and one image provider for page thumbnails. onCreate binds the MFP service with this
 * object as the listener. When the binding arrives, onMfpConnected builds the thumbnail pipeline
 * and plugs it into viewFactory. Screens may hold viewFactory from the start, because only its
 * delegate changes.
 */
package com.fenrovex.cel.mpns.android.app;

import android.app.Application;

import com.fenrovex.cel.mpns.android.app.image.AsyncImageLoader;
import com.fenrovex.cel.mpns.android.app.image.CachingImageProvider;
import com.fenrovex.cel.mpns.android.app.image.DeduplicatingImageProvider;
import com.fenrovex.cel.mpns.android.app.image.DelegatingImageProvider;
import com.fenrovex.cel.mpns.android.app.image.ImageProvider;
import com.fenrovex.cel.mpns.android.app.image.NullImageProvider;
import com.fenrovex.cel.mpns.android.app.image.ResourceStringResolver;
import com.fenrovex.cel.mpns.android.app.image.StrongImageCache;
import com.fenrovex.cel.mpns.android.app.image.WeakImageCache;
import com.fenrovex.cel.mpns.android.app.mfp.ExecutorImageProvider;
import com.fenrovex.cel.mpns.android.app.mfp.ImageLoader;
import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpConnection;
import com.fenrovex.cel.mpns.android.app.mfp.MfpListener;
import com.fenrovex.cel.mpns.android.app.mfp.SwitchingImageProvider;

import java.util.concurrent.Executors;

/**
 * The application: binds the MFP service for the life of the process and holds the one label
 * table.
 */
public class MpnsApplication extends Application implements MfpListener {
    /**
     * Created once in onCreate and returned to every caller of getStringResolver.
     */
    private ResourceStringResolver stringResolver;
    /** Page thumbnails; serves nothing until an MFP is bound. */
    private final DelegatingImageProvider viewFactory = new DelegatingImageProvider(new NullImageProvider());
    // The MFP holds its listeners weakly, so the two parts that follow the session are kept here.
    private ExecutorImageProvider imageLoader;
    private SwitchingImageProvider imageSwitch;

    @Override
    public void onCreate() {
        super.onCreate();
        stringResolver = new PrintLabelTable(this);
        // The connection is bound with this application as both context and listener, and it is
        // never unbound here, so it lasts for the life of the process.
        new MfpConnection(this, this).bind();
    }

    @Override
    public void onMfpConnected(MfpApi mfp) {
        // Pages load one at a time on their own thread, once per page however many rows ask, and
        // stay cached while their bitmaps are in use.
        imageLoader = new ExecutorImageProvider(Executors.newSingleThreadExecutor(),
                new AsyncImageLoader(new ImageLoader(mfp)));
        // Read from the inside out: the loader sits behind a DeduplicatingImageProvider with a
        // StrongImageCache, then a CachingImageProvider with a WeakImageCache.
        // SwitchingImageProvider chooses between that chain and a NullImageProvider.
        imageSwitch = new SwitchingImageProvider(new NullImageProvider(), new CachingImageProvider(
                new DeduplicatingImageProvider(imageLoader, new StrongImageCache()), new WeakImageCache()));
        // The loader and the switch are registered separately, so session changes reach each of
        // them directly.
        mfp.addListener(imageLoader);
        mfp.addListener(imageSwitch);
        // A session opened before the binding arrived is taken up at once.
        mfp.addFallbackListener(imageLoader);
        mfp.addFallbackListener(imageSwitch);
        // viewFactory is switched over last, after both parts have been registered with the MFP.
        viewFactory.setDelegate(imageSwitch);
    }

    /**
     * Nothing is undone on disconnect. viewFactory keeps the last chain, and the fields keep their
     * listeners.
     */
    @Override
    public void onMfpDisconnected(MfpApi mfp) {
    }

    /**
     * Always returns the same DelegatingImageProvider. A caller that takes it before the MFP
     * connects therefore reaches the MFP-backed chain afterwards.
     */
    public ImageProvider getViewFactory() {
        return viewFactory;
    }

    public ResourceStringResolver getStringResolver() {
        return stringResolver;
    }
}

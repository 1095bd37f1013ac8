package com.fenrovex.cel.mpns.android.app.email;

import android.content.Context;
import android.util.Log;

import com.fenrovex.cel.NameUtils;
import com.fenrovex.cel.mpns.android.app.ErrorMessages;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.io.IOException;

/**
 * Loads the iText license file if needed, and caches a flag to indicate whether
 * the file has already been loaded.
 * 
 */
public final class ItextLicenseLoader {

    private final Context context;
    private boolean       licenseLoaded;
    private boolean       licenseAttempted;

    /**
     * The context is needed to open the license from the app assets.
     */
    ItextLicenseLoader(Context context) {
        NameUtils.checkNotNull(context, "context cannot be null");
        this.context = context;
    }

    /**
     * If the license for the iText library has not been loaded yet, this
     * operation will try to load it and cache a value. After a first call to
     * this method, the operation will return whether the license was loaded
     * without attempting to load it again. Only the first call of this method
     * on an instance of this class might show an error derived from an
     * error trying to open or read the XML file containing the license.
     * 
     * @return true if the itext license file could be loaded previously.
     */
    public final boolean loadLicense() {
        try {
            // licenseAttempted is set in finally even after a failure, so a failed load is never
            // retried and later calls keep returning false.
            if ( ! licenseLoaded && ! licenseAttempted) {

                com.b.b.b.a( context.getAssets().open("certs/itextkey.xml") );

                licenseLoaded = true;
                Log.i ( AndroidUtils.getClassName( this ), "Itext license loaded" );

            }
        } catch (com.b.b.c e) {
            // Both failure types show the same message to the user.
            ErrorMessages.showErrorAndLog(context,
                                          R.string.PrintSupport,
                                          R.string.iTextLicense,
                                          e);
        } catch (IOException e) {
            ErrorMessages.showErrorAndLog(context
                                       , R.string.PrintSupport
                                       , R.string.iTextLicense, e);
        } finally {
            licenseAttempted = true;
        }
        return licenseLoaded;
    }
}

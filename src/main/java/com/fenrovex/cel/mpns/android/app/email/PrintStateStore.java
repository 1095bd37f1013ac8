/*
 * Saves and restores the message and settings of MailPrintActivity. On a first start, with no
 * saved Bundle, it reads both from the launching Intent through PrintIntentBuilder. Otherwise it
 * decodes them from the saved Bundle that saveState filled. In both cases the activity receives
 * the message through setSelectedItem and the settings through setItems.
 */
package com.fenrovex.cel.mpns.android.app.email;

import android.os.Bundle;

import com.fenrovex.cel.NameUtils;
import com.fenrovex.cel.mpns.android.app.printing.EmailTarget;
import com.fenrovex.cel.mpns.android.app.printing.EmailTargetBundleCodec;
import com.fenrovex.cel.mpns.android.app.printing.Setting;
import com.fenrovex.cel.mpns.android.app.printing.SettingBundler;

import java.util.Collection;

/**
 * Stores the state of the activity that allows to edit the settings and print
 * an email.
 */
final class PrintStateStore {

    private final EmailTargetBundleCodec messageCodec;
    private final SettingBundler settingsCodec;

    public PrintStateStore(
        EmailTargetBundleCodec messageCodec, SettingBundler settingsCodec ) {

        NameUtils.checkNotNull( messageCodec, null );
        NameUtils.checkNotNull( settingsCodec, null );

        this.messageCodec = messageCodec;
        this.settingsCodec = settingsCodec;
    }

    public final void restoreState(Bundle savedInstanceState, 
                                        MailPrintActivity activity) {
        if ( savedInstanceState == null ) {
            // Without a saved state, the message and the settings are taken
            // from the intent that launched the activity.
            PrintIntentBuilder startIntent = new PrintIntentBuilder(activity.getIntent() );
            activity.setSelectedItem( startIntent.getMessage() );
            activity.setItems( startIntent.getSettings() );
        } else {
            // Unlike the launch Intent, the saved Bundle holds the message and settings at its top
            // level, as saveState wrote them.
            EmailTarget message = messageCodec.unpack( savedInstanceState, null );
            Collection< Setting > settings = settingsCodec.fromBundle( savedInstanceState, null );
            activity.setSelectedItem( message );
            activity.setItems( settings );
        }
    }

    public final void saveState(MailPrintActivity activity, Bundle outState) {
        
        EmailTarget message = activity.getSelectedItem();
        Collection< Setting > settings = activity.getHelper();
        // Both codecs write into the same outState, so their keys must not collide for
        // restoreState to read both back.
        messageCodec.pack( message, outState );
        settingsCodec.toBundle( settings, outState );
    }
}

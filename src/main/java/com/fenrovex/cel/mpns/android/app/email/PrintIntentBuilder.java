/*
 * Builds an Intent for MailPrintActivity and reads it back. The Intent holds one message under the
 * extra "message" and the settings under "settings", each as its own nested Bundle. The public
 * constructor packs the data. The package constructor wraps a received Intent for reading through
 * getMessage and getSettings.
 */
package com.fenrovex.cel.mpns.android.app.email;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenrovex.cel.NameUtils;
import com.fenrovex.cel.mpns.android.app.printing.EmailTarget;
import com.fenrovex.cel.mpns.android.app.printing.EmailTargetBundleCodec;
import com.fenrovex.cel.mpns.android.app.printing.Setting;
import com.fenrovex.cel.mpns.android.app.printing.SettingBundler;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Creates a new Intent for a <code>MailPrintActivity</code> to print a
 * single mail selected in <code>MailListActivity</code>
 */
public final class PrintIntentBuilder {
    
    private final Intent intent;
    private final EmailTargetBundleCodec messageCodec 
                                    = new EmailTargetBundleCodec();
    private final SettingBundler settingsCodec = new SettingBundler();

    public PrintIntentBuilder(Context context, EmailTarget message, Collection<Setting> settings) {
        NameUtils.checkNotNull( context, null );
        NameUtils.checkNotNull( message, null );
        NameUtils.checkNotNull( settings, null );
        intent = new Intent( context, MailPrintActivity.class );
        // With a null target, the bundle returned by the codec is the one stored under "message".
        Bundle msgBundle = messageCodec.pack( message, null );
        intent.putExtra( "message", msgBundle );
        Bundle settingsBundle = settingsCodec.toBundle( settings, null );
        intent.putExtra( "settings", settingsBundle );
    }
    
    PrintIntentBuilder( Intent intent ) {
        NameUtils.checkNotNull(intent, null);
        // Copies the Intent, so later changes to the caller's Intent do not affect this builder.
        this.intent = new Intent( intent );
    }

    public final Intent getIntent() {
        return intent;
    }

    public final Collection<Setting> getSettings() {
        final ArrayList<Setting> settings = new ArrayList<Setting>();
        final Bundle msgBundle = intent.getBundleExtra( "settings" );
        // The settings are decoded into a new list each call, using the same key the constructor
        // wrote.
        return settingsCodec.fromBundle( msgBundle, settings );
    }

    public final EmailTarget getMessage() {
        final Bundle msgBundle = intent.getBundleExtra( "message" );
        return messageCodec.unpack( msgBundle, null );
    }
}

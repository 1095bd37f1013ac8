/*
 * Builds or reads the Intent that starts RenderingActivity. Unlike PrintIntentBuilder, it merges
 * the message and settings bundles straight into the Intent's top-level extras, so both codecs
 * share one extras Bundle. getMessage returns null unless the extras hold a message with an id.
 * getSettings returns an empty list when there are no extras.
 */
package com.fenrovex.cel.mpns.android.app.email;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fenrovex.cel.NameUtils;
import com.fenrovex.cel.mpns.android.app.printing.EmailTarget;
import com.fenrovex.cel.mpns.android.app.printing.EmailTargetBundleCodec;
import com.fenrovex.cel.mpns.android.app.printing.Setting;
import com.fenrovex.cel.mpns.android.app.printing.SettingBundler;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Builds an Intent for starting RenderingActivity.
 * <p/>
 * RenderingActivity renders HTML content. In our case we instantiate
 * the activity with the MessageInfo that is selected by the user for
 * rendering.
 */
public final class RenderingIntentBuilder {

    private final Intent intent;

    private final EmailTargetBundleCodec messageCodec
                                            = new EmailTargetBundleCodec();

    private final SettingBundler settingsCodec = new SettingBundler();

    public RenderingIntentBuilder(Context context) {
        NameUtils.checkNotNull(context, null);
        this.intent = new Intent(context, RenderingActivity.class);
    }

    public RenderingIntentBuilder(Intent intent) {
        NameUtils.checkNotNull(intent, "Cannot deal with null intents");
        // The Intent is kept as given, not copied, so setMessage and setSettings change the
        // caller's Intent.
        this.intent = intent;
    }

    public final Intent getIntent() {
        return intent;
    }

    public final void setMessage(EmailTarget message) {
        NameUtils.checkNotNull( message, "MessageInfo  cannot be null!!" );

        Bundle msgBundle = messageCodec.pack( message, null );
        // putExtras merges the keys, so a second call replaces the earlier message's values.
        intent.putExtras( msgBundle );
    }

    public final void setSettings(Collection< Setting > settings) {
        // A null collection leaves the Intent unchanged and is only logged.
        if(settings!=null) {
            Bundle settingsBundle = settingsCodec.toBundle
                                                ( settings, null );
            intent.putExtras( settingsBundle );
        } else {
                Log.v( AndroidUtils.getClassName( this )
                     , ".setSettings() adding 0 items to the intent." );
        }
    }

    public final EmailTarget getMessage() {
        final Bundle extras = intent.getExtras();
        if ( extras != null ) {
            EmailTarget message = messageCodec.unpack( extras, null );
            // An unpacked message without an id counts as absent.
            String id = message.getId();
            if ( id != null ) {
                return message;
            }
        }
        return null;
    }

    public final Collection< Setting > getSettings() {
        Collection< Setting > settings = new ArrayList< Setting >();
        // Without extras the new empty list is returned, so this method does not give back null
        // for missing extras.
        return intent.getExtras() != null
            ? settingsCodec.fromBundle( intent.getExtras(), settings)
            : settings;
    }
}

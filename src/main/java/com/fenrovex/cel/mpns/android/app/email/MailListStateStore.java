package com.fenrovex.cel.mpns.android.app.email;

import android.os.Bundle;

import com.fenrovex.cel.NameUtils;
import com.fenrovex.cel.mpns.android.app.printing.CollectionBundler;
import com.fenrovex.cel.mpns.android.app.printing.EmailTarget;
import com.fenrovex.cel.mpns.android.app.printing.Setting;
import com.fenrovex.cel.mpns.android.app.printing.SettingBundler;

import java.util.Collection;

/**
 * This class marshals common transient state data to and from a Bundle.
 * Normally, this would be used for handling state for 
 * {@link android.app.Activity#onSaveInstanceState(Bundle) } and
 * {@link android.app.Activity#onRestoreInstanceState(Bundle) }
 * 
 */
final class MailListStateStore {

    private final CollectionBundler<EmailTarget> messageStore;
    private final SettingBundler settingsStore;

    /**
     * Create an instance with the logic for marshaling data for mail metadata
     * collections.
     * 
     * @param messageStore Utility for handling collections of
     * <code>MessageInfo</code>
     * @param settingsStore Utility for handling collections of
     * <code>Setting</code> objects.
     */
    public MailListStateStore(
            CollectionBundler<EmailTarget> messageStore,
            SettingBundler settingsStore) {
        NameUtils.checkNotNull( messageStore, null );
        NameUtils.checkNotNull( settingsStore, null );

        this.messageStore = messageStore;
        this.settingsStore = settingsStore;
    }

    /**
     * A null bundle means a fresh start, so nothing is restored and the activity keeps its current
     * lists.
     */
    public final void restoreState(Bundle savedInstanceState, MailListActivity activity) {
        if ( savedInstanceState != null ) {
            
            // Messages and settings come from the same bundle, so the keys used by the two
            // bundlers must stay distinct.
            Collection< EmailTarget > items = messageStore.unpackAll( savedInstanceState, null );
            Collection< Setting > settings = settingsStore.fromBundle(savedInstanceState, null);
            
            activity.setItems( items );
            activity.setPrintSettings( settings );
        }
    }

    public final void saveState(MailListActivity activity, Bundle outState) {
        // getHelper supplies the message list that restoreState later passes back to setItems.
        final Collection< EmailTarget > items = activity.getHelper();
        if ( items != null ) {
            messageStore.packAll(items, outState);    
        }

        final Collection< Setting > settings =  activity.getPrintSettings();
        // Settings are written even when no message list was saved.
        settingsStore.toBundle( settings, outState );
    }
}

/*
 * Android bound service that hands clients one shared MfpApi stack, built on first bind from the
 * default shared preferences, an MfpNetwork and an MfpUrlFactory. When the service is unbound, it
 * disconnects that stack and discards it, so the next bind builds a fresh one.
 */
package com.fenrovex.cel.mpns.android.app.mfp;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenrovex.cel.mpns.android.app.client.MfpNetwork;
import com.fenrovex.cel.mpns.android.app.printing.PreferenceStartPointFactory;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

public class MfpService extends Service {
    private ForwardingMfp binder;

    @Override
    public IBinder onBind(final Intent intent) {
        // Android may call onBind once for all clients, and this null check also reuses the stack
        // until onUnbind clears it.
        if (binder == null) {
            Log.d(AndroidUtils.getClassName(this), "Creating the Mfp");
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            final PreferenceStartPointFactory startPoint = new PreferenceStartPointFactory(this, preferences);
            final MfpNetwork network = new MfpNetwork(this);
            final SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(this);
            final MfpUrlFactory urlFactory = new MfpUrlFactory(this, preferenceManager);
            // Lets a change to the https preference rebuild every URL while the client is alive.
            preferenceManager.registerOnSharedPreferenceChangeListener(urlFactory);
            final MfpClient client = new MfpClient(startPoint, network, urlFactory);
            final MfpConnectionGuard connectionGuard = new MfpConnectionGuard(client);
            final SessionGuardMfp sessionGuard = new SessionGuardMfp(connectionGuard);
            // Calls enter at ForwardingMfp and pass inward through each wrapper to the MfpClient.
            binder = new ForwardingMfp(new GuardedMfp(sessionGuard));
        }
        return binder;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        binder.disconnect();
        binder = null;
        // Returning false means onRebind is not requested. A later bind comes back through onBind
        // and, because binder is null, gets a new stack.
        return false;
    }
}

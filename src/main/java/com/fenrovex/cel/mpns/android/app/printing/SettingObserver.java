/*
 * Callback for a Setting whose value changed; SettingRegistry calls it on each added observer.
 */
package com.fenrovex.cel.mpns.android.app.printing;

public abstract interface SettingObserver
{
	abstract void onSettingChanged(Setting setting);
}

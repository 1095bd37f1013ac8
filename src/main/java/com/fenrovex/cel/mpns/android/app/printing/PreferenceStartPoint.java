/*
 * Reads the default device name from SharedPreferences under a key taken from a string resource,
 * and reports the running device's model from Build.MODEL. The constructor rejects a null context
 * or null preferences with NullPointerException; the context is used only to read the key and is
 * not kept.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.fenrovex.cel.mpns.android.app.R;

public class PreferenceStartPoint
{
	private final SharedPreferences preferences;
	private final String defaultNameKey;
	
	public PreferenceStartPoint(final Context context, final SharedPreferences preferences)
	{
		if (context == null)
		{
			throw new NullPointerException("Can't build a PreferenceStartPoint without a context");
		}
		
		if (preferences == null)
		{
			throw new NullPointerException("Can't build a PreferenceStartPoint without preferences to extract the name from");
		}
		
		this.defaultNameKey = context.getString(R.string.pref_default_name_key);
		this.preferences = preferences;
	}
	
	public String getDefaultName()
	{
		// This fixed text is returned when no name is stored under the key.
		return this.preferences.getString(this.defaultNameKey, "Please define default mobile name.");
	}
	
	public String getDeviceModel()
	{
		return Build.MODEL;
	}
}

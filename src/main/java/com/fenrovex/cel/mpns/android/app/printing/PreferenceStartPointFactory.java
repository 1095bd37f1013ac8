/*
 * Keeps a context and preferences and builds a new PreferenceStartPoint from them on each create
 * call; null arguments are not checked here, but they make create throw NullPointerException.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStartPointFactory
{
	private final Context context;
	private final SharedPreferences preferences;
	
	public PreferenceStartPointFactory(Context context, SharedPreferences preferences)
	{
		this.context = context;
		this.preferences = preferences;
	}

	public PreferenceStartPoint create()
	{
		return new PreferenceStartPoint(this.context, this.preferences);
	}
}

/*
 * A Setting whose value is the boxed Boolean of the given flag.
 */
package com.fenrovex.cel.mpns.android.app.printing;

public class BooleanSetting extends Setting
{
	public BooleanSetting(final String name, final boolean value)
	{
		super(name, Boolean.valueOf(value));
	}
}

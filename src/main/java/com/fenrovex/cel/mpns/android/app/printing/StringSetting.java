package com.fenrovex.cel.mpns.android.app.printing;

public class StringSetting extends Setting
{
	/**
	 * The value stays null until it is set.
	 */
	public StringSetting(final String name)
	{
		super(name);
	}
	
	public StringSetting(final String name, final String value)
	{
		super(name, value);
	}
}

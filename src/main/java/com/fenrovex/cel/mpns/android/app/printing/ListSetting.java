/*
 * A ChoiceSetting over String values; a default that is not in the allowed list makes construction
 * throw IllegalArgumentException.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import java.util.List;

public class ListSetting extends ChoiceSetting<String>
{
	public ListSetting(String name, List allowedValues, String defaultValue)
	{
		super(name, allowedValues, defaultValue);
	}
}

/*
 * A Setting whose value must be one of a fixed list of allowed values. setValue rejects any other
 * value with IllegalArgumentException, and clone gives the copy its own ArrayList of allowed
 * values.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoiceSetting<T extends Serializable> extends Setting
{
	private List<T> allowedValues;
	
	public ChoiceSetting(String name, List<T> allowedValues, Serializable defaultValue)
	{
		// Uses super(name) rather than super(name, value) because the value constructor calls the
		// overridden setValue, which would read allowedValues before it is assigned.
		super(name);
		this.allowedValues = allowedValues;
		setValue(defaultValue);
	}
	

	public final List<T> getAllowedValues()
	{
		return this.allowedValues;
	}
	
	@Override
	public final void setValue(final Serializable value)
	{
		// The check uses List.contains, so it relies on equals; null is accepted only if the list
		// holds null.
		if (this.allowedValues.contains(value) != true)
		{
			throw new IllegalArgumentException("Expecting one of " + this.allowedValues);
		}
		
		super.setValue(value);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		final ChoiceSetting result = (ChoiceSetting)super.clone();
		result.allowedValues = new ArrayList(allowedValues);
		return result;
	}
}

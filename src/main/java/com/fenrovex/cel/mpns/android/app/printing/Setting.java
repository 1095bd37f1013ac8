/*
 * A named, serializable value that notifies PropertyChangeListeners under property "value" when
 * setValue changes it. The change support is transient: readObject rebuilds it after
 * deserialization, and clone gives the copy its own. equals and hashCode use the name and value
 * and require the same runtime class.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class Setting implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;
	
	private transient PropertyChangeSupport changeSupport;
	private Serializable value;
	private final String name;
	
	public Setting(String name)
	{
		// The value constructor fires its first event here, before any listener can be added.
		this.changeSupport = new PropertyChangeSupport(this);
		this.name = name;
	}
	
	public Setting(final String name, final Serializable value)
	{
		this(name);
		setValue(value);
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// defaultReadObject restores the name and value but leaves the transient change support
		// null, so it is recreated; listeners added before serialization are not restored.
		in.defaultReadObject();
		this.changeSupport = new PropertyChangeSupport(this);
	}
	
	public final void addListener(PropertyChangeListener listener)
	{
		this.changeSupport.addPropertyChangeListener(listener);
	}
	

	public void setValue(final Serializable value)
	{
		// While the current value is null every call fires, even setValue(null), because
		// PropertyChangeSupport only suppresses events whose old and new values are equal and
		// non-null; setting an equal non-null value fires nothing.
		if (this.value == null || this.value.equals(value) != true)
		{
			final Serializable oldValue = this.value;
			this.value = value;
			this.changeSupport.firePropertyChange("value", oldValue, value);
		}
	}
	
	public final void removeListener(PropertyChangeListener listener)
	{
		this.changeSupport.removePropertyChangeListener(listener);
	}
	
	public final String getName()
	{
		return this.name;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// The clone gets change support of its own, so its events name the clone and its listeners
		// stay its own.
		final Setting result = (Setting)super.clone();
		result.changeSupport = new PropertyChangeSupport(result);
		return result;
	}
	

	public final Serializable getValue()
	{
		return this.value;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		boolean result = true;
		if (this != obj)
		{
			if (obj == null)
			{
				result = false;
			}
			else if (getClass() != obj.getClass())
			{
				result = false;
			}
			else
			{
				final Setting other = (Setting)obj;
				if (name == null)
				{
					if (other.name != null)
					{
						// A name mismatch returns at once, without comparing the values.
						return false;
					}
				}
				else if (name.equals(other.name) != true)
				{
					return false;
				}
				if (value == null)
				{
					if (other.value != null)
					{
						result = false;
					}
				}
				else if (value.equals(other.value) != true)
				{
					result = false;
				}
			}
		}
		
		return result;
	}
	
	
	@Override
	public int hashCode()
	{
		int result;
		if (this.name == null)
		{
			result = 0;
		}
		else
		{
			result = this.name.hashCode();
		}
		
		int tmp;
		if (this.value == null)
		{
			tmp = 0;
		}
		else
		{
			tmp = this.value.hashCode();
		}
		
		// With a name hash of 5 and a value hash of 7 the result is 31 * (31 + 5) + 7 = 1123; a
		// null name or value contributes 0.
		result = 31 * (31 + result) + tmp;
		
		return result;
	}
	
	@Override
	public String toString()
	{
		return "Setting [name=" + this.name + ", value=" + this.value + "]";
	}
}

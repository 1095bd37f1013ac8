/*
 * An integer Setting that stores min and max alongside its value and includes both in equals and
 * hashCode.
 */
package com.fenrovex.cel.mpns.android.app.printing;

public class RangeSetting extends Setting
{
	private final int min;
	private final int max;
	
	public RangeSetting(final String key, final int value, final int min, final int max)
	{
		// The int value is boxed to an Integer by the Setting constructor.
		super(key, value);
		this.min = min;
		this.max = max;
	}
	
	public final int getMin()
	{
		return this.min;
	}
	
	public final int getMax()
	{
		return this.max;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		boolean result = true;
		if (this != obj)
		{
			// super.equals already rejects null, a different runtime class, a different name or a
			// different value; only then are the bounds compared.
			if (super.equals(obj) != true)
			{
				result = false;
			}
			else if (getClass() != obj.getClass())
			{
				result = false;
			}
			else
			{
				final RangeSetting other = (RangeSetting)obj;
				if (this.max != other.max)
				{
					result = false;
				}
				else if (this.min != other.min)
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
		int result = super.hashCode();
		// With a parent hash h, max 10 and min 1, the result is 31 * (31 * h + 10) + 1, so
		// settings that are equal also hash equally.
		result = 31 * result + this.max;
		result = 31 * result + this.min;
		return result;
	}
}

/*
 * Orders settings by their position in a list, with a lower index coming first. A setting absent
 * from the list gets index -1, so it sorts before every listed setting, and two absent settings
 * compare equal. The unmodifiable wrapper is a view, so later additions to the caller's list
 * change the order.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class SettingComparator implements Serializable, Comparator
{
	private final List items;
	
	SettingComparator(final List items)
	{
		this.items = Collections.unmodifiableList(items);
	}
	
	@Override
	public final int compare(Object arg1, Object arg2)
	{
		final Setting left = (Setting)arg1;
		final Setting right = (Setting)arg2;
		
		final int leftIndex = this.items.indexOf(left);
		final int rightIndex = this.items.indexOf(right);
		
		int result;
		if (leftIndex > rightIndex)
		{
			result = 1;
		}
		else if (leftIndex < rightIndex)
		{
			result = -1;
		}
		else
		{
			result = 0;
		}
		
		return result;
	}
}

/*
 * Wraps a SettingStore, turning the store's sorting off at construction. A null setting is
 * ignored. remove acts only when the store finds the setting, and addIfMissing inserts only when
 * indexOf returns a negative index, so a setting the store already finds is not added twice. sort
 * and refresh pass straight through.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import java.util.Comparator;

public final class SettingCollection
{
	private final SettingStore store;
	
	public SettingCollection(SettingStore store)
	{
		this.store = store;
		this.store.setSorted(false);
	}
	
	public final void refresh()
	{
		this.store.refresh();
	}
	

	public final void remove(Setting setting)
	{
		if (setting != null)
		{
			final int index = indexOf(setting);
			if (index >= 0)
			{
				this.store.removeSetting(setting);
			}
		}
	}
	

	public final void sort(Comparator comparator)
	{
		this.store.sortSettings(comparator);
	}
	

	public final int indexOf(Setting setting)
	{
		return this.store.indexOf(setting);
	}
	
	public final void addIfMissing(Setting setting)
	{
		if (setting != null)
		{
			final int index = this.store.indexOf(setting);
			if (index < 0)
			{
				this.store.insert(setting);
			}
		}
	}
}

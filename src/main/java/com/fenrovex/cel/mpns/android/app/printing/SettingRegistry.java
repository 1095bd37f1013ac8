/*
 * Keeps settings by name, attaches one shared SettingChangeListener to each registered setting,
 * and relays their value changes to every added SettingObserver. Registering a name again replaces
 * the old setting and detaches it, and detachAll detaches every setting and empties the map.
 * Observers sit in a synchronized list, and notification holds that list's lock while calling each
 * one.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SettingRegistry
{
	private final List observers;
	private final Map settingsByName;
	private final SettingChangeListener changeListener;
	
	public SettingRegistry()
	{
		this.observers = Collections.synchronizedList(new ArrayList());
		this.changeListener = new SettingChangeListener(this);
		this.settingsByName = new HashMap();
	}
	
	public final Setting get(final String name)
	{
		return (Setting)this.settingsByName.get(name);
	}
	
	public final void detachAll()
	{
		// Copies the values first, so removing entries from the map during the loop does not throw
		// ConcurrentModificationException.
		final List settings = new ArrayList(this.settingsByName.values());
		for (final Object object : settings)
		{
			final Setting setting = (Setting) object;
			final String name = setting.getName();
			// Looks the setting up by name, so the one currently mapped to that name is the one
			// detached and removed.
			final Setting remove = (Setting)this.settingsByName.get(name);
			if (remove != null)
			{
				remove.removeListener(this.changeListener);
				this.settingsByName.remove(name);
			}
		}
	}
	
	public final void register(final Setting setting)
	{
		setting.addListener(this.changeListener);
		// A second setting with the same name replaces the first in the map, and the first is
		// detached.
		final Setting replaced = (Setting)this.settingsByName.put(setting.getName(), setting);
		if (replaced != null)
		{
			replaced.removeListener(this.changeListener);
		}
	}
	
	public final void registerAll(final Collection settings)
	{
		for (final Iterator iterator = settings.iterator(); iterator.hasNext();)
		{
			final Setting setting = (Setting)iterator.next();
			register(setting);
		}
	}
	
	public final void addObserver(final SettingObserver observer)
	{
		this.observers.add(observer);
	}
	
	public final Collection getSettings()
	{
		// A read-only view that reflects later registrations and removals.
		return Collections.unmodifiableCollection(this.settingsByName.values());
	}
	
	protected final void notifyObservers(final Setting setting)
	{
		// Iterating a synchronized list requires holding its lock, so an observer cannot be added
		// mid-loop from another thread.
		synchronized (this.observers)
		{
			for (final Iterator iterator = this.observers.iterator(); iterator.hasNext();)
			{
				final SettingObserver observer = (SettingObserver)iterator.next();
				observer.onSettingChanged(setting);
			}
		}
	}
}

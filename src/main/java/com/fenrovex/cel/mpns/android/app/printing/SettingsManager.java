/*
 * Base class that connects a SettingRegistry to a SettingCollection. The constructor registers a
 * forwarder, so each value change in a registered setting reaches handleChange. handleChange asks
 * the subclass's accepts method and, when it returns true, reorders the collection by the changed
 * list and refreshes it. Subclasses supply refresh and accepts and work through the protected
 * helpers.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class SettingsManager
{
	private final SettingCollection store;
	
	/**
	 * Set while handleChange runs, so a change fired from inside accepts calls handleChange again
	 * but returns at once.
	 */
	private boolean applying;
	
	/**
	 * Ordered by addChanged calls; the comparator is a view over this list, so it sees later
	 * additions.
	 */
	private final List changed;
	
	private final Comparator comparator;
	private final SettingRegistry registry;
	
	public SettingsManager(final SettingCollection store)
	{
		this(store, new SettingRegistry());
	}
	
	public SettingsManager(final SettingCollection store, final SettingRegistry registry)
	{
		this.changed = new ArrayList();
		this.comparator = new SettingComparator(this.changed);
		this.store = store;
		this.registry = registry;
		
		final SettingObserver forwarder = new SettingChangeForwarder(this);
		this.registry.addObserver(forwarder);
	}
	

	protected final Setting findSetting(final String name)
	{
		return this.registry.get(name);
	}
	

	public abstract void refresh();
	

	public void setSettings(final Collection settings)
	{
		// Detaches the old settings first, so they stop notifying this manager; passing null
		// leaves the registry empty.
		this.registry.detachAll();
		if (settings != null)
		{
			for (final Iterator iterator = settings.iterator(); iterator.hasNext();)
			{
				final Setting setting = (Setting)iterator.next();
				
				// "Any" is not offered as a scan size.
				if ("Scan size".equals(setting.getName()) == true)
				{
					((ListSetting) setting).getAllowedValues().remove("Any");
				}
			}
			this.registry.registerAll(settings);
			// refresh runs only when new settings were given; the store is refreshed in both cases.
			refresh();
		}
		

		this.store.refresh();
	}
	

	protected abstract boolean accepts(Setting setting);
	

	public final Collection getSettings()
	{
		return this.registry.getSettings();
	}
	
	protected final void registerSetting(final Setting setting)
	{
		this.registry.register(setting);
	}
	

	protected final void addChanged(final Setting setting)
	{
		if (setting != null)
		{
			// Duplicates are kept, but the comparator uses indexOf, so only the first addition
			// sets a setting's place.
			this.changed.add(setting);
		}
	}
	
	protected final void removeFromStore(final Setting setting)
	{
		this.store.remove(setting);
	}
	

	protected final void addIfAbsent(final Setting setting)
	{
		this.store.addIfMissing(setting);
	}
	
	protected final boolean contains(final Setting setting)
	{
		boolean result;
		
		if (this.store.indexOf(setting) >= 0)
		{
			result = true;
		}
		else
		{
			result = false;
		}
		
		return result;
	}
	

	protected final void handleChange(final Setting setting)
	{
		if (this.applying != true)
		{
			this.applying = true;
			
			final boolean accepted = accepts(setting);
			if (accepted == true)
			{
				// Settings not in the changed list get index -1 and go first; if A then B were
				// added, the order is the others, then A, then B.
				this.store.sort(this.comparator);
				this.store.refresh();
			}
			
			this.applying = false;
		}
	}
}

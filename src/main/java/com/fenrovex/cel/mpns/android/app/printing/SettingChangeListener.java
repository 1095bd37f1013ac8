/*
 * Turns property change events into registry notifications. Events for the property "value" have
 * their source cast to Setting and passed to SettingRegistry.notifyObservers, and other property
 * names are ignored. SettingRegistry attaches one shared instance to every setting it registers.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SettingChangeListener implements PropertyChangeListener
{
	private SettingRegistry registry;
	
	SettingChangeListener(final SettingRegistry registry)
	{
		this.registry = registry;
	}
	
	@Override
	public final void propertyChange(final PropertyChangeEvent event)
	{
		if ("value".equals(event.getPropertyName()) == true)
		{
			final Setting source = (Setting)event.getSource();
			this.registry.notifyObservers(source);
		}
	}
}

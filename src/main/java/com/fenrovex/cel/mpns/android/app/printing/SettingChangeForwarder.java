/*
 * A SettingObserver that passes each changed setting to the handleChange method of its
 * SettingsManager; SettingsManager registers one of these in its constructor.
 */
package com.fenrovex.cel.mpns.android.app.printing;

public final class SettingChangeForwarder implements SettingObserver
{
	private final SettingsManager manager;
	
	public SettingChangeForwarder(SettingsManager relay)
	{
		this.manager = relay;
	}
	
	@Override
	public final void onSettingChanged(Setting setting)
	{
		this.manager.handleChange(setting);
	}
}

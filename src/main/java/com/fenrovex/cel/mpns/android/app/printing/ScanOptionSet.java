/*
 * Registers a fixed list of scan settings on refresh and accepts no setting change. When high
 * resolution is not allowed, "High" is dropped from the allowed values of the scan resolution
 * setting before that setting is registered.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import java.util.Iterator;
import java.util.List;

public final class ScanOptionSet extends SettingsManager
{

	private final boolean allowHighResolution;

	public ScanOptionSet(SettingStore store, boolean allowHighResolution)
	{
		// Wraps the given store in a new SettingCollection rather than using it directly.
		super( new SettingCollection( store ) );
		this.allowHighResolution = allowHighResolution;
	}

	/* (non-Javadoc)
	 * @see com.fenrovex.cel.mpns.android.app.printing.SettingsManager#accepts(com.fenrovex.cel.mpns.android.app.printing.Setting)
	 */
	@Override
	protected boolean accepts( Setting changed )
	{
		// Every change is rejected; this set has no rules that react to other settings.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.fenrovex.cel.mpns.android.app.printing.SettingsManager#refresh()
	 */
	@Override
	public void refresh()
	{
		Setting setting;
		setting = super.findSetting( "Colour scanning" );
		super.addChanged( setting );
		super.addIfAbsent( setting );
		setting = super.findSetting( "Two sided scanning" );
		super.addChanged( setting );
		super.addIfAbsent( setting );
		setting = super.findSetting( "Scan density" );
		super.addChanged( setting );
		super.addIfAbsent( setting );
		setting = super.findSetting( "Image type" );
		super.addChanged( setting );
		super.addIfAbsent( setting );
		setting = super.findSetting( "Scan Mixed Size" );
		super.addChanged( setting );
		super.addIfAbsent( setting );
		setting = super.findSetting( "Scan resolution" );
		// Only the first "High" entry is removed from the list getAllowedValues returns; the break
		// stops iterating straight after list.remove, which would otherwise make the iterator
		// throw ConcurrentModificationException.
		if( !allowHighResolution )
		{
			ListSetting list = (ListSetting)setting;
			List options = list.getAllowedValues();
			for( Iterator iterator = options.iterator(); iterator.hasNext(); )
			{
				String option = (String)iterator.next();
				if( option.equals( "High" ) )
				{
					options.remove( option );
					break;
				}
			}
		}
		super.addChanged( setting );
		super.addIfAbsent( setting );
	}

}

/*
 * Applies paper rules when the scan size changes. A size in the short-edge-feed list forces the
 * orientation to "Short edge feed" and takes it out of the store. Any other size puts the
 * orientation back with "Long edge feed" if it is missing. refresh registers scan size, scan
 * orientation and content orientation, then resets the size to ISO_A4.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import java.util.Arrays;
import java.util.List;

public final class PaperOptionRules extends SettingsManager
{

	/**
	 * Size values whose orientation is fixed to short edge feed.
	 */
	private static final List shortEdgeFeedSizes = Arrays.asList( new String[]{ "ISO_A3", "ISO_A6", "HAGAKI", "INCH12x18", "ISO_SRA3", "JIS_B4",
			"JIS_B5", "K8", "LEDGER", "NA_LEGAL" } );

	public PaperOptionRules( SettingCollection store, SettingRegistry registry )
	{
		super( store, registry );
	}

	/* (non-Javadoc)
	 * @see com.fenrovex.cel.mpns.android.app.printing.SettingsManager#accepts(com.fenrovex.cel.mpns.android.app.printing.Setting)
	 */
	@Override
	protected boolean accepts( Setting changed )
	{
		boolean accepted = false;
		String name = changed.getName();
		if( "Scan size".equals( name ) )
		{
			ListSetting orientation = (ListSetting)super.findSetting( "Scan orientation" );
			if( orientation != null )
			{
				ListSetting scanSize = (ListSetting)super.findSetting( "Scan size" );
				// Example: "JIS_B4" is listed, so orientation leaves the store as "Short edge
				// feed"; "ISO_A4" is not, so orientation is re-added as "Long edge feed" only if
				// absent, and a present orientation keeps its value.
				if( shortEdgeFeedSizes.contains( scanSize.getValue() ) )
				{
					super.removeFromStore( orientation );
					orientation.setValue( "Short edge feed" );
				}
				else if( !super.contains( orientation ) )
				{
					orientation.setValue( "Long edge feed" );
					super.addIfAbsent( orientation );
				}
			}
			// Any scan size change is accepted, even when no orientation setting exists.
			accepted = true;
		}
		return accepted;
	}

	/* (non-Javadoc)
	 * @see com.fenrovex.cel.mpns.android.app.printing.SettingsManager#refresh()
	 */
	@Override
	public void refresh()
	{
		ListSetting scanSize = (ListSetting)super.findSetting( "Scan size" );
		super.addChanged( scanSize );
		super.addIfAbsent( scanSize );
		ListSetting orientation = (ListSetting)super.findSetting( "Scan orientation" );
		super.addChanged( orientation );
		super.addIfAbsent( orientation );
		ListSetting contentOrientation = (ListSetting)super.findSetting( "Content orientation" );
		super.addChanged( contentOrientation );
		super.addIfAbsent( contentOrientation );
		// The default size is set only after all three settings are registered.
		scanSize.setValue( "ISO_A4" );
	}

}

/*
 * Enumerates compression modes; toString returns each constant's lowercase label, not its constant
 * name.
 */
package com.fenrovex.cel.mpns.android.app.client;

public enum Compression
{
	RAW( "raw" ), MMR( "mmr" ), MR( "mr" ), MH( "mh" );
	private String label;

	private Compression( String label )
	{
		this.label = label;
	}

	public final String toString()
	{
		return this.label;
	}

}

package com.fenrovex.cel.mpns.android.app.client;

import java.net.URL;

/**
 * Mutable holder that gives back the created resource URL. It is null until set.
 */
public final class ResourceLocation
{

	public ResourceLocation()
	{
		super();
	}

	private URL location;

	/**
	 * @return the location
	 */
	public final URL getLocation()
	{
		return this.location;
	}

	/**
	 * @param location the location to set
	 */
	public final void setLocation( URL location )
	{
		this.location = location;
	}

}

/*
 * Mutable holder for a printing configuration, with a getter and a setter for each of its eight
 * fields: URL, EndPoint, description, PreferenceStartPoint, name, label, enabled and visible. No
 * setter validates or copies its argument; object fields start null.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import java.net.URL;

public final class Configuration
{
	private URL url;
	private EndPoint endPoint;
	private String description;
	private PreferenceStartPoint startPoint;
	private String name;
	/**
	 * The boolean fields start false, so isEnabled and isVisible report false until they are set.
	 */
	private boolean enabled;
	private String label;
	private boolean visible;
	
	public final EndPoint getEndPoint()
	{
		return this.endPoint;
	}
	
	public final void setStartPoint(final PreferenceStartPoint startPoint)
	{
		this.startPoint = startPoint;
	}
	
	public final void setEndPoint(final EndPoint endPoint)
	{
		this.endPoint = endPoint;
	}
	
	public final void setName(final String name)
	{
		this.name = name;
	}
	
	public final void setUrl(final URL url)
	{
		this.url = url;
	}
	
	public final void setEnabled(final boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public final PreferenceStartPoint getStartPoint()
	{
		return this.startPoint;
	}
	
	public final void setLabel(final String label)
	{
		this.label = label;
	}
	
	public final void setVisible(final boolean visible)
	{
		this.visible = visible;
	}
	
	public final String getName()
	{
		return this.name;
	}
	
	public final void setDescription(final String description)
	{
		this.description = description;
	}
	
	public final String getLabel()
	{
		return this.label;
	}
	
	public final boolean isEnabled()
	{
		return this.enabled;
	}
	
	public final boolean isVisible()
	{
		return this.visible;
	}
	
	public final URL getUrl()
	{
		return this.url;
	}
	
	public final String getDescription()
	{
		return this.description;
	}
}

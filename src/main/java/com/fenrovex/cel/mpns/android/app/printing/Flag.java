/*
 * Mutable boolean holder; isEnabled returns false until setEnabled(true) is called.
 */
package com.fenrovex.cel.mpns.android.app.printing;

public final class Flag
{
	private boolean enabled;
	
	public final void setEnabled(final boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public final boolean isEnabled()
	{
		return this.enabled;
	}
}

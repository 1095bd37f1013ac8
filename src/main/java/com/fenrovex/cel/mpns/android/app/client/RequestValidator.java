/*
 * Carries no state or behaviour of its own; the constructor only calls the Object constructor.
 */
package com.fenrovex.cel.mpns.android.app.client;

public final class RequestValidator
{

	public RequestValidator()
	{
		super();
	}

}

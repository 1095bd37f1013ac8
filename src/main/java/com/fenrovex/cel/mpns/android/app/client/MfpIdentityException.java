package com.fenrovex.cel.mpns.android.app.client;

/**
 * Signals a failed MFP signature check. MfpNetwork wraps it in ClientException.
 */
public final class MfpIdentityException extends Exception
{

	public MfpIdentityException()
	{
		super( "The identity of the MFP could not be verified." );
	}

}

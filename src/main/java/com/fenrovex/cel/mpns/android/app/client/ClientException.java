package com.fenrovex.cel.mpns.android.app.client;

/**
 * Checked wrapper for every transport, marshalling or signing failure in MfpNetwork.
 */
public final class ClientException extends Exception
{

	public ClientException( String message, Throwable cause )
	{
		super( message, cause );
	}

}

package com.fenrovex.cel.mpns.android.app.client;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Holds no state. Each instance replaces the default handler and drops any cookies held before.
 */
public final class CookieConfigurer
{

	/**
	 * Installs a new cookie manager as the default cookie handler.
	 */
	public CookieConfigurer()
	{
		super();
		CookieHandler.setDefault( new CookieManager() );
	}

}

/*
 * Contract for copying an object into a Bundle and reading it back, each method returning the
 * filled result.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import android.os.Bundle;

public abstract interface Bundler
{
	abstract Bundle pack(Object source, Bundle destination);
	
	abstract Object unpack(Bundle source, Object destination);
}

/*
 * Declares no members; PageRenderer only creates and returns an instance.
 */
package com.fenrovex.cel.mpns.android.app.email;

public final class RenderCache
{
}

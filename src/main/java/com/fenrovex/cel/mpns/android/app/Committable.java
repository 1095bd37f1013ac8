/*
 * Single-method callback: an implementer stores its own state so commit needs no arguments.
 */
package com.fenrovex.cel.mpns.android.app;

/**
 * The action that a popup's close button confirms (see DismissClickListener).
 */
public interface Committable {
    void commit();
}

package com.fenrovex.cel.mpns.android.app.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenrovex.cel.mpns.android.app.printing.PrintJobState;
import com.fenrovex.cel.mpns.android.app.printing.Page;
import com.fenrovex.cel.mpns.android.util.SafeRunnable;

import java.util.Map;

/**
 * Resolves text representations for the users to some application constants. This is an abstract
 * class that requires implementations according to each involved application package.
 */
public abstract class ResourceStringResolver {

  /** Context of the calling activity. */
  private final Context context;

  /** Mapping of resources ids related to the name of panel keys. */
  private final Map resIdsByName;

  /** Mapping of resources ids related to their associated PrintJobState. */
  private final Map resIdsByType;

  /** Mapping of mapping options with their resource Ids. */
  private final Map resIdsByKey;

  /** Mapping of group names and subpanel names with their resource Ids. */
  private final Map resIdsByGroup;

  /**
   * Constructor.
   * 
   * @param context
   *          Context of the application.
   * @param resIdsByName
   *          Mapping of resources ids of panels keys.
   * @param resIdsByGroup
   *          Mapping of resources ids of group and sub-panel names.
   * @param resIdsByType
   *          mapping of resources ids related to their associated {@link PrintJobState}
   * @param resIdsByKey
   *          Mapping of mapping options with their resIds
   */
  public ResourceStringResolver(
      final Context context,
      final Map resIdsByName,
      final Map resIdsByGroup,
      final Map resIdsByType,
      final Map resIdsByKey) {
    // The maps are kept as passed, so later changes by the caller are visible here. Their values
    // must be Integer resource ids, or the lookups throw ClassCastException.
    this.context = context;
    this.resIdsByName = resIdsByName;
    this.resIdsByGroup = resIdsByGroup;
    this.resIdsByType = resIdsByType;
    this.resIdsByKey = resIdsByKey;
  }

  /**
   * Notifies the passed listener that a Bitmap is available.
   * 
   * @param key
   *          the matching key of the retrieved Bitmap
   * @param bitmap
   *          the bitmap that must be returned to the listener (possibly {@code null})
   * @param listener
   *          the listener to notify
   */
  public static void deliverBitmap(
      final Page key,
      final Bitmap bitmap,
      final ImageListener listener) {
    // The notifier runs at once on the calling thread; nothing is posted elsewhere.
    final SafeRunnable callback = new SafeRunnable(new ListenerNotifier(listener, key, bitmap));
    callback.run();
  }

  /**
   * Gives the text representation of a given print job status.
   * 
   * @param printJobStatus
   *          PrintJobState to get the string representation for.
   * @return the text representation of the print job status.
   */
  public String resolveType(final PrintJobState printJobStatus) {
    // An unmapped state falls back to its toString in brackets, so a state printing as X gives
    // "[X]" and null gives "[null]".
    String out = "[" + printJobStatus + "]";
    final Integer stringId = (Integer) this.resIdsByType.get(printJobStatus);
    if (stringId != null) {
      out = this.context.getString(stringId.intValue());
    }
    return out;
  }

  /**
   * Gives the text representation of a given name.
   * 
   * @param name
   *          String to get the string representation for.
   * @return the text representation of the panel key.
   */
  public String resolveName(final String name) {
    // Unmapped names come back bracketed, so "Color" without an entry gives "[Color]".
    String out = "[" + name + "]";
    final Integer stringId = (Integer) this.resIdsByName.get(name);
    if (stringId != null) {
      out = this.context.getString(stringId.intValue());
    }
    return out;
  }

  /**
   * Gives the text representation of a given Group name.
   * 
   * @param groupName
   *          The group name related to the name.
   * @param name
   *          String to get the string representation for.
   * @return the text representation of the panel key.
   */
  public String resolveGroup(final String groupName, final String name) {
    String out = "[" + name + "]";
    // groupName must be present in resIdsByGroup, or this throws NullPointerException instead of
    // falling back. Only a missing name inside a known group gets the bracketed fallback.
    final Integer stringId = (Integer) ((Map) this.resIdsByGroup.get(groupName)).get(name);
    if (stringId != null) {
      out = this.context.getString(stringId.intValue());
    }
    return out;
  }

  /**
   * Gives the text representation of a given name.
   * 
   * @param key
   *          Mapping of mapping option with their resIds of Dropdownlist with list of choices.
   * @return the text representation of the panel key.
   */
  public String resolveKey(final String key) {
    // Same bracketed fallback as resolveName, but looked up in the option map.
    String out = "[" + key + "]";
    final Integer stringId = (Integer) this.resIdsByKey.get(key);
    if (stringId != null) {
      out = this.context.getString(stringId.intValue());
    }
    return out;
  }
}

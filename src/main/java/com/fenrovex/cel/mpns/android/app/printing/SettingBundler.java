/*
 * Writes each element of a collection as a Serializable under its own index key, and reads back
 * every matching key in numeric order, casting each value to Setting. The MessageFormat is a
 * static that is created lazily and shared by every instance. Keys that do not match the pattern
 * are ignored when reading.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import android.os.Bundle;
import android.util.Log;

import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.io.Serializable;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stores a collection of Settings in a Bundle under numbered keys such as
 * "com.fenrovex.cel.mpns.android.app.printing.Setting.settings.0", and reads them back.
 */
public final class SettingBundler
{
	private static String keyPattern = Setting.class.getName() + ".settings" + ".{0, number, integer}";
	private static MessageFormat format;
	
	private synchronized String keyFor(final int index)
	{
		return getFormat().format(new Object[] { index });
	}
	
	

	/**
	 * Builds the format on first use; the static synchronized method keeps a second one from being
	 * built.
	 */
	private static synchronized MessageFormat getFormat()
	{
		if (format == null)
		{
			format = new MessageFormat(keyPattern);
		}
		
		return format;
	}
	
	private synchronized boolean isIndexKey(final String key)
	{
		boolean result;
		try
		{
			getFormat().parse(key);
			result = true;
		}
		catch (final ParseException exception)
		{
			result = false;
		}
		
		return result;
	}

	public final Bundle toBundle(final Collection source, Bundle destination)
	{
		Bundle result;
		if (destination == null)
		{
			// The initial capacity is the element count, one key per element.
			result = new Bundle(source.size());
		}
		else
		{
			result = destination;
		}
		
		
		// toArray into a Serializable array throws ArrayStoreException for an element that is not
		// Serializable; element i is stored under key i, in iteration order.
		final Serializable[] array = (Serializable[])source.toArray(new Serializable[source.size()]);
		for (int i = 0; i < array.length; i++)
		{
			final Serializable serializable = array[i];
			final String key = keyFor(i);
			result.putSerializable(key, serializable);
		}
		
		return result;
	}
	

	public final Collection fromBundle(final Bundle source, Collection destination)
	{
		Collection result = null;
		if (destination == null)
		{
			result = new ArrayList();
		}
		else
		{
			result = destination;
		}
		
		// Shorter keys first, then string order, so index 2 is read before index 10.
		final Set<String> keys = new TreeSet<String>(CollectionBundler.KEY_ORDER);
		// Takes every key in the Bundle; isIndexKey filters out keys that do not belong here.
		keys.addAll(source.keySet());
		for (final String key : keys)
		{
			if (isIndexKey(key))
			{
				try
				{
					// A value that is not a Setting throws ClassCastException, which is caught
					// below, logged and skipped, so fromBundle returns only Settings even though
					// toBundle accepts any Serializable.
					final Setting setting = (Setting)source.getSerializable(key);
					result.add(setting);
				}
				catch (RuntimeException exception)
				{
					Log.e(AndroidUtils.getClassName(this), "Failed to unbundle a settings. Continuing but cause follows", exception);
				}
			}
		}
		
		return result;
	}
}

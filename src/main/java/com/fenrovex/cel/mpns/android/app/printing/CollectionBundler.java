/*
 * Packs a collection into a Bundle by giving each item its own nested Bundle, made by a delegate
 * Bundler, under a numbered key. It unpacks by reading every key that matches that pattern in
 * numeric order. Formatting and parsing share one MessageFormat, which is reached only through
 * synchronized methods. During unpacking, an item whose delegate throws is logged and skipped.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import android.os.Bundle;
import android.util.Log;

import com.fenrovex.cel.NameUtils;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

public class CollectionBundler<T> implements Bundler
{
	/** Shorter keys first, then string order, so index 2 is read before index 10. */
	static final Comparator<String> KEY_ORDER = new Comparator<String>()
	{
		@Override
		public int compare(final String first, final String second)
		{
			return (first.length() != second.length()) ? first.length() - second.length() : first.compareTo(second);
		}
	};

	private final Bundler delegate;
	private final MessageFormat keyFormat;
	
	public CollectionBundler(final Class itemClass, final Bundler bundler)
	{
		NameUtils.checkNotNull(bundler, null);
		
		this.delegate = bundler;
		final String className = "collection." + itemClass.getName();
		// For item class com.x.Job and index 3 the key is "collection.com.x.Job.3"; the integer
		// style may add locale grouping from 1000 up, and parsing uses the same format.
		final String pattern = className + ".{0, number, integer}";
		
		this.keyFormat = new MessageFormat(pattern);
	}
	
	/**
	 * MessageFormat is not thread-safe, so both key helpers synchronize on this instance.
	 */
	private synchronized String keyFor(int index)
	{
		return this.keyFormat.format(new Object[] { index });
	}
	
	private synchronized boolean isIndexKey(final String key)
	{
		boolean result;
		try
		{
			this.keyFormat.parse(key);
			result = true;
		}
		catch (ParseException exception)
		{
			result = false;
		}
		
		return result;
	}
	
	@Override
	public final Bundle pack(final Object source, final Bundle destination)
	{
		@SuppressWarnings("unchecked")
		final Collection<Object> sourceList = (Collection<Object>)source;
		return packAll(sourceList, null);
	}
	
	public final Bundle packAll(final Collection source, final Bundle destination)
	{
		Bundle result;
		if (destination == null)
		{
			// The initial capacity is the item count, one key per item.
			result = new Bundle(source.size());
		}
		else
		{
			result = destination;
		}
		
		int index = 0;
		for (final Object sourceItem : source)
		{
			// Each item gets a fresh nested Bundle, and index follows the source's iteration
			// order, so the keys run 0 to n-1.
			final Bundle itemBundle = this.delegate.pack(sourceItem, null);
			result.putBundle(keyFor(index), itemBundle);
			index += 1;
		}
		
		return result;
	}
	
	@Override
	public final Object unpack(final Bundle source, final Object destination)
	{
		return unpackAll(source, null);
	}
	
	@SuppressWarnings("unchecked")
	public final Collection unpackAll(final Bundle source, Collection destination)
	{
		Collection result;
		if (destination == null)
		{
			result = new ArrayList();
		}
		else
		{
			result = destination;
		}
		
		// Shorter keys first, then string order, so index 2 is read before index 10.
		final Set<String> keys = new TreeSet<String>(KEY_ORDER);
		// Takes every key in the Bundle, including keys that do not belong to this bundler;
		// isIndexKey filters them below.
		keys.addAll(source.keySet());
		for (final String key : keys)
		{
			// Keys in any other format are skipped, so a Bundle that also holds unrelated data can
			// still be unpacked.
			if (isIndexKey(key) == true)
			{
				try
				{
					final Bundle itemBundle = source.getBundle(key);
					final Object item = this.delegate.unpack(itemBundle, null);
					result.add(item);
				}
				catch (RuntimeException exception)
				{
					Log.e(AndroidUtils.getClassName(this), "Failed to unbundle an item. Continuing but cause follows", exception);
				}
			}
		}
		
		return result;
	}
}

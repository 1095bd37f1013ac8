/*
 * Saves an OptionCollection into a Bundle and restores it. The collection's named Jobs, its Pages
 * (taken by iterating the collection) and its removed-name Pairs are each written as a list of
 * nested Bundles made by a codec, and its URL is stored as a Serializable. restoreState decodes
 * those lists back into a new collection or into the one passed in. Entries that are not Bundles
 * are logged and skipped.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.Pair;

import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SessionBundler
{
	private static final String removedKey;
	private static final String urlKey;
	private static final String pagesKey;
	private static final String jobsKey;
	
	static
	{
		// Each key is the OptionCollection class name plus a suffix, for example "<class
		// name>.jobs".
		final String className = OptionCollection.class.getName();
		jobsKey = className + ".jobs";
		pagesKey = className + ".pages";
		removedKey = className + ".removed";
		urlKey = className + ".url";
	}
	
	private final JobBundleCodec jobBundler;
	private final PageBundleCodec pageBundler;
	private final PairBundleCodec removedBundler;
	
	public SessionBundler()
	{
		this.jobBundler = new JobBundleCodec();
		this.pageBundler = new PageBundleCodec();
		this.removedBundler = new PairBundleCodec();
	}
	
	public final Bundle saveState(OptionCollection source, Bundle existingBundle)
	{
		Bundle result;
		if (existingBundle == null)
		{
			result = new Bundle();
		}
		else
		{
			result = existingBundle;
		}
		
		final Collection<Job> namedItems = source.getNamedItems();
		// Presized to the number of named jobs, one Bundle each.
		final ArrayList<Bundle> jobBundles = new ArrayList<Bundle>(namedItems.size());
		for (final Job job : namedItems)
		{
			final Bundle jobBundle = jobBundler.toBundle(job, null);
			jobBundles.add(jobBundle);
		}
		result.putParcelableArrayList(jobsKey, jobBundles);
		
		final ArrayList<Bundle> pageBundles = new ArrayList<Bundle>();
		for (final Page page : source)
		{
			final Bundle pageBundle = pageBundler.toBundle(page, null);
			pageBundles.add(pageBundle);
		}
		result.putParcelableArrayList(pagesKey, pageBundles);
		
		final ArrayList<Bundle> removedBundles = new ArrayList<Bundle>();
		for (final Pair pair : source.getRemovedNames())
		{
			final Bundle pairBundle = removedBundler.toBundle(pair, null);
			removedBundles.add(pairBundle);
		}
		result.putParcelableArrayList(removedKey, removedBundles);
		
		// URL is Serializable, and a null URL is stored as null.
		result.putSerializable(urlKey, source.getUrl());
		
		return result;
	}
	
	public final OptionCollection restoreState(final Bundle bundle, final OptionCollection existingCollection)
	{
		OptionCollection result;
		if (existingCollection == null)
		{
			result = new OptionCollection();
		}
		else
		{
			result = existingCollection;
		}
		
		// Expects a Bundle written by saveState, so the jobs, pages and removed lists are all
		// present.
		final ArrayList<Parcelable> jobParcels = bundle.getParcelableArrayList(jobsKey);
		for (final Parcelable jobParcel : jobParcels)
		{
			try
			{
				// A parcel that is not a Bundle throws ClassCastException, which is caught and
				// logged, and that entry is skipped; only ClassCastException is caught, so an
				// exception from the codec propagates.
				final Bundle jobBundle = (Bundle)jobParcel;
				final Job job = jobBundler.fromBundle(jobBundle, null);
				result.addNamedItem(job);
			}
			catch (ClassCastException exception)
			{
				Log.w(AndroidUtils.getClassName(this), "Failed to convert " + jobParcel + " to a Bundle");
			}
		}
		
		final ArrayList<Parcelable> pageParcels = bundle.getParcelableArrayList(pagesKey);
		final List<Page> pages = new ArrayList<Page>();
		for (final Parcelable pageParcel : pageParcels)
		{
			try
			{
				final Bundle pageBundle = (Bundle)pageParcel;
				final Page page = pageBundler.fromBundle(pageBundle, null);
				pages.add(page);
			}
			catch (ClassCastException exception)
			{
				Log.w(AndroidUtils.getClassName(this), "Failed to convert " + pageParcel + " to a Bundle");
			}
		}
		// Pages are decoded into a separate list first and added to the collection in one call.
		result.addItems(pages);
		
		final ArrayList<Parcelable> removedParcels = bundle.getParcelableArrayList(removedKey);
		final List<Pair> removedNames = new ArrayList<Pair>();
		for (final Parcelable removedParcel : removedParcels)
		{
			try
			{
				final Bundle removedBundle = (Bundle)removedParcel;
				final Pair removedPage = removedBundler.fromBundle(removedBundle);
				removedNames.add(removedPage);
			}
			catch (ClassCastException exception)
			{
				Log.w(AndroidUtils.getClassName(this), "Failed to convert " + removedParcel + " to a Bundle");
			}
		}
		result.setRemovedNames(removedNames);
		
		URL url;
		try
		{
			// A missing key gives null; a value that is not a URL is caught below, and the URL is
			// set to null.
			url = (URL)bundle.getSerializable(urlKey);
		}
		catch (ClassCastException exception)
		{
			url = null;
			Log.w(AndroidUtils.getClassName(this), "Failed to read the URL of " + result, exception);
		}
		result.setUrl(url);
		
		return result;
	}
}

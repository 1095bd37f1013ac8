/*
 * Keeps an observable, ordered list of Page items and a separate map of jobs keyed by job id.
 * Pages are matched by PageComparator.comparePages returning zero, not by equals. Each removed
 * page's pair goes into removedNames, and addItems skips any unmatched page whose pair is there,
 * so a removal keeps that page from being added back. Bulk methods mark the collection changed per
 * item and notify observers once at the end. addObserver first pushes an update to the new
 * observer.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import android.util.Pair;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class OptionCollection extends Observable implements Iterable<Page>
{

	private final PageComparator comparator = new PageComparator();
	private final Map itemsByName = new HashMap();
	private final List items = new ArrayList();
	private URL url;
	private Set removedNames = new HashSet();

	/**
	 * Linear scan that returns the first position comparing equal to the page, or -1 if none does.
	 */
	private int indexOfItem( Page item )
	{
		int index = -1;
		for( int i = 0; i < items.size(); i++ )
		{
			if( comparator.comparePages( item, (Page)items.get( i ) ) == 0 )
			{
				index = i;
				break;
			}
		}
		return index;
	}

	private boolean removeItem( Page item )
	{
		boolean removed = -1 != indexOfItem( item );
		if( removed )
		{
			items.remove( indexOfItem( item ) );
			// Records the page's pair so that later addItems calls skip this page rather than
			// re-adding it.
			removedNames.add( item.toPair() );
			setChanged();
		}
		return removed;
	}

	public OptionCollection()
	{
		super();
	}

	public final Page getItem( int index )
	{
		return (Page)items.get( index );
	}

	/**
	 * Get a copy of the jobs held by id.
	 * 
	 * @return The jobs.
	 */
	public final Collection getNamedItems()
	{
		return new ArrayList( this.itemsByName.values() );
	}

	public final void setUrl( URL url )
	{
		this.url = url;
	}

	/**
	 * Copies the given names into a new set, so later changes to the caller's collection do not
	 * affect this one.
	 */
	final void setRemovedNames( Collection removedNames )
	{
		this.removedNames = new HashSet( removedNames );
	}

	public final boolean addNamedItem( Job job )
	{
		// put always stores the job, replacing any earlier job with the same id, but added is true
		// only when no job was mapped before; a replacement marks nothing changed and notifies no
		// one.
		boolean added = this.itemsByName.put( job.getJobId(), job ) == null;
		if( added )
		{
			setChanged();
		}
		if( added )
		{
			notifyObservers();
		}
		return added;
	}

	public final boolean removeItemAndNotify( Page item )
	{
		boolean removed = removeItem( item );
		// Observable.notifyObservers does nothing unless setChanged was called, so observers hear
		// of this only when a page was actually removed.
		notifyObservers();
		return removed;
	}

	/* (non-Javadoc)
	 * @see java.util.Observable#addObserver(java.util.Observer)
	 */
	public void addObserver( Observer o )
	{
		// The new observer is updated with a null argument before registration, so it sees the
		// current state at once; a null observer is skipped here but super.addObserver throws
		// NullPointerException for it.
		if( o != null ) o.update( this, null );
		super.addObserver( o );
	}

	/**
	 * get the current number of pages
	 * 
	 * @return the size
	 */
	public final int count()
	{
		return items.size();
	}

	public final boolean addItems( Collection pages )
	{
		boolean modified = false;
		for( Iterator iterator = pages.iterator(); iterator.hasNext(); )
		{
			Page page = (Page)iterator.next();
			// Example: a page matching item 2 replaces item 2 in place without setChanged and does
			// not count as modified; an unmatched page whose pair is in removedNames is skipped;
			// any other page is appended and sets modified.
			int index = indexOfItem( page );
			boolean ignored = index != -1;
			if( !ignored )
			{
				ignored = removedNames.contains( page.toPair() );
				if( !ignored )
				{
					items.add( page );
					setChanged();
				}
			}
			else
			{
				items.set( index, page );
			}
			modified = !ignored || modified;
		}
		notifyObservers();
		return modified;
	}

	public final URL getUrl()
	{
		return this.url;
	}

	public final boolean removeItems( Collection pages )
	{
		boolean removed = false;
		for( Iterator iterator = pages.iterator(); iterator.hasNext(); )
		{
			Page page = (Page)iterator.next();
			// removeItem is called before the or, so every page is tried even after one removal
			// has set removed to true.
			removed = removeItem( page ) || removed;
		}
		notifyObservers();
		return removed;
	}

	final Collection<Pair> getRemovedNames()
	{
		return new ArrayList( removedNames );
	}

	/* (non-Javadoc)
	 * @see java.lang.Iterable#iterator()
	 */
	public Iterator<Page> iterator()
	{
		return items.iterator();
	}

}

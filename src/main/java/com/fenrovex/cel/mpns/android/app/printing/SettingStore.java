package com.fenrovex.cel.mpns.android.app.printing;

import java.util.Comparator;

/**
 * Storage behind SettingCollection; callers treat a negative indexOf as absent.
 */
public abstract interface SettingStore
{
	abstract void clear();
	
	abstract void remove(Setting setting);
	
	abstract void sort(Comparator comparator);
	
	abstract void setSorted(boolean sorted);
	
	abstract void insert(Setting setting);
	
	abstract int indexOf(Setting setting);
}

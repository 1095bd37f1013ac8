/*
 * Storage that the settings collection works against: refresh, remove, sort, insert, a sorted
 * switch and indexOf, which SettingCollection treats as absent when negative.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import java.util.Comparator;

public abstract interface SettingStore
{
	abstract void refresh();
	
	abstract void removeSetting(Setting setting);
	
	abstract void sortSettings(Comparator<Setting> comparator);
	
	abstract void setSorted(boolean sorted);
	
	abstract void insert(Setting setting);
	
	abstract int indexOf(Setting setting);
}

/*
 * List adapter over print settings that also serves as their SettingStore, mapping store
 * operations onto ArrayAdapter's add, remove, position lookup and sort. Each row's kind is worked
 * out on every call from the setting's class or value, and the RowFactory may override it. That
 * FieldType then builds the view from the SettingRowFactory. View types are FieldType ordinals, so
 * the type count equals the number of FieldType constants.
 */
package com.fenrovex.cel.mpns.android.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenrovex.cel.mpns.android.app.printing.ListSetting;
import com.fenrovex.cel.mpns.android.app.printing.PaperSourceChoice;
import com.fenrovex.cel.mpns.android.app.printing.RangeSetting;
import com.fenrovex.cel.mpns.android.app.printing.Setting;
import com.fenrovex.cel.mpns.android.app.printing.SettingStore;
import com.fenrovex.cel.mpns.android.app.settings.FieldType;
import com.fenrovex.cel.mpns.android.app.settings.NullRowFactory;
import com.fenrovex.cel.mpns.android.app.settings.RowFactory;
import com.fenrovex.cel.mpns.android.app.settings.SettingRowFactory;

import java.io.Serializable;
import java.util.Comparator;

public final class SettingsAdapter extends ArrayAdapter<Setting> implements SettingStore
{
   @Override
   public final void refresh()
   {
      notifyDataSetChanged();
   }

   /**
    * Consulted last in getViewType, where a non-null answer overrides the inferred type. The
    * one-argument constructor supplies a NullRowFactory, and a null passed to the three-argument
    * constructor is stored as is.
    */
   private final RowFactory typeChooser;
   private final SettingRowFactory factory;

   public SettingsAdapter(final Context context, final SettingRowFactory aFactory)
   {
      this(context, aFactory, new NullRowFactory());
   }

   public SettingsAdapter(final Context aContext, final SettingRowFactory aFactory,
         final RowFactory typeChooser)
   {
      super(aContext, android.R.layout.simple_list_item_1);
      // With notify-on-change on, each add, remove, insert or sort refreshes the attached list.
      setNotifyOnChange(true);

      if (aContext == null)
      {
         throw new NullPointerException("Can only work with a context");
      }

      if (aFactory == null)
      {
         throw new NullPointerException(
               "Can only work wit a factory of views");
      }

      this.factory = aFactory;

      aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      this.typeChooser = typeChooser;
   }

   @Override
   public final boolean areAllItemsEnabled()
   {
      return true;
   }

   private FieldType getViewType(final Setting aSetting)
   {
      // The class checks come first and in this order, so a RangeSetting is INTEGER_RANGE whatever
      // its value. Only settings of none of the three classes are judged by their value, and a
      // value that is neither Boolean nor String stays UNDEFINED.
      FieldType fieldType = FieldType.UNDEFINED;

      // .. First, try to match from the most certain info (type of object)

      if (aSetting instanceof RangeSetting)
      {
         fieldType = FieldType.INTEGER_RANGE;
      }
      else if (aSetting instanceof ListSetting)
      {
         fieldType = FieldType.STRING_CHOICE;
      }
      else if (aSetting instanceof PaperSourceChoice)
      {
         fieldType = FieldType.PAPER_SOURCE;
      }
      else
      {
         Serializable value = aSetting.getValue();
         if (value instanceof Boolean)
         {
            fieldType = FieldType.BOOLEAN;
         }
         else if (value instanceof String)
         {
            fieldType = FieldType.TEXT;
         }
      }

      // typeChooser is asked for every row, even when the class already settled the type, so it
      // must not be null.
      FieldType chosen = this.typeChooser.createRow(aSetting);
      if (chosen != null)
      {
         // .. if user has chosen something, let him choose
         fieldType = chosen;
      }

      return fieldType;
   }

   @Override
   public final void removeSetting(final Setting aSetting)
   {
      this.remove(aSetting);
   }

   @Override
   public final int indexOf(final Setting newSetting)
   {
      return this.getPosition(newSetting);
   }

   @Override
   public final void insert(final Setting setting)
   {
      this.add(setting);
   }

   @Override
   public final long getItemId(final int aPosition)
   {
      // Ids are plain positions, which is why hasStableIds returns false: after a sort or a
      // removal, the same id points to another setting.
      return aPosition;
   }

   @Override
   public final int getItemViewType(final int position)
   {
      Setting setting = super.getItem(position);
      FieldType type = this.getViewType(setting);

      // The type is recomputed here and again in getView. Both must agree, since Android hands
      // getView a recycled convertView built for this ordinal.
      return type.ordinal();
   }

   @Override
   public final void sortSettings(final Comparator<Setting> comparator)
   {
      this.sort(comparator);
   }

   @Override
   public final View getView(final int aPosition, final View aConvertView,
         final ViewGroup aParent)
   {
      Setting setting = super.getItem(aPosition);
      FieldType fieldType = getViewType(setting);

      // aConvertView, when not null, was created for the same FieldType, because recycling is
      // keyed by getItemViewType.
      return fieldType.createView(factory, aConvertView, aParent,
            setting);
   }

   @Override
   public final int getViewTypeCount()
   {

      return FieldType.values().length;
   }

   @Override
   public final boolean hasStableIds()
   {
      return false;
   }

   @Override
   public final boolean isEnabled(final int aPosition)
   {
      return true;
   }

   @Override
   public final void setSorted(final boolean newValue)
   {
      setNotifyOnChange(false);
   }
}

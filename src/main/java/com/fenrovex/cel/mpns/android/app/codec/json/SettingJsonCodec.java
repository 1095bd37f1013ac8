package com.fenrovex.cel.mpns.android.app.codec.json;

import com.fenrovex.cel.mpns.android.app.printing.BooleanSetting;
import com.fenrovex.cel.mpns.android.app.printing.ListSetting;
import com.fenrovex.cel.mpns.android.app.printing.PaperSourceChoice;
import com.fenrovex.cel.mpns.android.app.printing.PrintOption;
import com.fenrovex.cel.mpns.android.app.printing.RangeSetting;
import com.fenrovex.cel.mpns.android.app.printing.Setting;
import com.fenrovex.cel.mpns.android.app.printing.StringSetting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps Setting subclasses to JSON objects tagged by "type", which is one of text, choice, range or
 * bool.
 */
public final class SettingJsonCodec extends JsonBaseMarshaller
{
    /**
     * Each type needs its own keys. A missing key raises JSONException, which is rewrapped; an
     * unknown type tag is rejected with JsonMarshalException.
     */
    private Setting readSetting(JSONObject object)
        throws JsonMarshalException
    {
        final Setting setting;

        try
        {
            // A "choice" whose name is exactly "Paper source" becomes a PaperSourceChoice, whose
            // options carry media and level. Every other choice becomes a plain ListSetting.
            final String type = object.getString("type");

            if ("text".equals(type))
            {
                // Gets the setting name
                final String name = object.getString("name");

                // Gets the setting value
                final String value = object.getString("value");

                // Creates the string setting
                setting = new StringSetting(name, value);
            }
            else if ("choice".equals(type))
            {
                // Gets the setting name
                final String name = object.getString("name");

                // Is it the paper source setting?
                if ("Paper source".equals(name))
                {
                    // Creates the media choice setting
                    setting = readMediaChoice(object);
                }
                else
                {
                    // Creates the choice setting
                    setting = readChoice(object);
                }
            }
            else if ("range".equals(type))
            {
                // Gets the setting name
                final String name = object.getString("name");

                // Gets the setting value and settings
                final int value = object.getInt("value");
                // Value, min and max go to RangeSetting as read; this method does not compare
                // them.
                final int min = object.getInt("min");
                final int max = object.getInt("max");

                // Creates the range setting
                setting = new RangeSetting(name, value, min, max);
            }
            else if ("bool".equals(type))
            {
                // Gets the setting name
                final String name = object.getString("name");

                // Gets the setting value
                final boolean value = object.getBoolean("value");

                // Creates the boolean setting
                setting = new BooleanSetting(name, value);
            }
            else
            {
                // This type setting is not supported
                throw new JsonMarshalException(type + " settings are not supported.");
            }
        }
        catch (JSONException exception)
        {
            throw new JsonMarshalException(exception);
        }

        return setting;
    }

    /**
     * The class checks run in order and the first match wins, so a setting that is an instance of
     * more than one tested class takes the earlier branch.
     */
    @SuppressWarnings("unchecked")
    private JSONObject writeSetting(Setting setting)
        throws JsonMarshalException
    {
        final JSONObject object;

        try
        {
            // Initializes the JSON object
            object = null;

            // Is it the string setting?
            if (StringSetting.class.isAssignableFrom(setting.getClass()))
            {
                // Cast the setting
                final StringSetting stringSetting = (StringSetting)setting;

                // Creates the json object
                final JSONObject json = new JSONObject();

                // Set the name and json type
                json.put("name", stringSetting.getName());
                // The type tags written here must match the ones readSetting accepts, or the
                // output cannot be read back.
                json.put("type", "text");

                // Set the string value
                json.put("value", stringSetting.getValue());

                // Return the json object
                return json;
            }

            // Is it the choice setting?
            if (ListSetting.class.isAssignableFrom(setting.getClass()))
            {
                // Creates the json object
                final JSONObject json = writeChoice((ListSetting)setting);

                // Return the json object
                return json;
            }

            // Is it the paper source choice setting?
            if (PaperSourceChoice.class.isAssignableFrom(setting.getClass()))
            {
                // Creates the json object
                final JSONObject json = writeMediaChoice((PaperSourceChoice)setting);

                // Return the json object
                return json;
            }

            // Is it the range setting?
            if (RangeSetting.class.isAssignableFrom(setting.getClass()))
            {
                // Cast the setting
                final RangeSetting rangeSetting = (RangeSetting)setting;

                // Creates the json object
                final JSONObject json = new JSONObject();

                // Set the name and json type
                json.put("name", rangeSetting.getName());
                json.put("type", "range");

                // Set the range value and settings
                json.put("value", (int)rangeSetting.getValue());
                // Bounds are written alongside the value so readSetting can rebuild the same
                // range.
                json.put("min", rangeSetting.getMin());
                json.put("max", rangeSetting.getMax());

                // Return the json object
                return json;
            }

            // Is it the boolean setting?
            if (BooleanSetting.class.isAssignableFrom(setting.getClass()))
            {
                // Cast the setting
                final BooleanSetting booleanSetting = (BooleanSetting)setting;

                // Creates the json object
                final JSONObject json = new JSONObject();

                // Set the name and json type
                json.put("name", booleanSetting.getName());
                json.put("type", "bool");

                // Set the boolean value
                json.put("value", booleanSetting.getValue());

                // Return the json object
                return json;
            }

            // Get the setting value
            final Serializable serializable = setting.getValue();

            // Fallback for other Setting classes, chosen by the runtime type of the value. Only
            // Boolean and String are recognised; any other value, including null, leaves type null
            // and the method returns null.
            String type = null;

            if (serializable instanceof Boolean)
            {
                type = "bool";
            }
            else if (serializable instanceof String)
            {
                type = "text";
            }

            // Do we identify the supported type?
            if (null != type)
            {
                // Creates the json object
                final JSONObject json = new JSONObject();

                // Set the name and json type
                json.put("name", setting.getName());
                json.put("type", type);

                // Set the value
                json.put("value", serializable);

                return json;
            }
        }
        catch (JSONException exception)
        {
            throw new JsonMarshalException(exception);
        }

        return object;
    }

    /**
     * The top-level "value" is the current selection and each option carries only "value". Every
     * allowed value is cast to String, so a non-String entry throws ClassCastException, not
     * JSONException.
     */
    @SuppressWarnings("unchecked")
    private static JSONObject writeChoice(ListSetting setting)
        throws JSONException
    {
        JSONObject object;
        JSONObject option;
        JSONArray array;

        // Creates the json object
        object = new JSONObject();

        // Set the name and json type
        object.put("name", setting.getName());
        object.put("type", "choice");

        // Set the choice value
        object.put("value", setting.getValue());

        // Initialize the array of options
        array = new JSONArray();

        // Loop through all supported values
        for (Object selector : setting.getAllowedValues())
        {
            // Creates the json object
            option = new JSONObject();

            // Add the option value
            option.put("value", (String) selector);

            // Add the json option
            array.put(option);
        }

        // Add the array of option the json object
        object.put("options", array);

        return object;
    }

    /**
     * getValue must return a non-null PrintOption, whose name becomes "value". readSetting only
     * routes the result back to readMediaChoice if getName returns exactly "Paper source".
     */
    @SuppressWarnings("unchecked")
    private static JSONObject writeMediaChoice(PaperSourceChoice setting)
        throws JSONException
    {
        JSONObject object;
        JSONObject option;
        JSONArray array;

        // Creates the json object
        object = new JSONObject();

        // Set the name and json type
        object.put("name", setting.getName());
        object.put("type", "choice");

        // Set the choice value
        object.put("value", ((PrintOption)setting.getValue()).getName());

        // Initialize the array of options
        array = new JSONArray();

        // Loop through all supported values
        for (PrintOption selector : (List<PrintOption>)setting.getAllowedValues())
        {
            // Creates the json object
            option = new JSONObject();

            // Add the option value
            option.put("value", selector.getName());
            // The "media" and "level" keys must stay in step with readMediaChoice, which requires
            // both on every option.
            option.put("media", selector.getLabel());
            option.put("level", selector.getIndex());

            // Add the json option
            array.put(option);
        }

        // Add the array of option the json object
        object.put("options", array);

        return object;
    }

    /**
     * Options keep their array order. The match against "value" is case-sensitive, and the
     * selection stays null when no option matches.
     */
    private static ListSetting readChoice(JSONObject object)
        throws JSONException
    {
        JSONArray array;
        JSONObject option;

        // Gets the setting name
        final String name = object.getString("name");

        // Gets the setting value
        final String value = object.getString("value");

        // Read the array of options
        array = object.getJSONArray("options");

        // Initializes the result list
        final List<String> values = new ArrayList<String>();
        String selected = null;

        // Loop through all supported value
        for (int index = 0; index < array.length(); index++)
        {
            // Gets the json option
            option = array.getJSONObject(index);

            // Read the supported value
            String item = option.getString("value");

            // Add the item to the list
            values.add(item);

            // Is the selected item?
            if (item.equals(value))
            {
                // This is the selected value
                selected = item;
            }
        }

        // Creates the choice setting
        return new ListSetting(name, values, selected);
    }

    /**
     * The "name" key is not read here. The selection is found by comparing each option's "value"
     * with the top-level "value"; with duplicate names the last match wins.
     */
    private static PaperSourceChoice readMediaChoice(JSONObject object)
        throws JSONException
    {
        JSONArray array;
        JSONObject option;
        PrintOption item;

        // Gets the setting value
        final String value = object.getString("value");

        // Read the array of options
        array = object.getJSONArray("options");

        // Creates the result of paper sources
        final List<PrintOption> values = new ArrayList<PrintOption>();

        PrintOption selected = null;

        // Loop through all supported value
        for (int index = 0; index < array.length(); index++)
        {
            // Gets the json option
            option = array.getJSONObject(index);

            // Creates the paper source option
            item = new PrintOption();

            // The option's "value" is the name that the selection is matched against; "media" and
            // "level" are required, and a missing one aborts the whole setting.
            item.setName(option.getString("value"));
            item.setLabel(option.getString("media"));
            item.setIndex(option.getInt("level"));

            // Add the item to the list
            values.add(item);

            // Is the selected item?
            if (item.getName().equals(value))
            {
                // This is the selected value
                selected = item;
            }
        }

        // Creates the choice setting
        return new PaperSourceChoice(values, selected);
    }

    @Override
    public final Object fromJson(Object setting)
        throws JsonMarshalException
    {
        return (Setting)readSetting((JSONObject)setting);
    }

    @Override
    public final Object toJson(Object setting)
        throws JsonMarshalException
    {
        return (JSONObject)writeSetting((Setting)setting);
    }

}

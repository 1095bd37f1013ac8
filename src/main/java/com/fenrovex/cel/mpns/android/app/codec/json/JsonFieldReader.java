/*
 * Reads single fields from a wrapped JSONObject without throwing. When the lookup raises
 * JSONException, as for an absent key or a value the library will not convert, readString gives
 * null and readBoolean gives false, so an absent flag reads the same as false.
 */
package com.fenrovex.cel.mpns.android.app.codec.json;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonFieldReader
{

    private final JSONObject json;

    public JsonFieldReader(JSONObject json)
    {
        this.json = json;
    }

    public final String readString(String name)
    {
        String value;

        try
        {
            value = json.getString(name);
        }
        catch (JSONException exception)
        {
            value = null;
        }

        return value;
    }

    public final boolean readBoolean(String name)
    {
        boolean value;

        try
        {
            value = json.getBoolean(name);
        }
        catch (JSONException exception)
        {
            value = false;
        }

        return value;
    }

}

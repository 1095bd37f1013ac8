/*
 * Converts a collection of settings to and from a JSON object that holds them under the single key
 * settings, passing each element to SettingJsonCodec through an inner CollectionMarshaller. Unlike
 * a CollectionMarshaller over the same codec, which expects a bare array, this form expects the
 * array wrapped in an object.
 */
package com.fenrovex.cel.mpns.android.app.codec.json;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marshaller that serialises and deserialises a list of settings from/to JSON.
 * 
 * 
 */
public final class SettingsListMarshaller extends JsonBaseMarshaller {
    private final CollectionMarshaller settingsMarshaller;

    public SettingsListMarshaller() {
        this.settingsMarshaller = new CollectionMarshaller(new SettingJsonCodec());
    }

    /**
     * A missing settings key or a non-array value there throws and is rewrapped; an empty array
     * gives an empty collection.
     */
    private Collection parseSettings(JSONObject input) throws JsonMarshalException {
        try {
            return this.settingsMarshaller.parseArray(input.getJSONArray("settings"));
        } catch (JSONException e) {
            throw new JsonMarshalException(e);
        }
    }

    /**
     * The collection must be non-null, and a null result from the codec for any setting aborts
     * with JsonMarshalException.
     */
    private JSONObject writeSettings(Collection settings) throws JsonMarshalException {
        JSONArray settingsJson = this.settingsMarshaller.toJsonArray(settings);
        JSONObject obj = new JSONObject();

        try {
            obj.put("settings", settingsJson);

            return obj;

        } catch (JSONException e) {
            throw new JsonMarshalException(e);
        }
    }

    public final Object fromJson(Object input) throws JsonMarshalException {
        return this.parseSettings((JSONObject) input);
    }

    public final Object toJson(Object data) throws JsonMarshalException {
        return this.writeSettings((Collection) data);
    }
}

/*
 * Converts PrintJobData to and from one JSON object with two arrays, settings and pages, each
 * handled by its own CollectionMarshaller, one over SettingJsonCodec and one over PageMarshaller.
 * Parsing fills both fields of a fresh PrintJobData and writing reads both back, so the object
 * shape is the same in each direction.
 */
package com.fenrovex.cel.mpns.android.app.codec.json;

import com.fenrovex.cel.mpns.android.app.api.codec.PrintJobData;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marshaller that serialises and deserialises the settings and pages of a given print job from/to JSON.
 * 
 * 
 */
public final class PrintJobMarshaller extends JsonBaseMarshaller {
    private final CollectionMarshaller settingsMarshaller;

    private final CollectionMarshaller pageMarshaller;

    public PrintJobMarshaller() {
        this.settingsMarshaller = new CollectionMarshaller(new SettingJsonCodec());
        this.pageMarshaller = new CollectionMarshaller(new PageMarshaller());
    }

    /**
     * Both keys are required; settings are parsed first, so a document without settings fails
     * before its pages are looked at, and on any failure no partial PrintJobData is returned.
     */
    private PrintJobData parsePrintJob(JSONObject input) throws JsonMarshalException {
        PrintJobData data = new PrintJobData();

        try {
            Collection settings = this.settingsMarshaller.parseArray(input.getJSONArray("settings"));
            data.setSettings(settings);

            Collection pages = this.pageMarshaller.parseArray(input.getJSONArray("pages"));
            data.setPages(pages);

        } catch (JSONException e) {
            throw new JsonMarshalException(e);
        }

        return data;
    }

    /**
     * Both collections must be non-null, since PrintJobData starts with null fields and
     * toJsonArray iterates the collection directly; set both before marshalling.
     */
    private JSONObject writePrintJob(PrintJobData data) throws JsonMarshalException {
        JSONArray settingsData = this.settingsMarshaller.toJsonArray(data.getSettings());
        JSONArray pageData = this.pageMarshaller.toJsonArray(data.getPages());
        JSONObject output = new JSONObject();

        try {
            output.put("settings", settingsData);
            output.put("pages", pageData);

        } catch (JSONException e) {
            throw new JsonMarshalException(e);
        }

        return output;
    }

    public final Object fromJson(Object input) throws JsonMarshalException {
        return parsePrintJob((JSONObject) input);
    }

    public final Object toJson(Object data) throws JsonMarshalException {
        return writePrintJob((PrintJobData) data);
    }
}

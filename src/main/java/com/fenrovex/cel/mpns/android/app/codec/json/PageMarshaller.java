/*
 * Converts a Page to and from a JSON object whose only key, uri, holds the page's URL.
 */
package com.fenrovex.cel.mpns.android.app.codec.json;

import com.fenrovex.cel.mpns.android.app.printing.Page;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marshaller that serialises and deserialises a given page from/to JSON.
 * 
 * 
 */
public final class PageMarshaller extends JsonBaseMarshaller {
    /**
     * The uri text must form a valid URL; a missing key and a malformed URL both become
     * JsonMarshalException, so through CollectionMarshaller one bad page fails the whole array it
     * sits in.
     */
    private static Page parsePage(JSONObject input) throws JsonMarshalException {
        Page output = new Page();

        try {
            URL url = new URL(input.getString("uri"));

            output.setUrl(url);

        } catch (JSONException e) {
            throw new JsonMarshalException(e);

        } catch (MalformedURLException e) {
            throw new JsonMarshalException(e);
        }

        return output;
    }

    /**
     * A null URL makes put drop the key, so the written page would not parse back.
     */
    private static JSONObject writePage(Page data) throws JsonMarshalException {
        JSONObject output = new JSONObject();

        try {
            output.put("uri", data.getUrl());

        } catch (JSONException e) {
            throw new JsonMarshalException(e);
        }

        return output;
    }

    public final Object fromJson(Object input) throws JsonMarshalException {
        return parsePage((JSONObject) input);
    }

    public final Object toJson(Object data) throws JsonMarshalException {
        return writePage((Page) data);
    }
}

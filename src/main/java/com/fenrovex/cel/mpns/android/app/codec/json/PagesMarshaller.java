/*
 * Wraps the page array in a JSON object under the key pages: the byte-level work comes from
 * JsonBaseMarshaller, and the array itself is converted by an inner CollectionMarshaller over
 * PageMarshaller, reached through parseArray and toJsonArray.
 */
package com.fenrovex.cel.mpns.android.app.codec.json;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marshaller that serialises and deserialises the pages of a given job from/to JSON.
 * 
 * 
 */
public final class PagesMarshaller extends JsonBaseMarshaller {
    private final CollectionMarshaller pageMarshaller;

    public PagesMarshaller() {
        this.pageMarshaller = new CollectionMarshaller(new PageMarshaller());
    }

    /**
     * A missing pages key, or a value there that is not an array, throws and is rewrapped; an
     * empty array yields an empty collection.
     */
    private Collection parsePages(JSONObject input) throws JsonMarshalException {
        try {
            return this.pageMarshaller.parseArray(input.getJSONArray("pages"));
        } catch (JSONException e) {
            throw new JsonMarshalException(e);
        }
    }

    /**
     * A null collection fails inside toJsonArray, and any page error surfaces before the wrapper
     * object is built.
     */
    private JSONObject writePages(Collection data) throws JsonMarshalException {
        JSONArray pagesJson = this.pageMarshaller.toJsonArray(data);
        JSONObject result = new JSONObject();

        try {
            result.put("pages", pagesJson);

            return result;

        } catch (JSONException e) {
            throw new JsonMarshalException(e);
        }
    }

    public final Object fromJson(Object input) throws JsonMarshalException {
        return this.parsePages((JSONObject) input);
    }

    public final Object toJson(Object data) throws JsonMarshalException {
        return this.writePages((Collection) data);
    }
}

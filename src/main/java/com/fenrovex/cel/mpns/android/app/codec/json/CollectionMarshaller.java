/*
 * Maps between a JSON array and a Collection by passing each element to the item marshaller given
 * at construction. The byte methods wrap parseArray and toJsonArray with UTF-8 text conversion,
 * while the other marshallers here call parseArray and toJsonArray directly to handle arrays
 * nested inside a JSON object.
 */
package com.fenrovex.cel.mpns.android.app.codec.json;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marshaller capable of converting collections of data according to another marshaller.
 * 
 * 
 */
public final class CollectionMarshaller extends JsonMarshaller {
    private final JsonBaseMarshaller itemMarshaller;

    public CollectionMarshaller(JsonBaseMarshaller itemMarshaller) {
        this.itemMarshaller = itemMarshaller;
    }

    /**
     * Zero-length input yields null rather than an empty collection; text that is not a JSON
     * array, or a failing element, surfaces as JsonMarshalException.
     */
    private Collection decodeItems(byte[] inputBuf) throws JsonMarshalException {
        Collection items = null;

        if (inputBuf.length > 0) {
            try {
                String text = new String(inputBuf, "utf-8");

                JSONArray jsonArray = new JSONArray(text);

                items = parseArray(jsonArray);

            } catch (UnsupportedEncodingException e) {
                throw new JsonMarshalException(e);

            } catch (JSONException e) {
                throw new JsonMarshalException(e);
            }
        }

        return items;
    }

    private byte[] encodeItems(Collection items) throws JsonMarshalException {
        JSONArray jsonArray = this.toJsonArray(items);

        try {
            String text = jsonArray.toString();

            return text.getBytes("utf-8");

        } catch (UnsupportedEncodingException e) {
            throw new JsonMarshalException(e);
        }
    }

    public final Object unmarshal(byte[] data) throws JsonMarshalException {
        return this.decodeItems(data);
    }

    public final byte[] marshal(Object obj) throws JsonMarshalException {
        return this.encodeItems((Collection) obj);
    }

    public final Object fromJson(Object input) throws JsonMarshalException {
        return this.parseArray((JSONArray) input);
    }

    public final Object toJson(Object data) throws JsonMarshalException {
        return this.toJsonArray((Collection) data);
    }

    /**
     * Every element must be a JSON object, since getJSONObject throws for anything else; the
     * result keeps array order, so an array of three objects gives a three-item ArrayList in the
     * same order.
     */
    public final Collection parseArray(JSONArray input) throws JsonMarshalException {
        Collection output = new ArrayList();

        try {
            JSONObject itemJson;

            for (int i = 0; i < input.length(); ++i) {
                itemJson = input.getJSONObject(i);

                Object item = this.itemMarshaller.fromJson(itemJson);

                output.add(item);
            }
        } catch (JSONException e) {
            throw new JsonMarshalException(e);
        }

        return output;
    }

    /**
     * The cast assumes the item marshaller returns a JSONObject, and a null from it aborts the
     * whole conversion instead of leaving a gap; a null collection fails in the for-each loop.
     */
    public final JSONArray toJsonArray(Collection data) throws JsonMarshalException {
        JSONArray jsonArray = new JSONArray();

        for (Object item : data) {
            JSONObject itemJson = (JSONObject) this.itemMarshaller.toJson(item);

            if (itemJson != null) {
                jsonArray.put(itemJson);

            } else {
                throw new JsonMarshalException("The setting was marshaled to null.");
            }
        }

        return jsonArray;
    }
}

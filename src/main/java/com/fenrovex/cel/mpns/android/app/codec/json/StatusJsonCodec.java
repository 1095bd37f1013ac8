/*
 * Converts a printing Configuration to and from a flat JSON status object, both as a JSONObject
 * and as UTF-8 bytes. The byte methods are built on the object methods: unmarshal parses the text
 * and then maps the fields, while marshal maps the fields and then serializes them. Decoding fills
 * only the device end point, the label and the two flags, while encoding also writes the remote
 * start-point fields, so those do not survive a round trip.
 */
package com.fenrovex.cel.mpns.android.app.codec.json;

import com.fenrovex.cel.mpns.android.app.printing.Configuration;
import com.fenrovex.cel.mpns.android.app.printing.EndPoint;
import com.fenrovex.cel.mpns.android.app.printing.PreferenceStartPoint;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatusJsonCodec extends JsonBaseMarshaller
{
    /**
     * Builds a fresh Configuration and EndPoint. JsonFieldReader swallows lookup errors, so a
     * missing key leaves a null string or a false flag, and this method never throws.
     * printeravailable sets the enabled flag and scanneravailable sets the visible flag.
     */
    private static Configuration fromJson(JSONObject object)
    {
        final JsonFieldReader reader = new JsonFieldReader(object);
        final Configuration information = new Configuration();
        final EndPoint endPoint = new EndPoint();

        endPoint.setDeviceName(reader.readString("mfpname"));
        endPoint.setDeviceModel(reader.readString("mfpmodel"));
        information.setEndPoint(endPoint);

        information.setLabel(reader.readString("mfpsig"));
        information.setEnabled(reader.readBoolean("printeravailable"));
        information.setVisible(reader.readBoolean("scanneravailable"));

        return information;
    }

    /**
     * The start point must be non-null, because its default name and model are read
     * unconditionally; remsig and sigtoken take the configuration's name and description.
     */
    private JSONObject toJson(Configuration information)
        throws JsonMarshalException
    {
        final JSONObject object = new JSONObject();
        final PreferenceStartPoint startPoint = information.getStartPoint();
        final EndPoint endPoint = information.getEndPoint();

        try
        {
            object.put("remname", startPoint.getDefaultName());
            object.put("remmodel", startPoint.getDeviceModel());
            object.put("remsig", information.getName());
            object.put("sigtoken", information.getDescription());

            // Device and availability keys are written only when an end point is set, so a
            // configuration without one encodes no device keys.
            if (endPoint != null)
            {
                object.put("mfpname", endPoint.getDeviceName());
                object.put("mfpmodel", endPoint.getDeviceModel());
                object.put("mfpsig", information.getLabel());
                object.put("printeravailable", information.isEnabled());
                object.put("scanneravailable", information.isVisible());
            }

            return object;
        }
        catch (JSONException exception)
        {
            throw new JsonMarshalException(exception);
        }
    }

    /**
     * Decodes the bytes as UTF-8 and parses one JSON object, wrapping a charset or syntax failure
     * in JsonMarshalException; missing fields are not errors here.
     */
    private Configuration decodeBytes(byte[] data)
        throws JsonMarshalException
    {
        final JSONObject object;

        try
        {
            object = new JSONObject(new String(data, "utf-8"));
        }
        catch (UnsupportedEncodingException exception)
        {
            throw new JsonMarshalException(exception);
        }
        catch (JSONException exception)
        {
            throw new JsonMarshalException(exception);
        }

        return fromJson(object);
    }

    /**
     * Serializes the object built by toJson to text and encodes it as UTF-8; a
     * JsonMarshalException from toJson passes through unchanged.
     */
    private byte[] encodeBytes(Configuration information)
        throws JsonMarshalException
    {
        final byte[] buffer;
        final JSONObject object = toJson(information);

        try
        {
            buffer = object.toString().getBytes("utf-8");
        }
        catch (UnsupportedEncodingException exception)
        {
            throw new JsonMarshalException(exception);
        }

        return buffer;
    }

    /**
     * Casts and delegates, so an argument of the wrong class fails with ClassCastException, not
     * JsonMarshalException.
     */
    @Override
    public final Object fromJson(Object jsonObject)
    {
        return fromJson((JSONObject)jsonObject);
    }

    @Override
    public final Object toJson(Object information)
        throws JsonMarshalException
    {
        return toJson((Configuration)information);
    }

    @Override
    public final Object unmarshal(byte[] data)
        throws JsonMarshalException
    {
        return decodeBytes(data);
    }

    @Override
    public final byte[] marshal(Object information)
        throws JsonMarshalException
    {
        return encodeBytes((Configuration)information);
    }

}

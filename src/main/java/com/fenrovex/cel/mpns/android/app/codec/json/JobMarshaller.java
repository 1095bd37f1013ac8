/*
 * Converts one print job status between a Job object and a JSON object with the keys id, name,
 * state and reason. The name travels Base64-encoded, so parseJob decodes it and writeJob encodes
 * it, and the state travels as a fixed English phrase that each direction maps to or from a
 * PrintJobState constant. Both directions use the same phrases, so each listed state survives a
 * round trip unchanged.
 */
package com.fenrovex.cel.mpns.android.app.codec.json;

import com.fenrovex.cel.mpns.android.app.printing.Job;
import com.fenrovex.cel.mpns.android.app.printing.PrintJobState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marshaller that serialises and deserialises a status of a given job from/to JSON.
 * 
 * 
 */
public final class JobMarshaller extends JsonBaseMarshaller {
    /**
     * All four keys must be present or getString throws, which is rewrapped as
     * JsonMarshalException; a name that is not valid Base64 fails inside decodeBase64 instead.
     */
    private Job parseJob(JSONObject input) throws JsonMarshalException {
        final Job data = new Job();

        try {
            data.setName(decodeBase64(input.getString("name")));
            data.setJobId(input.getString("id"));
            data.setMessage(input.getString("reason"));

            final String state = input.getString("state");

            // Matching is exact and case-sensitive, and any phrase not listed leaves
            // STATE_UNKNOWN: "Out of paper" maps to STATE_OUT_OF_PAPER, while "Out Of Paper" or
            // "Unknown" map to STATE_UNKNOWN.
            PrintJobState printJobState = PrintJobState.STATE_UNKNOWN;
            if ("Cancelled".equals(state)) {
                printJobState = PrintJobState.STATE_CANCELLED;
            } else if ("Cancelling".equals(state)) {
                printJobState = PrintJobState.STATE_CANCELLING;
            } else if ("Cancelling - upper limit reached".equals(state)) {
                printJobState = PrintJobState.STATE_CANCELLING_UPPER_LIMIT;
            } else if ("Completed".equals(state)) {
                printJobState = PrintJobState.STATE_COMPLETE;
            } else if ("Continuing".equals(state)) {
                printJobState = PrintJobState.STATE_CONTINUING;
            } else if ("Error".equals(state)) {
                printJobState = PrintJobState.STATE_ERROR;
            } else if ("Executing".equals(state)) {
                printJobState = PrintJobState.STATE_EXECUTING;
            } else if ("Not set".equals(state)) {
                printJobState = PrintJobState.STATE_NOT_SET;
            } else if ("Out of memory".equals(state)) {
                printJobState = PrintJobState.STATE_OUT_OF_MEMORY;
            } else if ("Out of paper".equals(state)) {
                printJobState = PrintJobState.STATE_OUT_OF_PAPER;
            } else if ("Paused".equals(state)) {
                printJobState = PrintJobState.STATE_PAUSED;
            } else if ("Processing".equals(state)) {
                printJobState = PrintJobState.STATE_PROCESSING;
            } else if ("Submitting".equals(state)) {
                printJobState = PrintJobState.STATE_SUBMITTING;
            } else if ("Waiting".equals(state)) {
                printJobState = PrintJobState.STATE_WAITING;
            }

            data.setState(printJobState);

        } catch (JSONException e) {
            throw new JsonMarshalException(e);
        }

        return data;
    }

    private JSONObject writeJob(Job data) throws JsonMarshalException {
        JSONObject json = new JSONObject();

        try {
            // The org.json put drops a key whose value is null, so a job with a null id, name or
            // message is written without that key, and parseJob would then reject the result.
            final String name = encodeBase64(data.getName());
            json.put("id", data.getJobId());
            json.put("name", name);

            String stateOutput;
            // A null state makes the enum switch throw NullPointerException; any constant without
            // a case, such as STATE_UNKNOWN, is written as "Unknown", which parseJob reads back as
            // STATE_UNKNOWN.
            final PrintJobState state = data.getState();

            switch (state) {
            case STATE_CANCELLED:
                stateOutput = "Cancelled";
                break;

            case STATE_CANCELLING:
                stateOutput = "Cancelling";
                break;

            case STATE_CANCELLING_UPPER_LIMIT:
                stateOutput = "Cancelling - upper limit reached";
                break;

            case STATE_COMPLETE:
                stateOutput = "Completed";
                break;

            case STATE_CONTINUING:
                stateOutput = "Continuing";
                break;

            case STATE_ERROR:
                stateOutput = "Error";
                break;

            case STATE_EXECUTING:
                stateOutput = "Executing";
                break;

            case STATE_NOT_SET:
                stateOutput = "Not set";
                break;

            case STATE_OUT_OF_MEMORY:
                stateOutput = "Out of memory";
                break;

            case STATE_OUT_OF_PAPER:
                stateOutput = "Out of paper";
                break;

            case STATE_PAUSED:
                stateOutput = "Paused";
                break;

            case STATE_PROCESSING:
                stateOutput = "Processing";
                break;

            case STATE_SUBMITTING:
                stateOutput = "Submitting";
                break;

            case STATE_WAITING:
                stateOutput = "Waiting";
                break;

            default:
                stateOutput = "Unknown";
                break;
            }

            json.put("state", stateOutput);
            json.put("reason", data.getMessage());

        } catch (JSONException e) {
            throw new JsonMarshalException(e);
        }

        return json;
    }

    public final Object fromJson(Object input) throws JsonMarshalException {
        return parseJob((JSONObject) input);
    }

    public final Object toJson(Object data) throws JsonMarshalException {
        return writeJob((Job) data);
    }
}

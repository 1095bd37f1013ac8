package com.fenrovex.cel.mpns.android.app.api.codec;

import com.fenrovex.cel.mpns.android.app.api.codec.image.TiffMarshaller;
import com.fenrovex.cel.mpns.android.app.codec.json.CollectionMarshaller;
import com.fenrovex.cel.mpns.android.app.codec.json.JobMarshaller;
import com.fenrovex.cel.mpns.android.app.codec.json.ManuscriptMarshaller;
import com.fenrovex.cel.mpns.android.app.codec.json.PageMarshaller;
import com.fenrovex.cel.mpns.android.app.codec.json.PagesMarshaller;
import com.fenrovex.cel.mpns.android.app.codec.json.PrintJobMarshaller;
import com.fenrovex.cel.mpns.android.app.codec.json.RecipientMarshaller;
import com.fenrovex.cel.mpns.android.app.codec.json.SettingJsonCodec;
import com.fenrovex.cel.mpns.android.app.codec.json.SettingsListMarshaller;
import com.fenrovex.cel.mpns.android.app.codec.json.StatusJsonCodec;
import com.fenrovex.cel.mpns.android.app.media.MediaTypeList;

/**
 * A factory of marshallers
 * 
 * 
 */
public class MarshallerFactory {
    /**
     * Stateless factory; every create method returns a new marshaller instance, so callers can
     * keep their own without sharing state.
     */
    public MarshallerFactory() {
    }

    public Marshaller createConfiguration() {
        return new StatusJsonCodec();
    }

    /**
     * Returns a marshaller that decodes a bitmap from a TIFF encoded byte-array
     * 
     * @param spec the desired format
     * @return a marshaller that decodes a bitmap from a TIFF encoded byte-array
     */
    public Marshaller createTiff(MediaTypeList spec) {
        return new TiffMarshaller(spec);
    }

    /**
     * Returns a marshaller that is able to serialize and deserialize a list of settings
     * 
     * @return a marshaller that is able to serialize and deserialize a list of settings
     */
    public Marshaller createSettingsList() {
        // Expects a bare top-level JSON array of settings; createSettingsMarshaller instead
        // expects an object holding a "settings" array.
        return new CollectionMarshaller(new SettingJsonCodec());
    }

    /**
     * Returns a marshaller that is able to serialize and deserialize the status data of a job
     * 
     * @return a marshaller that is able to serialize and deserialize the status data of a job
     */
    public Marshaller createJob() {
        // Handles one job object; createJobList handles a top-level array of them.
        return new JobMarshaller();
    }

    /**
     * Returns a marshaller that can marshal and unmarshal the settings of a given print job
     * 
     * @return a marshaller that can marshal and unmarshal the settings of a given print job
     */
    public Marshaller createSettingsMarshaller() {
        // Expects {"settings": [...]}; a bare array fails with JsonMarshalException.
        return new SettingsListMarshaller();
    }

    /**
     * Returns a marshaller that is able to serialize and deserialize a list of jobs
     * 
     * @return a marshaller that is able to serialize and deserialize a list of jobs
     */
    public Marshaller createJobList() {
        return new CollectionMarshaller(new JobMarshaller());
    }

    /**
     * @return marshaller for manuscript
     */
    public Marshaller createManuscript() {
        return new ManuscriptMarshaller();
    }

    /**
     * Returns a marshaller that is able to serialize and deserialize a list of pages
     * 
     * @return a marshaller that is able to serialize and deserialize a list of pages
     */
    public Marshaller createPageList() {
        // Bare array of page objects, whereas createPages wraps the same array under a "pages"
        // key.
        return new CollectionMarshaller(new PageMarshaller());
    }

    /**
     * Returns a marshaller that is able to serialize and deserialize the pages data of a job
     * 
     * @return a marshaller that is able to serialize and deserialize the pages data of a job
     */
    public Marshaller createPages() {
        return new PagesMarshaller();
    }

    /**
     * Returns a marshaller that is able to serialize and deserialize the settings and pages of a print job
     * 
     * @return a marshaller that is able to serialize and deserialize the settings and pages of a print job
     */
    public Marshaller createPrintJob() {
        return new PrintJobMarshaller();
    }

    /**
     * Returns a marshaller that is able to serialize and deserialize a list of recipients.
     * 
     * @return a marshaller that is able to serialize and deserialize a list of recipients.
     */
    public Marshaller createRecipients() {
        // Unmarshal only: marshalling any non-empty collection throws
        // UnsupportedOperationException from the item codec, while an empty one still yields "[]".
        return new CollectionMarshaller(new RecipientMarshaller());
    }
}

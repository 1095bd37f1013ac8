package com.fenrovex.cel.mpns.android.app.printing;

import android.os.Bundle;

/**
 * Converts instances of {@link EmailTarget}s into instances {@link Bundle}s.
 * 
 */
public final class EmailTargetBundleCodec implements Bundler {
    /**
     * Keys are prefixed with EmailTarget's fully qualified name and built once per instance.
     * Renaming or moving EmailTarget changes them.
     */
    private String cachedIdKey;
    private String cachedSubjectKey;
    private String cachedEmailAddressKey;

    /**
     * Returns the bundle key for the ID field.
     * 
     * @return The bundle key for the id.
     */
    private String idKey() {
        if (cachedIdKey == null) {
            cachedIdKey = EmailTarget.class.getName() + ".id";
        }
        return cachedIdKey;
    }

    /**
     * Returns the bundle key for the subject field.
     * 
     * @return The bundle key for the subject.
     */
    private String subjectKey() {
        if (cachedSubjectKey == null) {
            cachedSubjectKey = EmailTarget.class.getName() + ".subject";
        }
        return cachedSubjectKey;
    }

    /**
     * Returns the bundle key for the Email Address field.
     * 
     * @return The bundle key for the Email Address.
     */
    private String emailAddressKey() {
        if (cachedEmailAddressKey == null) {
            cachedEmailAddressKey = EmailTarget.class.getName()
                    + ".emailAddress";
        }
        return cachedEmailAddressKey;
    }

    /**
     * Add the content of the {@link EmailTarget} to the bundle
     * 
     * @param emailTarget
     *            the object to register in the bundle.
     * @param pBundle
     *            the bundle that will contain the bundled object's content,
     *            or null to create a new one.
     * @return the bundle.
     */
    public Bundle pack(EmailTarget emailTarget, Bundle pBundle) {
        // Writes into the caller's bundle when one is given, overwriting any values already under
        // these keys.
        Bundle bundle = pBundle;
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Null fields are stored as null and come back as null from unpack.
        bundle.putString(idKey(), emailTarget.getId());
        bundle.putString(subjectKey(), emailTarget.getSubject());
        bundle.putString(emailAddressKey(), emailTarget.getEmailAddress());
        return bundle;
    }

    /**
     * Packs the {@link EmailTarget} into a new bundle; the passed bundle is
     * not used.
     */
    @Override
    public Bundle pack(Object pEntity, Bundle pBundle) {
        // The cast selects the typed overload; without it this method would call itself. An
        // argument that is not an EmailTarget throws ClassCastException.
        return pack((EmailTarget) pEntity, null);
    }

    /**
     * Reads the content of the bundle into the given {@link EmailTarget}, or
     * into a new one when it is null.
     * 
     * @param pBundle
     *            the bundle holding the content.
     * @param pEntity
     *            the object to fill, or null.
     * @return the filled object.
     */
    public EmailTarget unpack(Bundle pBundle, EmailTarget pEntity) {
        EmailTarget emailTarget = pEntity;
        if (emailTarget == null) {
            emailTarget = new EmailTarget();
        }
        // Every field is overwritten, so a key missing from the bundle sets that field to null on
        // a reused object.
        emailTarget.setId(pBundle.getString(idKey()));
        emailTarget.setSubject(pBundle.getString(subjectKey()));
        emailTarget.setEmailAddress(pBundle.getString(emailAddressKey()));
        return emailTarget;
    }

    /**
     * Reads the content of the bundle into a new {@link EmailTarget}; the
     * passed object is not used.
     */
    @Override
    public Object unpack(Bundle pBundle, Object pEntity) {
        // Casting null picks the typed overload rather than this one.
        return unpack(pBundle, (EmailTarget) null);
    }
}

/*
 * Base for password checks against a URL fixed at construction; subclasses implement validate to
 * do the check.
 */
package com.fenrovex.cel.mpns.android.app.printing;

public abstract class Validator {
    private final String url;

    public Validator(String pUrl) {
        super();
        this.url = pUrl;
    }

    protected String getUrl() {
        return url;
    }

    public abstract boolean validate(String password)
            throws ValidationException;
}

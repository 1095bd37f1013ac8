package com.fenrovex.cel.mpns.android.app.media;

import java.text.MessageFormat;

public final class MediaType
{
    public static final MediaType ALL = new MediaType("*/*");

    public static final MediaType IMAGE_ALL = new MediaType("image/*");

    private static MediaType APPLICATION_ALL = new MediaType("application/*");

    private final String type;

    private final String subtype;

    /**
     * Leaves both parts empty, so the instance prints as "/" and matches no KnownMediaType, since
     * every constant has a non-empty type and subtype.
     */
    protected MediaType()
    {
        this.type = "";
        this.subtype = "";
    }

    public MediaType(KnownMediaType knownType)
    {
        this(knownType.toString());
    }

    private MediaType(String description)
    {
        type = parseType(description);
        subtype = parseSubtype(description);
    }

    /**
     * Returns the text before the first '/', or an empty string when there is none; "text/html;
     * charset=utf-8" gives "text".
     */
    private static String parseType(String description)
    {
        final String text;

        final int separator = description.indexOf('/');

        if (0 <= separator)
        {
            text = description.substring(0, separator);
        }
        else
        {
            text = "";
        }

        return text;
    }

    /**
     * Returns the text from after the first '/' up to the first ';', or up to the end when there
     * is no ';'. For example, "text/html; charset=utf-8" gives "html", and "text" with no slash
     * gives an empty string.
     */
    private static String parseSubtype(String description)
    {
        final String text;

        final int separator = description.indexOf('/');

        int parameterSeparator = description.indexOf(';');

        if (0 > parameterSeparator)
        {
            parameterSeparator = description.length();
        }

        if (0 <= separator)
        {
            text = description.substring(separator + 1, parameterSeparator);
        }
        else
        {
            text = "";
        }

        return text;
    }

    /**
     * Parses the known type the same way, then compares each part case-insensitively unless this
     * side's part is "*". Wildcards count only on this side, so IMAGE_ALL matches PNG (image, png)
     * but not PDF (application, pdf).
     */
    public final boolean matches(KnownMediaType knownType)
    {
        final String description = knownType.toString();

        final String requestedType = parseType(description);
        final String requestedSubtype = parseSubtype(description);

        final boolean typeMatched = type.equals("*") || type.equalsIgnoreCase(requestedType);
        final boolean subTypeMatched = subtype.equals("*") || subtype.equalsIgnoreCase(requestedSubtype);

        return typeMatched && subTypeMatched;
    }

    @Override
    public final boolean equals(Object obj)
    {
        boolean result = true;

        if (this != obj)
        {
            if (obj == null)
            {
                result = false;
            }
            else
            {
                if (this.getClass() != obj.getClass())
                {
                    result = false;
                }
                else
                {
                    final MediaType other = (MediaType)obj;

                    if (this.type == null)
                    {
                        if (other.type != null)
                        {
                            result = false;
                        }
                    }
                    else
                    {
                        if (!this.type.equals(other.type))
                        {
                            result = false;
                        }
                    }

                    if (this.subtype == null)
                    {
                        if (other.subtype != null)
                        {
                            result = false;
                        }
                    }
                    else
                    {
                        if (!this.subtype.equals(other.subtype))
                        {
                            result = false;
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    public final int hashCode()
    {
        final int prime = 31;

        int result = 1;

        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((subtype == null) ? 0 : subtype.hashCode());

        return result;
    }

    /**
     * Rebuilds "type/subtype" from the parsed parts, so any parameters from the original
     * description are not included.
     */
    @Override
    public final String toString()
    {
        return MessageFormat.format("{0}/{1}", type, subtype);
    }

}

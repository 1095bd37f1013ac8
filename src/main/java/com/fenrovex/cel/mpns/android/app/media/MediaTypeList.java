/*
 * An ordered list of media types that can be joined into one comma-separated string and tested
 * against a known type.
 */
package com.fenrovex.cel.mpns.android.app.media;

import java.util.ArrayList;

public final class MediaTypeList extends ArrayList<MediaType>
{
    public MediaTypeList()
    {
        super();
    }

    public MediaTypeList(MediaType type)
    {
        super();
        this.add(type);
    }

    public MediaTypeList(KnownMediaType knownType)
    {
        this(new MediaType(knownType));
    }

    public final String joinTypes()
    {
        String result = "";

        final StringBuffer buffer = new StringBuffer();

        final int size = this.size();

        if (size > 0)
        {
            final MediaType last = this.get(size - 1);

            for (MediaType type : this)
            {
                buffer.append(type.toString());

                if (!last.equals(type))
                {
                    buffer.append(',');
                }

            }

            result = buffer.toString();
        }

        return result;
    }

    /**
     * Stops at the first entry whose matches accepts the known type; an empty list gives false.
     */
    public final boolean matchesAny(KnownMediaType knownType)
    {
        boolean result = false;

        for (MediaType type : this)
        {
            if (type.matches(knownType))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    public final String toString()
    {
        return joinTypes();
    }
}

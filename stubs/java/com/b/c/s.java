// Stand-in for the shrunk PDF library's image element; hands on to OpenPDF's Image.
package com.b.c;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;

import java.io.IOException;
import java.net.URL;

public class s {

    final Image image;

    protected s(Image image) {
        this.image = image;
    }

    /** Reads an image file (PNG, JPEG, GIF, BMP, TIFF...). */
    public static s a(URL url) throws IOException, j {
        try {
            return new s(Image.getInstance(url));
        } catch (DocumentException e) {
            throw new j(e);
        }
    }

    /** Scales the image to fit in width x height, keeping its aspect ratio. */
    public void c(float width, float height) {
        image.scaleToFit(width, height);
    }
}

// Stand-in for the shrunk PDF library's rectangle (page size); hands on to OpenPDF's Rectangle.
package com.b.c;

import com.lowagie.text.Rectangle;

public class J extends Rectangle {

    public J(float width, float height) {
        super(width, height);
    }

    public J(float left, float bottom, float right, float top) {
        super(left, bottom, right, top);
    }

    /** Left edge moved in by margin. */
    public float f(float margin) {
        return getLeft(margin);
    }

    /** Bottom edge moved up by margin. */
    public float l(float margin) {
        return getBottom(margin);
    }

    /** Right edge moved in by margin. */
    public float h(float margin) {
        return getRight(margin);
    }

    /** Top edge moved down by margin. */
    public float j(float margin) {
        return getTop(margin);
    }

    public float X() {
        return getWidth();
    }

    public float aa() {
        return getHeight();
    }
}

/*
 * A plain FrameLayout with the XML-inflation constructor, so a layout file can name it; the tests
 * find the floating button by this type.
 */
package com.quasafen.translator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The root of the floating translate button that ClipboardService adds to the window.
 */
public class FloatView extends FrameLayout {

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.miterix.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView, made from XML, that shows its text in the EKLG-13B font, as the Latin-letter
 * Gujarati texts of this app need.
 */
public class TextViewPlus extends TextView {

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceSpan.load(context, "EKLG-13B.TTF"));
    }
}

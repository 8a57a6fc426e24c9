package com.miterix.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the text it covers in a font from assets/fonts, e.g. the EKLG-13B font that the
 * Latin-letter Gujarati titles are written for. Each font is loaded from the assets once.
 */
public class TypefaceSpan extends MetricAffectingSpan {
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();
    private Typeface typeface;

    public TypefaceSpan(Context context, String typefaceName) {
        typeface = load(context, typefaceName);
    }

    static Typeface load(Context context, String typefaceName) {
        synchronized (TYPEFACES) {
            Typeface typeface = TYPEFACES.get(typefaceName);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/" + typefaceName);
                TYPEFACES.put(typefaceName, typeface);
            }
            return typeface;
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}

package com.tellatia.teraz.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

/**
 * TextView family for text in a font from the app's assets; TypefaceSpan sets such a font on the
 * part of a text it covers, e.g. the action-bar titles.
 */
public class TypefacedTextView extends TextView {

    /**
     * Fonts already loaded, by asset name, so each file is read once.
     */
    private static final HashMap<String, Typeface> TYPEFACES = new HashMap<String, Typeface>();

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static Typeface getTypeface(Context context, String font) {
        synchronized (TYPEFACES) {
            Typeface typeface = TYPEFACES.get(font);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), font);
                TYPEFACES.put(font, typeface);
            }
            return typeface;
        }
    }

    public static class TypefaceSpan extends MetricAffectingSpan {

        private final Typeface typeface;

        public TypefaceSpan(Context context, String font) {
            typeface = getTypeface(context.getApplicationContext(), font);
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
}

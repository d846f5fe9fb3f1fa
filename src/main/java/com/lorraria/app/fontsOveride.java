/*
 * Replaces one of Typeface's static default fonts by reflection, so text drawn with that default
 * uses a font loaded from app assets. setDefaultFont loads the asset and hands it to
 * overrideTypefaceField, which writes the named static field.
 */
package com.lorraria.app;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public final class fontsOveride {

    protected static void overrideTypefaceField (String fontName, Typeface fontType) {
        try {
            // fontName must match a declared static field of Typeface, such as "MONOSPACE".
            // Otherwise the exception is printed and the default stays unchanged.
            final Field field = Typeface.class.getDeclaredField (fontName);
            field.setAccessible (true);
            field.set (null, fontType);
        } catch (final NoSuchFieldException e) {
            e.printStackTrace ();
        } catch (final IllegalAccessException e) {
            e.printStackTrace ();
        }
    }

    public static void setDefaultFont (Context context, String targetFontStyle, String fontPath) {
        final Typeface customFontRegular = Typeface.createFromAsset (context.getAssets (), fontPath);
        overrideTypefaceField (targetFontStyle, customFontRegular);
    }
}

// Stand-in for the font override library's font set: replaces the app's default typefaces with fonts from assets.
package com.sylversky.fontreplacer;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Holds asset font file names: default (regular), bold, thin, light and medium. applyFont() loads
 * them and makes them the process-wide defaults: the default typeface (plain text), the bold
 * default, and the system family names "sans-serif", "sans-serif-thin", "sans-serif-light" and
 * "sans-serif-medium".
 */
public class Replacer {

    private final Context context;
    private String regular, bold, thin, light, medium;

    Replacer(Context context) {
        this.context = context;
    }

    public void setDefaultFont(String file) { regular = file; }
    public void setBoldFont(String file) { bold = file; }
    public void setThinFont(String file) { thin = file; }
    public void setLightFont(String file) { light = file; }
    public void setMediumFont(String file) { medium = file; }

    /** Loads the fonts and installs them. A font that can't be loaded or installed keeps the system's. */
    @SuppressWarnings("unchecked")
    public void applyFont() {
        try {
            Typeface regularFace = load(regular);
            Typeface boldFace = load(bold);
            Field defaults = Typeface.class.getDeclaredField("sDefaults");
            defaults.setAccessible(true);
            Typeface[] styles = (Typeface[]) defaults.get(null);
            if (regularFace != null) {
                styles[Typeface.NORMAL] = regularFace;
                Method setDefault = Typeface.class.getDeclaredMethod("setDefault", Typeface.class);
                setDefault.setAccessible(true);
                setDefault.invoke(null, regularFace);
            }
            if (boldFace != null) {
                styles[Typeface.BOLD] = boldFace;
            }
            Field mapField = Typeface.class.getDeclaredField("sSystemFontMap");
            mapField.setAccessible(true);
            Map<String, Typeface> families = (Map<String, Typeface>) mapField.get(null);
            put(families, "sans-serif", regularFace);
            put(families, "sans-serif-thin", load(thin));
            put(families, "sans-serif-light", load(light));
            put(families, "sans-serif-medium", load(medium));
        } catch (Exception e) {
            Log.w("Fonts", "could not install the fonts", e);
        }
    }

    private Typeface load(String file) {
        return file == null ? null : Typeface.createFromAsset(context.getAssets(), file);
    }

    private static void put(Map<String, Typeface> families, String name, Typeface face) {
        if (face != null) {
            families.put(name, face);
        }
    }
}

// Stand-in for the font override library's entry point.
package com.sylversky.fontreplacer;

import android.content.Context;

public class FontReplacer {

    /** A fresh font set for this context: fill it with Replacer's setters, then call applyFont(). */
    public static Replacer Build(Context context) {
        return new Replacer(context);
    }
}

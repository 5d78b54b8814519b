// Stand-in for the font override library's entry point.
package v3;

import android.content.Context;

public class a_2 {

    /** A fresh font set for this context; fill it with the setters of b_2, then apply it with c(). */
    public static b_2 a(Context context) {
        return new b_2(context);
    }
}

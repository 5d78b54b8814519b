// Stand-in for the alert dialog library's dialog and its builder (b_3), built on android.app.AlertDialog.
package u3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class b_2 {

    /**
     * Collects title, message, buttons and colours; q() builds and shows the dialog. Colours: t the
     * title, y the positive button text, w the negative button text.
     */
    public static class b_3 {
        private final Activity activity;
        private String title, message, positiveText, negativeText;
        private int titleColor, positiveColor, negativeColor;
        private a_2 animation;
        private boolean cancelable = true;
        private int icon;
        private c_2 positiveListener, negativeListener;

        public b_3(Activity activity) {
            this.activity = activity;
        }

        public b_3 A(String title) { this.title = title; return this; }
        public b_3 v(String message) { this.message = message; return this; }
        public b_3 t(int color) { this.titleColor = color; return this; }
        public b_3 y(int color) { this.positiveColor = color; return this; }
        public b_3 w(int color) { this.negativeColor = color; return this; }
        public b_3 z(String text) { this.positiveText = text; return this; }
        public b_3 x(String text) { this.negativeText = text; return this; }
        public b_3 s(a_2 animation) { this.animation = animation; return this; }
        public b_3 r(boolean cancelable) { this.cancelable = cancelable; return this; }
        public b_3 b(c_2 listener) { this.positiveListener = listener; return this; }
        public b_3 a(c_2 listener) { this.negativeListener = listener; return this; }

        public b_3 u(int icon, d_2 visibility) {
            this.icon = visibility == d_2.Visible ? icon : 0;
            return this;
        }

        /** Builds the dialog from the collected values and shows it. */
        public void q() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(colored(title, titleColor))
                    .setMessage(message)
                    .setCancelable(cancelable);
            if (icon != 0) {
                builder.setIcon(icon);
            }
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, click(positiveListener));
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, click(negativeListener));
            }
            AlertDialog dialog = builder.create();
            if (animation == a_2.POP && dialog.getWindow() != null) {
                dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
            }
            dialog.show();
            if (positiveText != null && positiveColor != 0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(positiveColor);
            }
            if (negativeText != null && negativeColor != 0) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(negativeColor);
            }
        }

        private static CharSequence colored(String text, int color) {
            if (text == null || color == 0) {
                return text;
            }
            SpannableString span = new SpannableString(text);
            span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }

        private static DialogInterface.OnClickListener click(final c_2 listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.OnClick();
                    }
                }
            };
        }
    }
}

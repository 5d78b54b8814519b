// Stand-in for the alert dialog library's dialog and its Builder, built on android.app.AlertDialog.
package com.shashank.sony.fancydialoglib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class FancyAlertDialog {

    /**
     * Collects title, message, buttons and colours; build() builds and shows the dialog. A plain
     * AlertDialog has no coloured header or button fills, so the background colour tints the title
     * and each button's background colour tints its text.
     */
    public static class Builder {
        private final Activity activity;
        private String title, message, positiveText, negativeText;
        private int titleColor, positiveColor, negativeColor;
        private Animation animation;
        private boolean cancelable = true;
        private int icon;
        private FancyAlertDialogListener positiveListener, negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setMessage(String message) { this.message = message; return this; }
        public Builder setBackgroundColor(int color) { this.titleColor = color; return this; }
        public Builder setPositiveBtnBackground(int color) { this.positiveColor = color; return this; }
        public Builder setNegativeBtnBackground(int color) { this.negativeColor = color; return this; }
        public Builder setPositiveBtnText(String text) { this.positiveText = text; return this; }
        public Builder setNegativeBtnText(String text) { this.negativeText = text; return this; }
        public Builder setAnimation(Animation animation) { this.animation = animation; return this; }
        public Builder isCancellable(boolean cancelable) { this.cancelable = cancelable; return this; }

        public Builder OnPositiveClicked(FancyAlertDialogListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder OnNegativeClicked(FancyAlertDialogListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setIcon(int icon, Icon visibility) {
            this.icon = visibility == Icon.Visible ? icon : 0;
            return this;
        }

        /** Builds the dialog from the collected values and shows it. */
        public void build() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(colored(title, titleColor))
                    .setMessage(message)
                    .setCancelable(cancelable);
            // The icon goes in the AlertDialog's title bar, not in a coloured header above the
            // title as the library draws it.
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
            if (animation == Animation.POP && dialog.getWindow() != null) {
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

        private static DialogInterface.OnClickListener click(final FancyAlertDialogListener listener) {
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

// Stand-in for the options dialog library's dialog: a list of the first option and cancel.
package a4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import e4.DialogListener;
import z3.DialogBuilder;

/**
 * Shown over an activity that implements DialogListener: the first option calls its
 * onGalleryClick, cancel just closes the dialog.
 */
public class OptionsDialog {

    private final DialogBuilder builder;
    private AlertDialog dialog;

    private OptionsDialog(DialogBuilder builder) {
        this.builder = builder;
    }

    public static OptionsDialog create(DialogBuilder builder) {
        return new OptionsDialog(builder);
    }

    public OptionsDialog show(final Activity activity) {
        String[] options = {builder.getFirstOption(), builder.getCancelOption()};
        dialog = new AlertDialog.Builder(activity, builder.getStyle())
                .setTitle(builder.getTitle())
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (which == 0) {
                            ((DialogListener) activity).onGalleryClick();
                        }
                    }
                })
                .create();
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

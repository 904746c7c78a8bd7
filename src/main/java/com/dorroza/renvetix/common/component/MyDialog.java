/*
 * Builds a themed confirmation dialog from a custom layout that holds a message and optional yes
 * and no buttons. Callers chain setMessage, setYesButton and setNoButton on a Builder, then call
 * create. create inflates the layout, fills only the parts that were set, and routes button clicks
 * to the supplied DialogInterface listeners. Every constructor stores the new instance in a static
 * field, and Builder.dismiss closes whatever that field holds.
 */
package com.dorroza.renvetix.common.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorroza.renvetix.R;

public class MyDialog extends Dialog {

    /**
     * Shared by all instances: it holds whichever MyDialog was constructed last, so it points at
     * the dialog from the most recent create call.
     */
    private static MyDialog self = null;

    public MyDialog(Context context) {
        super(context);
        self = this;
    }

    public MyDialog(Context context, int theme) {
        super(context, theme);
        self = this;
    }


    /**
     * Only collects settings, and nothing touches a view until create runs, so the setters may be
     * called in any order.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String YesButtonText;
        private DialogInterface.OnClickListener YesButtonClickListener;

        private String NoButtonText;
        private DialogInterface.OnClickListener NoButtonClickListener;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }


        public Builder setYesButton(String YesButtonText, DialogInterface.OnClickListener listener) {
            this.YesButtonText = YesButtonText;
            this.YesButtonClickListener = listener;
            return this;
        }

        public Builder setNoButton(String NoButtonText, DialogInterface.OnClickListener listener) {
            this.NoButtonText = NoButtonText;
            this.NoButtonClickListener = listener;
            return this;
        }

        /**
         * Dismisses the dialog held in the static self field, which is the most recently
         * constructed MyDialog and not necessarily one made by this builder. Some MyDialog must
         * already have been constructed, for example by create, because self starts null.
         */
        public void dismiss() {
            self.dismiss();
        }

        public MyDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Uses the Dialog style resource as its theme; constructing it also updates the static
            // self field.
            final MyDialog dialog = new MyDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.view_my_dialog_view, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            // Button text is applied only when given. With null text the layout's own text stays
            // and no click handler is attached, even if a listener was passed.
            if (YesButtonText != null) {
                ((TextView) layout.findViewById(R.id.viewMyDialogViewYesButton))
                        .setText(YesButtonText);
                if (YesButtonClickListener != null) {
                    layout.findViewById(R.id.viewMyDialogViewYesButton)
                            .setOnClickListener(
                                    new View.OnClickListener() {
                                        public void onClick(View v) {
                                            // The wrapper does not dismiss the dialog. The
                                            // listener receives the dialog and BUTTON_POSITIVE and
                                            // must close it itself if that is wanted.
                                            YesButtonClickListener.onClick(
                                                    dialog,
                                                    DialogInterface.BUTTON_POSITIVE);
                                        }
                                    });
                }
            }

            if (NoButtonText != null) {
                ((TextView) layout.findViewById(R.id.viewMyDialogViewNoButton))
                        .setText(NoButtonText);
                if (NoButtonClickListener != null) {
                    layout.findViewById(R.id.viewMyDialogViewNoButton)
                            .setOnClickListener(
                                    new View.OnClickListener() {
                                        public void onClick(View v) {
                                            // Follows the same contract as the yes button but
                                            // reports BUTTON_NEGATIVE.
                                            NoButtonClickListener
                                                    .onClick(
                                                            dialog,
                                                            DialogInterface.BUTTON_NEGATIVE);
                                        }
                                    });
                }
            }

            // A null message leaves the layout's default message text in place.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.viewMyDialogViewMessage))
                        .setText(message);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}

/*
 * Gives the app's own dialog frame, built by the nested builder. Setters only record values;
 * create inflates the dialog layout and fills its title, message and two button views from them,
 * so a builder may be reused and each create makes a new dialog. Unset styling keeps what the
 * layout defines.
 */
package com.miredor.alarmclock.calendar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.miredor.alarmclock.R;

/** The app's dialog frame; AlertDialogBuilder fills it with a title, a message and two buttons. */
public class CalendarDialog extends Dialog {

    public CalendarDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class AlertDialogBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Null means the layout's own colour is kept; show only applies a colour that was set.
         */
        private Integer titleColor;
        private Integer messageColor;
        /**
         * Zero (the default) means the layout's own size is kept; show only applies sizes above 0.
         */
        private float titleSize;
        private float messageSize;
        /**
         * A multiplier of 1 with no extra spacing is normal line spacing.
         */
        private float titleLineSpacing = 1f;
        private float messageLineSpacing = 1f;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The int overloads read a string resource through the context and then behave like the
         * CharSequence setters.
         */
        public AlertDialogBuilder setTitle(int title) {
            return setTitle(context.getText(title));
        }

        /**
         * Same as setTitle; both fill the title field.
         */
        public AlertDialogBuilder setTitleText(CharSequence title) {
            return setTitle(title);
        }

        public AlertDialogBuilder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public AlertDialogBuilder setTitleSize(float sp) {
            titleSize = sp;
            return this;
        }

        public AlertDialogBuilder setTitleLineSpacing(float multiplier) {
            titleLineSpacing = multiplier;
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setMessage(int message) {
            return setMessage(context.getText(message));
        }

        public AlertDialogBuilder setMessageColor(int color) {
            messageColor = color;
            return this;
        }

        public AlertDialogBuilder setMessageSize(float sp) {
            messageSize = sp;
            return this;
        }

        public AlertDialogBuilder setMessageLineSpacing(float multiplier) {
            messageLineSpacing = multiplier;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(text), listener);
        }

        public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(text), listener);
        }

        public CalendarDialog create() {
            final CalendarDialog dialog = new CalendarDialog(context, R.style.customAlertDialog);
            dialog.setContentView(R.layout.calendar_dialog_layout);
            show(dialog.findViewById(R.id.dialog_title), title, titleColor, titleSize, titleLineSpacing);
            show(dialog.findViewById(R.id.dialog_message), message, messageColor, messageSize, messageLineSpacing);
            button(dialog, R.id.dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            button(dialog, R.id.dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * A null or empty text hides the view, so a dialog without a title or message leaves no
         * gap for it.
         */
        private void show(TextView view, CharSequence text, Integer color, float size, float spacing) {
            view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
            view.setText(text);
            if (color != null) {
                view.setTextColor(color);
            }
            if (size > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
            // Only the multiplier is taken; the added extra spacing is always 0.
            view.setLineSpacing(0, spacing);
        }

        private void button(final CalendarDialog dialog, int id, CharSequence text,
                            final DialogInterface.OnClickListener listener, final int which) {
            TextView view = dialog.findViewById(id);
            // Unlike the title and message, only a null text hides a button, so an empty label
            // still leaves a visible button.
            view.setVisibility(text == null ? View.GONE : View.VISIBLE);
            view.setText(text);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // The dialog closes after every click, whether or not a listener was given,
                    // and after the listener has run.
                    dialog.dismiss();
                }
            });
        }
    }
}

// Stand-in for the DroidDialog dialog library (package com.droidbyme.dialoglib), which no registry
// reachable here serves. It has only what the app calls: the Builder methods used by
// Funcoes.mensagem and the screens, the two listener interfaces, and the resources in ../../res
// (drawable ic_action_tick / ic_action_close, color white / orange).
// The dialog is a plain android.app.Dialog whose views are built in code. A header in the title
// colour holds the tinted icon and the title, then come the text, an optional divider, and one
// button for each listener that was set.
package com.droidbyme.dialoglib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** A dialog built by {@link Builder}. */
public class DroidDialog {

    /** Called with the dialog when the positive button is pressed. It does not dismiss it. */
    public interface onPositiveListener {
        void onPositive(Dialog droidDialog);
    }

    /** Called with the dialog when the negative button is pressed. It does not dismiss it. */
    public interface onNegativeListener {
        void onNegative(Dialog droidDialog);
    }

    private final Dialog dialog;

    private DroidDialog(Builder b) {
        dialog = new Dialog(b.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(b.buildView(dialog));
        dialog.setCancelable(b.cancelable);
        dialog.setCanceledOnTouchOutside(b.cancelable && b.touchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** The underlying dialog (the one the listeners receive). */
    public Dialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
            window.setLayout(metrics.widthPixels * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Collects the settings; {@link #show()} builds and shows the dialog. */
    public static class Builder {
        private final Context context;
        private int icon;
        private String title = "";
        private String content;
        private boolean cancelable = true;
        private boolean touchOutside = true;
        private boolean colorsSet;
        private int titleBgColor;
        private int iconTintColor;
        private int buttonTextColor;
        private boolean divider;
        private int dividerColor;
        private String positiveText;
        private onPositiveListener positiveListener;
        private String negativeText;
        private onNegativeListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** Drawable resource shown in the header, tinted with the icon colour of color(). */
        public Builder icon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /** The message; null shows no text. */
        public Builder content(String content) {
            this.content = content;
            return this;
        }

        /** cancelable: back closes it; touchOutside: a touch outside closes it (if cancelable). */
        public Builder cancelable(boolean cancelable, boolean touchOutside) {
            this.cancelable = cancelable;
            this.touchOutside = touchOutside;
            return this;
        }

        /** Kept for the callers; the stand-in always uses the platform's dialog animation. */
        public Builder animation(int animation) {
            return this;
        }

        /** Header background, icon tint and button text colours (colour values, not ids). */
        public Builder color(int titleBgColor, int iconTintColor, int buttonTextColor) {
            this.colorsSet = true;
            this.titleBgColor = titleBgColor;
            this.iconTintColor = iconTintColor;
            this.buttonTextColor = buttonTextColor;
            return this;
        }

        /** Draws a line of this colour above the buttons when show is true. */
        public Builder divider(boolean show, int color) {
            this.divider = show;
            this.dividerColor = color;
            return this;
        }

        public Builder positiveButton(String text, onPositiveListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder negativeButton(String text, onNegativeListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** Builds the dialog from the current settings and shows it. */
        public DroidDialog show() {
            DroidDialog droidDialog = new DroidDialog(this);
            droidDialog.show();
            return droidDialog;
        }

        private int dp(int value) {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics()));
        }

        private View buildView(final Dialog dialog) {
            int headerColor = colorsSet ? titleBgColor : 0xFF455A64;
            int buttonColor = colorsSet ? buttonTextColor : 0xFF455A64;

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setGravity(Gravity.CENTER_VERTICAL);
            header.setBackgroundColor(headerColor);
            header.setPadding(dp(16), dp(12), dp(16), dp(12));
            if (icon != 0) {
                ImageView iconView = new ImageView(context);
                iconView.setImageResource(icon);
                if (colorsSet) {
                    iconView.setColorFilter(iconTintColor, PorterDuff.Mode.SRC_IN);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(36), dp(36));
                lp.rightMargin = dp(12);
                header.addView(iconView, lp);
            }
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextColor(isLight(headerColor) ? 0xFF212121 : Color.WHITE);
            header.addView(titleView, new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            root.addView(header, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (content != null && content.length() > 0) {
                // A long text scrolls; the weight lets it shrink so the buttons stay visible.
                ScrollView scroll = new ScrollView(context);
                TextView contentView = new TextView(context);
                contentView.setText(content);
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                contentView.setTextColor(0xFF212121);
                contentView.setPadding(dp(20), dp(16), dp(20), dp(16));
                scroll.addView(contentView);
                root.addView(scroll, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }

            if (divider) {
                View line = new View(context);
                line.setBackgroundColor(dividerColor);
                root.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(1))));
            }

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            buttons.setPadding(dp(8), dp(4), dp(8), dp(4));
            if (negativeListener != null) {
                Button negative = button(negativeText, buttonColor);
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onNegative(dialog);
                    }
                });
                buttons.addView(negative);
            }
            if (positiveListener != null) {
                Button positive = button(positiveText, buttonColor);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveListener.onPositive(dialog);
                    }
                });
                buttons.addView(positive);
            }
            if (buttons.getChildCount() > 0) {
                root.addView(buttons, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return root;
        }

        private Button button(String text, int textColor) {
            Button b = new Button(context);
            b.setText(text);
            b.setTextColor(textColor);
            b.setTypeface(Typeface.DEFAULT_BOLD);
            b.setBackgroundColor(Color.TRANSPARENT);
            b.setMinWidth(dp(64));
            return b;
        }

        private static boolean isLight(int color) {
            int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
            return r * 299 + g * 587 + b * 114 > 186 * 1000;
        }
    }
}

// Working replacement for the two-button dialog library's dialog (FancyAlertDialog) and its
// Builder. The layout is built in code: a coloured title bar with an icon and an HTML title, the
// message, and two plain Buttons (negative left, positive right). Each button calls its listener
// and then dismisses the dialog.
package com.shashank.sony.fancydialoglib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FancyAlertDialog extends Dialog {

    private static final int DEFAULT_COLOR = Color.parseColor("#7A7A7A");

    private FancyAlertDialog(final Builder builder) {
        super(builder.activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        setContentView(buildLayout(builder));
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (builder.animation != null) {
                window.setWindowAnimations(builder.animation.windowAnimation);
            }
        }
    }

    private View buildLayout(Builder builder) {
        Activity activity = builder.activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // title bar: icon + title on the title colour
        LinearLayout titleBar = new LinearLayout(activity);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(builder.titleColor);
        titleBar.setPadding(dp(16), dp(12), dp(16), dp(12));

        ImageView icon = new ImageView(activity);
        if (builder.iconRes != 0 && builder.iconVisibility == Icon.Visible) {
            icon.setImageResource(builder.iconRes);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(36), dp(36));
        iconParams.rightMargin = dp(12);
        titleBar.addView(icon, iconParams);

        TextView title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setText(fromHtml(builder.title));
        titleBar.addView(title, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView message = new TextView(activity);
        message.setTextColor(Color.DKGRAY);
        message.setTextSize(16);
        message.setGravity(Gravity.CENTER);
        message.setPadding(dp(16), dp(20), dp(16), dp(20));
        message.setText(builder.message == null ? "" : builder.message);
        if (TextUtils.isEmpty(builder.message)) {
            message.setVisibility(View.GONE);
        }
        root.addView(message, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // buttons: negative on the left, positive on the right
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(dp(8), 0, dp(8), dp(8));
        buttons.addView(makeButton(builder.negativeText, builder.negativeColor,
                builder.negativeListener));
        buttons.addView(makeButton(builder.positiveText, builder.positiveColor,
                builder.positiveListener));
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private Button makeButton(String text, int color, final FancyAlertDialogListener listener) {
        Button button = new Button(getContext());
        button.setText(text == null ? "" : text);
        button.setAllCaps(false);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        // a button that was given no text is not shown
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnClick();
                }
                dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        params.leftMargin = dp(4);
        params.rightMargin = dp(4);
        button.setLayoutParams(params);
        return button;
    }

    @SuppressWarnings("deprecation")
    private static CharSequence fromHtml(String html) {
        if (html == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    /** Every setter returns the builder; build() builds the dialog, shows it and returns it. */
    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private int titleColor = DEFAULT_COLOR;
        private int positiveColor = DEFAULT_COLOR;
        private int negativeColor = DEFAULT_COLOR;
        private Animation animation;
        private boolean cancelable = true;
        private int iconRes;
        private Icon iconVisibility = Icon.Gone;
        private FancyAlertDialogListener positiveListener;
        private FancyAlertDialogListener negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** May contain HTML such as {@code <font color='red'>...</font>}. */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Background colour of the title bar. */
        public Builder setBackgroundColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Right button. */
        public Builder setPositiveBtnText(String text) {
            this.positiveText = text;
            return this;
        }

        /** Left button. */
        public Builder setNegativeBtnText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setPositiveBtnBackground(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder setNegativeBtnBackground(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder setAnimation(Animation animation) {
            this.animation = animation;
            return this;
        }

        public Builder isCancellable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setIcon(int iconRes, Icon visibility) {
            this.iconRes = iconRes;
            this.iconVisibility = visibility;
            return this;
        }

        public Builder OnPositiveClicked(FancyAlertDialogListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder OnNegativeClicked(FancyAlertDialogListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public FancyAlertDialog build() {
            FancyAlertDialog dialog = new FancyAlertDialog(this);
            dialog.show();
            return dialog;
        }
    }
}

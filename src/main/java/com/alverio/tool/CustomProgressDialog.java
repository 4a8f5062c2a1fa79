/*
 * Builds its content in code: a horizontal row with a spinner and a message text, padded and on
 * white. The message stays hidden until setMessage is given text.
 */
package com.alverio.tool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alverio.livecontrol.R;

/**
 * Small progress dialog: a spinner and an optional message, not closed by an outside tap.
 */
public class CustomProgressDialog extends Dialog {

    private final TextView mMessageTV;

    public CustomProgressDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        // 16 dp converted to pixels, which is 32 px at density 2; used for the outer padding and
        // for the gap before the text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(context));
        mMessageTV = new TextView(context);
        mMessageTV.setPadding(pad, 0, 0, 0);
        mMessageTV.setTextColor(Color.DKGRAY);
        // Hidden, so a dialog with no message shows the spinner alone.
        mMessageTV.setVisibility(View.GONE);
        layout.addView(mMessageTV);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    /**
     * Returns this, so calls can be chained after createDialog.
     */
    public CustomProgressDialog setMessage(String message) {
        mMessageTV.setText(message);
        // A null or empty message hides the text view again instead of leaving an empty gap.
        mMessageTV.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }
}

/*
 * Shows a themed dialog whose content is an inflated layout with a single message text. Both
 * constructors inflate the layout first, since setMessage writes into the text view that
 * initDialog looks up; the two-argument form leaves the layout's own message.
 */
package com.alverio.livecontrol.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import livecontrol.res.R;

public class ConfirmDialog extends Dialog {

    private TextView mMsgTV = null;

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        initDialog();
    }

    public ConfirmDialog(Context context, int theme, String message) {
        super(context, theme);
        initDialog();
        setMessage(message);
    }

    private void initDialog() {
        View view = getLayoutInflater().inflate(
                R.layout.layout_confirm_dailog, null);
        setContentView(view);

        mMsgTV = (TextView) view.findViewById(R.id.tv_message);
    }

    public void setMessage(String message) {
        mMsgTV.setText(message);
    }
}

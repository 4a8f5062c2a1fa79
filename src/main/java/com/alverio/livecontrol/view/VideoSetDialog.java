/*
 * Lets the user adjust the brightness and anti-flicker mode of one stream through the live control
 * singleton. The dialog registers a message callback on construction and removes it on dismiss,
 * then requests the current brightness so the slider can be synced. Slider moves send
 * set-brightness requests; the three anti-flicker buttons carry their mode as a view tag and share
 * one click listener that sends the mode and shows a toast.
 */
package com.alverio.livecontrol.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alverio.livecontrol.R;
import com.alverio.livecontrol.control.LiveControlImpl;
import com.alverio.tool.ToastUtil;

@SuppressLint("InflateParams")
public class VideoSetDialog extends Dialog {

    private String mStreamID = null;

    private SeekBar mBrightnessPB = null;

    public VideoSetDialog(Context context, String streamID) {
        super(context, R.style.ConfirmDialog);

        mStreamID = streamID;
        initDialog();
        // The dismiss listener below pairs this registration with its removal.
        LiveControlImpl.getInstance().registerMsgCallback(mCallback);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LiveControlImpl.getInstance().unregisterMsgCallback(mCallback);
            }
        });

        // Asks for the current brightness; the reply arrives as EVENT_VIDEO_BRIGHTNESS_CHANGED and moves the slider.
        LiveControlImpl.getInstance().startGetBrightness(mStreamID);
    }
    
    private void initDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_videoset_dailog, null);
        setContentView(view);

        mBrightnessPB = (SeekBar) view.findViewById(R.id.sb_brightness);
        mBrightnessPB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {    
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so a progress set by onBrightnessChanged also sends a
                // set request, for the value the stream just reported.
                LiveControlImpl.getInstance().startSetBrightness(mStreamID, progress);
            }
        });
        
        // Tags 0, 1 and 2 are the anti-flicker modes passed to startAntiFlicker; the click
        // listener reads them back as an Integer.
        initAntiflickerBtn(view, R.id.tv_antiflicker_close, 0);
        initAntiflickerBtn(view, R.id.tv_antiflicker_50hz, 1);
        initAntiflickerBtn(view, R.id.tv_antiflicker_60hz, 2);
        
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initAntiflickerBtn(View parentView, int vId, int tag) {
        View view = parentView.findViewById(vId);
        view.setTag(tag);
        view.setOnClickListener(mAntiflickerClickListener);
    }
    
    private View.OnClickListener mAntiflickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int antiFlicker = (Integer) v.getTag();
            LiveControlImpl.getInstance().startAntiFlicker(mStreamID, antiFlicker);
            
            TextView tv = (TextView) v;
            String text = getContext().getString(R.string.antiflicker_set_prompt, tv.getText());
            // Mode 0 replaces the formatted prompt, which would show the button text, with the
            // fixed close message; tapping the 50 Hz button, tag 1, shows the prompt filled with
            // that button's text.
            if(antiFlicker <= 0) {
                text = getContext().getString(R.string.antiflicker_close);
            }
            ToastUtil.showToast(text, Toast.LENGTH_SHORT);
        }
    };
    
    private void onBrightnessChanged(String streamID, int newVal) {
        // Events for other streams are ignored, and the slider is only moved when the value
        // differs.
        if(mStreamID.equals(streamID)) {
            int curProgress = mBrightnessPB.getProgress();
            if(curProgress != newVal) {
                mBrightnessPB.setProgress(newVal);
            }
        }
    }

    /**
     * Receives messages from the live control; only the brightness event is acted on.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            // 亮度变化通知
            case LiveControlImpl.EVENT_VIDEO_BRIGHTNESS_CHANGED:
                String streamID = (String) msg.obj;
                int val = msg.arg1;
                onBrightnessChanged(streamID, val);
                break;
            }

            return false;
        }
    };
}

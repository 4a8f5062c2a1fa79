/*
 * Builds the app's custom dialogs from layouts: a one-button notice, a bottom sheet with two
 * choices and a cancel button, a confirm dialog with a close icon, and a notice whose text is a
 * link. Each method inflates a layout, fills in or hides its texts, then shows the dialog. The
 * AlertDialog-based ones set the window content only after show(). Click handlers dismiss the
 * dialog before calling back, and most ignore fast repeated taps through Utils.isFastDoubleClick.
 */
package com.alverio.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.livecontrol.LiveControlApplication;
import com.alverio.livecontrol.R;

import rx.functions.Action0;

/**
 * dialog工具类
 */
public class DialogUtil {
    /**
     * 创建确定提示dialog
     * @param context
     * @param title
     * @param content
     * @param btn_sure
     * @param sdl
     * @return
     */
    public static Dialog createSureDialog(Context context, String title, String content, String btn_sure, final Action0 sdl) {
        // An empty btn_sure keeps the button text set in sure_dialog.
        LinearLayout mLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sure_dialog,null);
        // These ids must exist in sure_dialog, or the setText calls below throw.
        TextView title_text = (TextView)mLayout.findViewById(R.id.title_text);
        TextView content_text = (TextView)mLayout.findViewById(R.id.content_text);
        TextView sure_button = (TextView)mLayout.findViewById(R.id.sure_button);
        title_text.setText(title);
        content_text.setText(content);
        if (!Utils.isNull(btn_sure)) {
            sure_button.setText(btn_sure);
        }

        final Dialog dialog = new AlertDialog.Builder(context).create();
        // Back presses and outside taps do nothing, so only the sure button closes this dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // show() must come first: an AlertDialog installs its own layout when first shown, which
        // would replace a content view set earlier.
        dialog.show();
        dialog.getWindow().setContentView(mLayout);

        WindowManager.LayoutParams wm = dialog.getWindow().getAttributes();//获取窗口的属性
        int widthPixels = LiveControlApplication.getAppInstance().getResources().getDisplayMetrics().widthPixels;
        // The width is 80% of the screen width, e.g. 1080 px gives 864 px.
        wm.width = (int) (widthPixels * 0.8);
        dialog.getWindow().setAttributes(wm);//设置窗口的属性

        sure_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // sdl may be null, and the dialog is already dismissed when it runs.
                if (sdl != null) {
                    sdl.call();
                }
            }
        });
        return dialog;
    }

    /**
     * Shows a sheet pinned to the bottom with two choices and a cancel button. listener3 runs on
     * every close path (either choice, cancel, back or an outside tap), always before listener1 or
     * listener2, so it must not be null. listener1 and listener2 are optional.
     */
    public static void showAddMoreImgFromSelectDialog(final Activity mContext, String btn1,
                                                      String btn2, String btn3,
                                                      final DialogInterface.OnClickListener listener1,
                                                      final DialogInterface.OnClickListener listener2,
                                                      final DialogInterface.OnClickListener listener3) {
        final Dialog photo_from_dialog = new Dialog(mContext, R.style.CommonDialogStyle);
        final View v = View.inflate(mContext, R.layout.dialog_pop_select_head, null);
        final TextView dialog_btn1 = (TextView) v.findViewById(R.id.dialog_btn1);
        final TextView dialog_btn2 = (TextView) v.findViewById(R.id.dialog_btn2);
        TextView btn_cancel = (TextView) v.findViewById(R.id.dialog_cancel);

        if (!Utils.isNull(btn1)) {
            dialog_btn1.setText(btn1);
        }
        if (!Utils.isNull(btn2)) {
            dialog_btn2.setText(btn2);
        }

        dialog_btn1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Fast repeated taps are ignored, so a double tap does not fire the callbacks
                // twice.
                if(!Utils.isFastDoubleClick()){
                    photo_from_dialog.dismiss();
                    listener3.onClick(photo_from_dialog, -1);
                    if(listener1!=null){
                        listener1.onClick(photo_from_dialog, -1);
                    }
                }
            }
        });
        dialog_btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(!Utils.isFastDoubleClick()){
                    photo_from_dialog.dismiss();
                    listener3.onClick(photo_from_dialog, -1);
                    if(listener2!=null){
                        listener2.onClick(photo_from_dialog, -1);
                    }
                }
            }
        });

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Utils.isFastDoubleClick()){
                    photo_from_dialog.dismiss();
                    listener3.onClick(photo_from_dialog, -1);
                }
            }
        });

        photo_from_dialog.setContentView(v);
        photo_from_dialog.setCanceledOnTouchOutside(true);
        photo_from_dialog.setCancelable(true);

        Window dialogWindow = photo_from_dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With TOP gravity, lp.y counts down from the top of the screen, which the y value below
        // relies on.
        dialogWindow.setGravity(Gravity.TOP);
        lp.x = 0;

        mContext.getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());;

        // Measuring with unspecified specs gives the content's natural height before the window is
        // sized.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, heightSpec);

        // y is the screen height minus the content height, which puts the sheet flush with the
        // bottom. For example, 1920 minus 400 gives y = 1520.
        lp.y = LiveControlApplication.height - v.getMeasuredHeight();
        lp.width = LiveControlApplication.width;
        lp.height = v.getMeasuredHeight();
        lp.alpha = 1.0f;
        dialogWindow.setAttributes(lp);

        // Slides the content up from one screen height below to its final place over 500 ms.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(0f, 0f, LiveControlApplication.height, 0f);
        mTranslateAnimation.setDuration(500);
        v.startAnimation(mTranslateAnimation);

        photo_from_dialog.show();
        // Back presses and outside taps cancel the dialog. This listener routes that close through
        // listener3 like the buttons do.
        photo_from_dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                photo_from_dialog.dismiss();
                listener3.onClick(photo_from_dialog, -1);
                photo_from_dialog.cancel();
            }
        });
    }

    /**
     * Shows a confirm dialog in which each button appears only when its text is non-empty,
     * otherwise it is GONE. The listener's sure() and cancel() run after the dismiss. The close
     * icon dismisses without calling the listener.
     */
    public static void showCommondCancelDialog(String title, String btnSuccess, String btnCancel,
                                               final Activity context, final CommonDialogListener listener){
        RelativeLayout mLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.common_cancel_dialog,null);
        TextView tv_title = (TextView)mLayout.findViewById(R.id.tv_title);
        final TextView tv_positive = (TextView)mLayout.findViewById(R.id.tv_positive);
        final TextView tv_negative = (TextView)mLayout.findViewById(R.id.tv_negative);
        ImageView iv_cancel = (ImageView)mLayout.findViewById(R.id.iv_cancel);
        tv_title.setText(title);
        if(!Utils.isNull(btnSuccess)){
            tv_positive.setText(btnSuccess);
            tv_positive.setVisibility(View.VISIBLE);
        } else {
            tv_positive.setVisibility(View.GONE);
        }
        if(!Utils.isNull(btnCancel)){
            tv_negative.setText(btnCancel);
            tv_negative.setVisibility(View.VISIBLE);
        } else {
            tv_negative.setVisibility(View.GONE);
        }
        final Dialog dialog = new AlertDialog.Builder(context, R.style.CustomProgressDialog).create();
        // Back presses and outside taps do nothing. If both texts are empty, the close icon is the
        // only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setContentView(mLayout);

        tv_positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Utils.isFastDoubleClick()) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.sure();
                    }
                }
            }
        });

        tv_negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Utils.isFastDoubleClick()) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.cancel();
                    }
                }
            }
        });

        iv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Utils.isFastDoubleClick()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows a notice whose underlined text opens a web page in a browser; its button only closes
     * the notice.
     */
    public static void showCreateLiveNoSign(final Activity context){
        RelativeLayout mLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.create_live_nosign_dialog,null);
        TextView tv_content = (TextView)mLayout.findViewById(R.id.tv_content);
        TextView tv_button = (TextView)mLayout.findViewById(R.id.tv_button);
        // Underlining the text with antialiasing makes the content look like a link.
        tv_content.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_content.getPaint().setAntiAlias(true);

        final Dialog dialog = new AlertDialog.Builder(context, R.style.CustomProgressDialog).create();
        dialog.setCancelable(false);
        // In Android's Dialog, setCanceledOnTouchOutside(true) also makes the dialog cancelable
        // again, so outside taps close it despite the line above.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setContentView(mLayout);

        tv_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Utils.isFastDoubleClick()) {
                    Uri uri = Uri.parse("http://www.vendor.example/index.hm");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // startActivity throws ActivityNotFoundException if no installed app handles
                    // the link, in which case the dialog stays open.
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            }
        });

        tv_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Utils.isFastDoubleClick()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Callbacks for showCommondCancelDialog: sure() for the positive button and cancel() for the
     * negative one.
     */
    public interface CommonDialogListener {
        void sure();
        void cancel();
    }
}

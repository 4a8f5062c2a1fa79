/*
 * Shows a two-option picker with a cancel button as a full-width panel pinned to the bottom of the
 * screen, sliding up when it opens. showHeadFromSelectDialog inflates the layout, sets optional
 * button labels, wires each option to dismiss the dialog and then call its own listener, and sizes
 * the window from the screen metrics and the content's measured height.
 */
package com.alverio.livecontrol.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.alverio.livecontrol.R;

public class HeadSelectDialog {
	public HeadSelectDialog(Context context) {
		this.mContext = context;
	}

	private Context mContext;

	private void init() {
		View v = View.inflate(mContext, R.layout.dialog_pop_select_head, null);
		TextView camera = (TextView) v.findViewById(R.id.dialog_btn1);
		TextView select_pic = (TextView) v.findViewById(R.id.dialog_btn2);
		TextView btn_cancel = (TextView) v.findViewById(R.id.dialog_cancel);

		final Dialog photo_from_dialog = new Dialog(mContext,
				R.style.CommonDialogStyle);
		photo_from_dialog.setContentView(v);
		photo_from_dialog.setCanceledOnTouchOutside(true);
		photo_from_dialog.setCancelable(true);
		Window dialogWindow = photo_from_dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);

	}

	public void show() {

	}

	public static void showHeadFromSelectDialog(final Activity mContext,  String btn1,  String btn2,  
			final DialogInterface.OnClickListener listener1, final DialogInterface.OnClickListener listener2) {
		final Dialog photo_from_dialog = new Dialog(mContext,
				R.style.CommonDialogStyle);
		View v = View.inflate(mContext, R.layout.dialog_pop_select_head, null);
		TextView dialog_btn1 = (TextView) v.findViewById(R.id.dialog_btn1);
		TextView dialog_btn2 = (TextView) v.findViewById(R.id.dialog_btn2);
		TextView btn_cancel = (TextView) v.findViewById(R.id.dialog_cancel);
		// An empty or null label leaves the button's layout text in place.
		if(!TextUtils.isEmpty(btn1)){
			dialog_btn1.setText(btn1);
		}
		if(!TextUtils.isEmpty(btn2)){
			dialog_btn2.setText(btn2);
		}
		
		final DialogInterface.OnClickListener onclick1 = listener1;
		final DialogInterface.OnClickListener onclick2 = listener2;
		
		dialog_btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// The dialog is dismissed before the listener runs, and the listener gets this
				// dialog with which set to -1 for either option, so callers tell the two apart by
				// which listener fires, not by the which value.
				photo_from_dialog.dismiss();
				if(onclick1!=null){
					onclick1.onClick(photo_from_dialog, -1);;
				}
			}
		});

		dialog_btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				photo_from_dialog.dismiss();
				if(onclick2!=null){
					onclick2.onClick(photo_from_dialog, -1);;
				}
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photo_from_dialog.dismiss();
			}
		});
		photo_from_dialog.setContentView(v);
		photo_from_dialog.setCanceledOnTouchOutside(true);
		photo_from_dialog.setCancelable(true);
		Window dialogWindow = photo_from_dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);

		lp.x = 0; // 新位置X坐标
		DisplayMetrics displayMetrics = new DisplayMetrics(); // 获取屏幕宽度
		mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Measuring with UNSPECIFIED specs gives the content's natural height before the window is
		// shown, which the placement below depends on.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(widthSpec, heightSpec);
		DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕宽度
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// With gravity TOP, y is the offset from the top edge, so screen height minus content
		// height puts the panel's bottom at the screen's bottom; a 1920-pixel-tall screen and a
		// 400-pixel panel give y = 1520.
		lp.y = dm.heightPixels - v.getMeasuredHeight(); // 新位置Y坐标
		lp.width = dm.widthPixels; // 宽度
		lp.height = v.getMeasuredHeight(); // 高度
		lp.alpha = 1f; // 透明度
		dialogWindow.setAttributes(lp);

		// The content starts shifted down by the full screen height and slides to its resting
		// place over 500 ms.
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, 0,
				dm.heightPixels, 0);
		mTranslateAnimation.setDuration(500);
		v.startAnimation(mTranslateAnimation);

		photo_from_dialog.show();
		// Registered after show; it runs when the back key or a touch outside cancels the dialog.
		photo_from_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				photo_from_dialog.dismiss();
				photo_from_dialog.cancel();
			}
		});

	}
}

/*
 * Builds a video tile from layout_video that shows one stream in a VideoPreView, an optional
 * picture-in-picture sub stream, an auto-hiding option bar with PTZ, quality and brightness
 * controls, and an overlay WebView. Callers bind a stream with setVideoStreamInfo and give the
 * tile its main role with setBMainLiveVideo. Both lead into updateView, which recomputes the
 * visibility of most controls from the stream's capabilities, the live status and the fullscreen
 * and PTZ toggles. The main-thread handler owns the timers: the option bar hides after five
 * seconds and the sub video hides after a delay. User choices are not stored here; they go to the
 * LiveControlImpl singleton, which is also read back for the current level and the sub stream's
 * location and size.
 */
package com.alverio.livecontrol.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerex.log.CRLog;
import com.alverio.livecontrol.LiveControlActivity;
import com.alverio.livecontrol.LiveControlApplication;
import com.alverio.livecontrol.R;
import com.alverio.livecontrol.control.LiveControlImpl;
import com.alverio.livecontrol.model.LiveInfo;
import com.alverio.livecontrol.model.PTZOption;
import com.alverio.livecontrol.model.StreamInfo;
import com.alverio.livecontrol.model.VideoLevel;

import org.apache.log4j.Logger;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility", "HandlerLeak", "DefaultLocale" })
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoView extends RelativeLayout {	
	private Logger logger = Logger.getLogger(VideoView.class);
	private static final String CLASS_NAME = "VideoView";
	// Starts as the class name; setVideoStreamInfo rewrites it to the class name plus ":" and the
	// stream ID, so log lines from different tiles can be told apart.
	private String TAG = CLASS_NAME;
	// Message codes for mMainHandler; MSG_REQUEST_IFRAME asks LiveControlImpl for an I-frame of
	// the bound stream.
	private static final int MSG_HIDE_OPTION = 0;
	private static final int MSG_REQUEST_IFRAME = 1;
	private static final int MSG_HIDE_SUBVIDEO = 2;
	// Delay in milliseconds before the option bar hides itself; each click in the tile restarts
	// it.
	private static final int AUTO_HIDE_OPTION = 5000;
	// A button's index in this array is the sub stream location value LiveControlImpl uses, so the
	// button at index 0 stands for location 0; showSubVideoSet maps both ways through this array.
	private static int[] LOCATION_IDS = new int[]{
		R.id.tv_subvideo_righttop, R.id.tv_subvideo_rightbottom, R.id.tv_subvideo_lefttop, R.id.tv_subvideo_leftbottom };
	// A button's index here is the sub stream size value, the same value onSizeChanged turns into
	// a scale.
	private static int[] SIZE_IDS = new int[]{
		R.id.tv_subvideo_size_small, R.id.tv_subvideo_size_normal, R.id.tv_subvideo_size_big };

	private View mVideoOptionView = null;
	private View mVideoPTZOptionView = null;
	private TextView mVideoStateTV = null;
	private TextView mVideoLevelTV = null;
	private TextView mVidePTZTV = null;
	
	private View mFullscreenIV = null;
	private View mPTZLeftIV = null;
	private View mPTZRightIV = null;
	private View mPTZUpIV = null;
	private View mPTZDownIV = null;
	private View mPTZZoomInIV = null;
	private View mPTZZoomOutIV = null;
	private VideoPreView mVideoSV = null;
	private VideoPreView mSubVideoSV = null;
	private View mVideoLevelView = null;
	private ImageView mDefaultIV = null;
	private TextView mVideoSetTV = null;
	private TextView mSubVideoLocationTV = null;
	
	// True while the option bar is shown; updateView forces it false whenever no stream is bound.
	private boolean mShowVideoOption = false;
	// Marks the tile that plays the main live picture; only that tile shows the quality button,
	// the live-state label and the sub stream.
	private boolean mBMainLiveVideo = false;
	// Stream bound to the tile; null means the default image shows and the PTZ and brightness
	// controls stay hidden.
	private StreamInfo mVideoStreamInfo = null;
	
	/**
	 * webView
	 */
	private RelativeLayout rl_video_webview;
	private WebView webView;
	private TextView tv_palying_waiting;
	
	
	@SuppressLint("HandlerLeak")
	private Handler mMainHandler = new Handler(){
		// Runs on the thread that created the view, normally the UI thread, so each case may touch
		// child views directly.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_OPTION:
				showVideoOption(false);
				break;
			case MSG_REQUEST_IFRAME:
				if(mVideoStreamInfo != null){
					CRLog.debug(TAG, "RequestIFrame");
					LiveControlImpl.getInstance().startRequestIFrame(mVideoStreamInfo.ID);
				}
				break;
			// updateSub queues this hide one second ahead and removes it again if the sub stream
			// should show within that second.
			case MSG_HIDE_SUBVIDEO:
				mSubVideoSV.setVisibility(View.INVISIBLE);
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVideoView(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView(context);
	}

	public VideoView(Context context) {
		super(context);
		initVideoView(context);
	}
	
	// Inflates layout_video into this layout, binds child views and listeners, and then runs
	// updateView once. Binding must come first because updateView reads these fields. The first
	// frame therefore matches the no-stream state: default image shown, options hidden.
	private void initVideoView(Context context){
		try {
			LayoutInflater.from(context).inflate(R.layout.layout_video, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mVideoOptionView = findViewById(R.id.view_video_option);
		mVideoPTZOptionView = findViewById(R.id.view_video_ptz_option);
		mVideoStateTV = (TextView) findViewById(R.id.tv_video_state);
		mVideoLevelTV = (TextView) findViewById(R.id.tv_video_level);
		mFullscreenIV = findViewById(R.id.iv_video_fullscreen);
		mVideoSV = (VideoPreView) findViewById(R.id.sv_video);
		mSubVideoSV = (VideoPreView) findViewById(R.id.sv_sub_video);
		mVidePTZTV = (TextView) findViewById(R.id.tv_video_ptz);
		mVideoSetTV = (TextView) findViewById(R.id.tv_video_set);
		mSubVideoLocationTV = (TextView) findViewById(R.id.tv_subvideo_location);
		
		mPTZLeftIV = (ImageView) findViewById(R.id.iv_video_direct_left);
		mPTZRightIV  = (ImageView) findViewById(R.id.iv_video_direct_right	);
		mPTZUpIV  = (ImageView) findViewById(R.id.iv_video_direct_up);
		mPTZDownIV  = (ImageView) findViewById(R.id.iv_video_direct_down);
		mPTZZoomInIV  = (ImageView) findViewById(R.id.iv_video_zoomin);
		mPTZZoomOutIV  = (ImageView) findViewById(R.id.iv_video_zoomout);
		mVideoLevelView  = findViewById(R.id.view_video_level);
		mDefaultIV = (ImageView) findViewById(R.id.iv_video_default);
		
		
		/**
		 * webView
		 */
		rl_video_webview = (RelativeLayout) findViewById(R.id.rl_video_webview);
		webView = (WebView) findViewById(R.id.webview);
		
		tv_palying_waiting = (TextView) findViewById(R.id.tv_palying_waiting);
		
		
		
		// The sub preview is bound to STREAM_SUB from the start and layered as a media overlay so
		// it draws above the main preview.
		mSubVideoSV.setStreamId(LiveControlImpl.STREAM_SUB);
		mSubVideoSV.setZOrderMediaOverlay(true);
		
		// PTZ buttons get a touch listener rather than a click listener because movement must
		// start on press and stop on release.
		initOptionBtnClickListener(R.id.iv_video_zoomin);
		initOptionBtnClickListener(R.id.iv_video_zoomout);
		initOptionBtnClickListener(R.id.iv_video_direct_down);
		initOptionBtnClickListener(R.id.iv_video_direct_up);
		initOptionBtnClickListener(R.id.iv_video_direct_left);
		initOptionBtnClickListener(R.id.iv_video_direct_right);

		
		mVidePTZTV.setOnClickListener(mViewClickListener);
		mVideoLevelTV.setOnClickListener(mViewClickListener);
		mFullscreenIV.setOnClickListener(mViewClickListener);
		mVideoSetTV.setOnClickListener(mViewClickListener);
		mSubVideoLocationTV.setOnClickListener(mViewClickListener);
		
		
		// Quality buttons of the inline fullscreen panel share the general click listener;
		// showSetVideoLevel sets their VideoLevel tags later.
		TextView udView = (TextView) findViewById(R.id.tv_videolevel_UD);
		TextView hdView = (TextView) findViewById(R.id.tv_videolevel_HD);
		TextView sdView = (TextView) findViewById(R.id.tv_videolevel_SD);
		udView.setOnClickListener(mViewClickListener);
		hdView.setOnClickListener(mViewClickListener);
		sdView.setOnClickListener(mViewClickListener);
		
	
		updateView();
		
		mVideoLevelView.setVisibility(View.GONE);
		
		initWebView();
		
		
	}
	
	
	// Shows the web overlay and loads url, or hides it and loads about:blank; url is read only
	// when showing.
	public void setWebViewShow(boolean falg,String url) {
		if(falg) {
			rl_video_webview.setVisibility(View.VISIBLE);
			// Showing loads the given URL each time; hiding loads a blank page so the previous
			// page stops.
			webView.loadUrl(url);
		}else {
			rl_video_webview.setVisibility(View.GONE);
			webView.loadUrl("about:blank");
		}
	}
	
	
	// GONE rather than INVISIBLE, so the waiting label takes no space while hidden.
	public void setPalyingShow(boolean falg) {
		if(falg) {
			tv_palying_waiting.setVisibility(View.VISIBLE);
		}else {
			tv_palying_waiting.setVisibility(View.GONE);
		}
	}
	
	
	
	// Taking the main role binds the sub preview to STREAM_SUB; leaving it binds null. updateView
	// then re-evaluates the quality, state and sub stream controls.
	public void setBMainLiveVideo(boolean bMainLiveVideo){
		mBMainLiveVideo = bMainLiveVideo;
		if(mBMainLiveVideo)
			mSubVideoSV.setZOrderMediaOverlay(true);
		mSubVideoSV.setStreamId(mBMainLiveVideo ? LiveControlImpl.STREAM_SUB : null);		
		updateView();
	}
	
	public boolean isFullscreen(){
		return mFullscreenIV.isSelected();
	}
	
	// Leaves fullscreen by simulating a tap on the fullscreen button, so the normal click path
	// runs: selection cleared, callback told show=false, view refreshed.
	public void exitFullscreen(){
		if(mFullscreenIV.isSelected())
			mFullscreenIV.callOnClick();
	}
	
	public StreamInfo getVideoStreamInfo(){
		return mVideoStreamInfo;
	}
	
	// updateSub runs on every call. The rest runs only when the current stream is null or differs
	// by equals; passing the same StreamInfo twice refreshes only the sub preview the second time.
	// A new stream also leaves PTZ mode.
	public void setVideoStreamInfo(StreamInfo videoStreamInfo){
		updateSub();
		if(mVideoStreamInfo == null || !mVideoStreamInfo.equals(videoStreamInfo)){
			TAG = videoStreamInfo == null ? CLASS_NAME : CLASS_NAME + ":" + videoStreamInfo.ID;
			CRLog.debug(TAG, String.format("setVideoStreamInfo %sInfo:%s", mBMainLiveVideo ? "Main" : "sub", videoStreamInfo == null ? videoStreamInfo : videoStreamInfo.ID));
			mVideoStreamInfo = videoStreamInfo;
			mVideoSV.setStreamId(mVideoStreamInfo == null ? null : mVideoStreamInfo.ID);
			mVidePTZTV.setSelected(false);
			updateView();
			clearVideoDraw();
		}
	}

	private void clearVideoDraw() {
		if(mVideoStreamInfo == null)
			return;
	}

	private void initOptionBtnClickListener(int id){
		findViewById(id).setOnTouchListener(mPTZTouchListener);
	}
	
	// Any pending auto-hide is removed first, so an older timer can't close a freshly shown bar;
	// showing schedules a new hide after AUTO_HIDE_OPTION.
	private void showVideoOption(boolean show){
		mMainHandler.removeMessages(MSG_HIDE_OPTION);
		mShowVideoOption = show;
		updateView();
		if(show)
			mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_OPTION, AUTO_HIDE_OPTION);
	}
	
	// Recomputes the controls' visibility from the current state. Call it after changing the
	// stream, the role, the PTZ or fullscreen toggle, or the live status.
	public void updateView() {
		boolean videoStreamNull = mVideoStreamInfo == null;
		if(videoStreamNull){
			mShowVideoOption = false;
		}
		
		// The live read here is the static one held by LiveControlActivity, while updateSub reads
		// the controlling live from LiveControlImpl.
		LiveInfo liveInfo = LiveControlActivity.mPreEnterLiveInfo;
		boolean begun = liveInfo != null  ? liveInfo.status == LiveInfo.LiveStatus.Started : false;
		// Quality can be changed only when a live exists and has not started yet.
		mVideoLevelTV.setEnabled(liveInfo != null && !begun);
		mVideoStateTV.setVisibility(mBMainLiveVideo && begun ? View.VISIBLE : View.GONE);
		
		boolean showVideoSet = !videoStreamNull && mVideoStreamInfo.isBrightness;
		mVideoSetTV.setVisibility(showVideoSet ? View.VISIBLE : View.INVISIBLE);
		
		mVideoLevelTV.setVisibility(mBMainLiveVideo ? View.VISIBLE : View.GONE);
		mDefaultIV.setVisibility(videoStreamNull ? View.VISIBLE : View.INVISIBLE);
		// The preview shows only if the tile itself is visible, which keeps it in step with the
		// setVisibility override.
		mVideoSV.setVisibility(!videoStreamNull && getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
		mVideoOptionView.setVisibility(mShowVideoOption ? View.VISIBLE : View.GONE);
		
		
		mVidePTZTV.setText(mVidePTZTV.isSelected() ? R.string.exit_ptz : R.string.ptz);
		// PTZ needs pan/tilt or zoom support plus either a visible option bar or PTZ mode already
		// on, so PTZ mode survives the bar's auto-hide. Example: pan/tilt only, bar hidden, PTZ
		// selected gives visible PTZ text and panel, arrows VISIBLE and zoom buttons INVISIBLE.
		boolean showPTZ = !videoStreamNull && (mVideoStreamInfo.isPanTilt || mVideoStreamInfo.isZoom) && 
				(mShowVideoOption || mVidePTZTV.isSelected());
		mVidePTZTV.setVisibility(showPTZ ? View.VISIBLE : View.GONE);
		mVideoPTZOptionView.setVisibility(showPTZ && mVidePTZTV.isSelected() ? View.VISIBLE : View.GONE);
		if(!videoStreamNull){
			// INVISIBLE rather than GONE keeps the space of unsupported buttons, so the others
			// don't shift.
			mPTZLeftIV.setVisibility(mVideoStreamInfo.isPanTilt ? View.VISIBLE : View.INVISIBLE);
			mPTZRightIV.setVisibility(mVideoStreamInfo.isPanTilt ? View.VISIBLE : View.INVISIBLE);
			mPTZUpIV.setVisibility(mVideoStreamInfo.isPanTilt ? View.VISIBLE : View.INVISIBLE);
			mPTZDownIV.setVisibility(mVideoStreamInfo.isPanTilt ? View.VISIBLE : View.INVISIBLE);
			mPTZZoomInIV.setVisibility(mVideoStreamInfo.isZoom ? View.VISIBLE : View.INVISIBLE);
			mPTZZoomOutIV.setVisibility(mVideoStreamInfo.isZoom ? View.VISIBLE : View.INVISIBLE);
		}
		
		// not fullscreen, hide VideoLevelView
		if(!mFullscreenIV.isSelected()){
			mVideoLevelView.setVisibility(View.GONE);
		}
		
		updateSub();
		updateVideoLevel();
	}
	
	// The sub preview shows only when LiveControlImpl has a sub stream ID, this is the main tile,
	// and the controlling live has not started; liveInfo is read only after showSub is true.
	// Otherwise a hide is queued one second ahead. The show branch removes queued hides, so a
	// quick hide followed by a show leaves it visible.
	private void updateSub(){
		String subStreamID = LiveControlImpl.getInstance().getSubStreamID();
		LiveInfo liveInfo = LiveControlImpl.getInstance().getControlingLive();
		boolean showSub = !TextUtils.isEmpty(subStreamID) && mBMainLiveVideo;	
		if(showSub && liveInfo.status != LiveInfo.LiveStatus.Started){
			mMainHandler.removeMessages(MSG_HIDE_SUBVIDEO);
			mSubVideoSV.setVisibility(View.VISIBLE);
		}else{
			mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_SUBVIDEO, 1000);
		}
		// The location button follows showSub alone, so it stays visible once the live has started
		// even though the preview hides.
		mSubVideoLocationTV.setVisibility(showSub ? View.VISIBLE : View.INVISIBLE);

		// Re-applies the sub preview's current width and height to its video size.
		mSubVideoSV.updateVideoSize(mSubVideoSV.getWidth(), mSubVideoSV.getHeight());
		CRLog.info(TAG, "updateSub showSub:" + showSub);
	}
	
	// Every click restarts the auto-hide timer, so the option bar stays open while the user works
	// in it.
	private OnClickListener mViewClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mMainHandler.removeMessages(MSG_HIDE_OPTION);
			mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_OPTION, AUTO_HIDE_OPTION);
			switch (v.getId()) {
			case R.id.tv_video_ptz:
					v.setSelected(!v.isSelected());
					updateView();	
				break;
			case R.id.tv_video_set:
				showVideoSet();
				break;
			case R.id.iv_video_fullscreen:
				// mVideoCallback must be set through setVideoCallback before this runs. The host
				// gets the new state, then updateView hides the inline quality panel when leaving
				// fullscreen.
				boolean isFullscreen = !v.isSelected();
				v.setSelected(isFullscreen);
				mVideoCallback.showFullscreen(VideoView.this, isFullscreen);
				clearVideoDraw();
				updateView();
				break;
			case R.id.tv_video_level:
				showSetVideoLevel();
				break;
			case R.id.tv_subvideo_location:
				showSubVideoSet();
				break;
			// set video level in fullscreen ui
			case R.id.tv_videolevel_UD:
			case R.id.tv_videolevel_HD:
			case R.id.tv_videolevel_SD:
				// showSetVideoLevel sets these tags before the panel becomes visible. The level is
				// sent as the enum ordinal, the same int form getVideoLevel is compared against.
				VideoLevel videoLevel = (VideoLevel) v.getTag();
				LiveControlImpl.getInstance().startSetVideoLevel(videoLevel.ordinal());
				mVideoLevelView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			
		}
	};
	
	// Maps each PTZ button to a PTZOption and starts movement on ACTION_DOWN. ACTION_UP or
	// ACTION_CANCEL stops it, so a cancelled gesture also stops the camera. These buttons show
	// only when a stream is bound, which mVideoStreamInfo.ID relies on. Returning false lets the
	// view's own touch handling run too.
	private OnTouchListener mPTZTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			int viewID = v.getId();
			PTZOption option = null;
			switch (viewID) {
			case R.id.iv_video_direct_left:
				option = PTZOption.left;
				break;
			case R.id.iv_video_direct_right:
				option = PTZOption.right;
				break;
			case R.id.iv_video_direct_up:
				option = PTZOption.up;
				break;
			case R.id.iv_video_direct_down:
				option = PTZOption.down;
				break;
			case R.id.iv_video_zoomin:
				option = PTZOption.zoomIn;
				break;
			case R.id.iv_video_zoomout:
				option = PTZOption.zoomOut;
				break;
			default:
				break;
			}
			
			if(option != null){
				if(action == MotionEvent.ACTION_DOWN){
					LiveControlImpl.getInstance().startPTZ(mVideoStreamInfo.ID, option);
				}else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
					LiveControlImpl.getInstance().stopPTZ(mVideoStreamInfo.ID, option);
				}
			}			
			return false;
		}
	};
	
	// Implemented by the host to enter or leave fullscreen for the given tile.
	public interface VideoViewCallback{
		void showFullscreen(VideoView videoView, boolean show);
	}
	
	private VideoViewCallback mVideoCallback = null;
	public void setVideoCallback(VideoViewCallback videoCallback){
		mVideoCallback = videoCallback;
	}

	// In fullscreen this shows the inline quality panel; otherwise it opens a centred dialog with
	// the same three options and a back button. In both, the button whose VideoLevel ordinal
	// equals the current level is selected; any other level value selects none.
	private void showSetVideoLevel(){		
		int videoLevel = LiveControlImpl.getInstance().getVideoLevel();
		CRLog.debug(TAG, "showSetVideoLevelDialog VideoLevel:" + videoLevel);		
		if(mFullscreenIV.isSelected()){
			View udView = findViewById(R.id.tv_videolevel_UD);
			View hdView = findViewById(R.id.tv_videolevel_HD);
			View sdView = findViewById(R.id.tv_videolevel_SD);
			udView.setTag(VideoLevel.UD);
			hdView.setTag(VideoLevel.HD);
			sdView.setTag(VideoLevel.SD);
			
			udView.setSelected(VideoLevel.UD.ordinal() == videoLevel);
			hdView.setSelected(VideoLevel.HD.ordinal() == videoLevel);
			sdView.setSelected(VideoLevel.SD.ordinal() == videoLevel);
			mVideoLevelView.setVisibility(View.VISIBLE);			
		}else{
			mVideoLevelView.setVisibility(View.GONE);
			final Dialog videoLevelDialog = new Dialog(getContext(), R.style.CustomProgressDialog);
			LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(
					R.layout.layout_videolevel_dailog, null);
			// Back only dismisses the dialog. Every other button carries a VideoLevel tag, sends
			// its ordinal and then dismisses.
			OnClickListener dialogClickListener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v.getId() == R.id.tv_goback){
						videoLevelDialog.dismiss();
					}else{
						VideoLevel videoLevel = (VideoLevel) v.getTag();
						LiveControlImpl.getInstance().startSetVideoLevel(videoLevel.ordinal());
						videoLevelDialog.dismiss();
					}					
				}
			};
			
			View udView = view.findViewById(R.id.tv_videolevel_UD);
			View hdView = view.findViewById(R.id.tv_videolevel_HD);
			View sdView = view.findViewById(R.id.tv_videolevel_SD);
			TextView tv_goback  =(TextView) view.findViewById(R.id.tv_goback);
			
			udView.setSelected(VideoLevel.UD.ordinal() == videoLevel);
			hdView.setSelected(VideoLevel.HD.ordinal() == videoLevel);
			sdView.setSelected(VideoLevel.SD.ordinal() == videoLevel);
			
			udView.setTag(VideoLevel.UD);
			hdView.setTag(VideoLevel.HD);
			sdView.setTag(VideoLevel.SD);
			
            udView.setOnClickListener(dialogClickListener);
            hdView.setOnClickListener(dialogClickListener);
            sdView.setOnClickListener(dialogClickListener);
            tv_goback.setOnClickListener(dialogClickListener);
            videoLevelDialog.setContentView(view);
			
			Window dialogWindow = videoLevelDialog.getWindow();			
			dialogWindow.setGravity(Gravity.CENTER);			
			dialogWindow.setWindowAnimations(R.style.dialogstyle);			
			videoLevelDialog.show();			
		}
		
	}
	
	// Opens a dialog whose radio groups are preset from LiveControlImpl's location and size. Those
	// values index LOCATION_IDS and SIZE_IDS directly, so location must be 0 to 3 and size 0 to 2.
	private void showSubVideoSet(){
		int subVideoLocation = LiveControlImpl.getInstance().getSubStreamLocation();
		int subVideoSize = LiveControlImpl.getInstance().getSubStreamSize();
		CRLog.debug(TAG, "showSubViewoLocation SubStreamLocation:" + subVideoLocation + " SubStreamSize:" + subVideoSize);
		mVideoLevelView.setVisibility(View.GONE);
		final Dialog subVideoDialog = new Dialog(getContext(), R.style.ConfirmDialog);		
		LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.layout_subvideo_dailog, null);
		
		View cancel = view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				subVideoDialog.dismiss();
			}
		});
		
		RadioGroup locationGroup = (RadioGroup) view.findViewById(R.id.subvideo_location);		
		// Checked before the listener is attached, so the preset doesn't send a change back.
		locationGroup.check(LOCATION_IDS[subVideoLocation]);		
		locationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {				
				// Reverse lookup: the checked button's position in LOCATION_IDS is sent as the new
				// location, so the third button sends 2.
				for(int i = 0; i < LOCATION_IDS.length; i++){
					if(checkedId == LOCATION_IDS[i]){
						LiveControlImpl.getInstance().startSetSubStreamLocation(i);
						break;
					}
				}		
			}
		});
		
		RadioGroup sizeGroup = (RadioGroup) view.findViewById(R.id.subvideo_size);
		sizeGroup.check(SIZE_IDS[subVideoSize]);		
		sizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for(int i = 0; i < SIZE_IDS.length; i++){
					if(checkedId == SIZE_IDS[i]){
						LiveControlImpl.getInstance().startSetSubStreamSize(i);
						break;
					}					
				}
			}
		});
		
		subVideoDialog.setContentView(view);
		subVideoDialog.show();
		
	}
	
	// Any level that is neither UD's nor HD's ordinal is shown as SD.
	public void updateVideoLevel(){
		int videoLevel = LiveControlImpl.getInstance().getVideoLevel();
		int id = R.string.SD;
		if(VideoLevel.UD.ordinal() == videoLevel)
			id = R.string.UD;
		else if(VideoLevel.HD.ordinal() == videoLevel)
			id = R.string.HD;
		
		mVideoLevelTV.setText(id);
	}
	
	// Opens the brightness dialog for the bound stream; without a stream it does nothing.
	private void showVideoSet(){
		if(mVideoStreamInfo != null){
			VideoSetDialog dialog = new VideoSetDialog(getContext(), mVideoStreamInfo.ID);
			dialog.show();
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		showVideoOption(!mShowVideoOption);
		return super.onTouchEvent(event);
	}

	// Hands the bound stream, possibly null, to LiveControlImpl so it can drop that stream's video
	// data.
	public void destroy() {
		LiveControlImpl.getInstance().clearVideoData(mVideoStreamInfo);
	}

	@Override
	public void setVisibility(int visibility) {
		CRLog.debug(TAG, "setVisibility:"+visibility);
		if(mVideoStreamInfo != null)
			mVideoSV.setVisibility(visibility);
		super.setVisibility(visibility);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		int subSize = LiveControlImpl.getInstance().getSubStreamSize();
		// The sub preview scale grows with the size setting: size 0 gives 4/15, 1 gives 5/15, 2
		// gives 6/15. Example: w 1080, h 608 and size 1 give 360 by 202 after truncation.
		float scale = (subSize + 4) / 15.f;
		int subW = (int) (w * scale);
		int subH = (int) (h * scale);
		logger.info(("CMD_SET_DEFAULT_STREAM  w ==  "+w+")(h == "+h+")(oldw ==" + oldw + ")(oldh" +oldh+ ")(subW == " + subW + ")(subH == " +subH));
		mVideoSV.updateVideoSize(w, h);
		mSubVideoSV.updateVideoSize(subW, subH);
	}
	
	
	
	// Sets up the overlay WebView with JavaScript, DOM storage, databases and an app cache in the
	// app's private app_cache directory. It also fits a wide viewport to the overview, refuses
	// mixed HTTP content on Lollipop and later, and appends "livecontrol" directly to the default
	// user agent.
	private void initWebView() {
		webView.setWebViewClient(new MyWebViewClient());
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);

		String cache =  LiveControlApplication.getContext().getDir("app_cache",Context.MODE_PRIVATE).getPath();
		webView.getSettings().setAppCachePath(cache);
		
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDatabaseEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		
		String ua = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(ua + "livecontrol");

		
		webView.getSettings().setBuiltInZoomControls(true);    // 设置是否支持缩放
		
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		// 扩大比例的缩放
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
	}

	
	// Logs page events and decides which navigations the WebView may follow.
	private class MyWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			logger.info("weburl  shouldOverrideUrlLoading url== "+url);
			return true;
		}
		
		public void onPageFinished(WebView view, String url) { //网页加载完成
			logger.info("weburl onPageFinished  url == "+url);
			super.onPageFinished(view, url);
		}
		
		
		@Override
		public void onLoadResource(WebView view, String url) {
			logger.info("weburl onLoadResource  url == "+url+" "+this);
			super.onLoadResource(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			logger.info("weburl onPageStarted  url == "+url+" "+this);
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// reject pages whose certificate is invalid
			handler.cancel();
			logger.info("weburl onReceivedSslError   error="+error);
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			logger.info("weburl  onReceivedHttpError  )(errorResponse == "+errorResponse.getStatusCode());
		}
		
		
	}

}

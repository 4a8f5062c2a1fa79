/*
 * Runs one live-control screen: it enters the live room held in the static mPreEnterLiveInfo,
 * shows one large video and up to two small ones, and lets the user start, pilot, pause, end and
 * switch streams. Events from LiveControlImpl and LiveMgrImpl, and the activity's own delayed
 * messages, all go through one Handler.Callback. That callback is registered with both managers in
 * onCreate and removed in onDestroy. A user action usually sends a request (often an
 * HttpLiveManager call first, then a LiveControlImpl call) and opens a progress dialog. A reply
 * event later hides the dialog and refreshes mPreEnterLiveInfo from the server, after which
 * updateLiveInfo and updateStream redraw the views from that shared state.
 */
package com.alverio.livecontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerex.log.CRLog;
import com.qualerex.tool.AndroidTools;
import com.alverio.livecontrol.app.Constants;
import com.alverio.livecontrol.control.ErrCodeUtils;
import com.alverio.livecontrol.control.LiveControlImpl;
import com.alverio.livecontrol.control.LiveControlImpl.VideoDataCallback;
import com.alverio.livecontrol.control.LiveMgrImpl;
import com.alverio.livecontrol.control.RSP_ERR_DEF;
import com.alverio.livecontrol.manager.HttpLiveManager;
import com.alverio.livecontrol.manager.HttpLiveManager.OnResultListener;
import com.alverio.livecontrol.model.LiveInfo;
import com.alverio.livecontrol.model.LiveInfo.LiveStatus;
import com.alverio.livecontrol.model.StreamInfo;
import com.alverio.livecontrol.share.SharePopWindow;
import com.alverio.livecontrol.view.TitleView;
import com.alverio.livecontrol.view.VideoView;
import com.alverio.livecontrol.view.VideoView.VideoViewCallback;
import com.alverio.livecontrol.view.WrapContentHeightViewPager;
import com.alverio.tool.BoxInfo;
import com.alverio.tool.CustomProgressDialog;
import com.alverio.tool.LiveControlTool;
import com.alverio.tool.LiveControlTool.ConfirmDialogCallback;
import com.alverio.tool.LiveControlTool.YesDialogCallback;
import com.alverio.tool.ToastUtil;
import com.alverio.tool.Utils;
import com.umeng.socialize.UMShareAPI;
import com.torvodex.common.httpmodule.HttpModuleManager;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * The activity is set as the callback of every VideoView in initResource and registers itself with
 * LiveControlImpl for media data between onStart and onStop.
 */
@SuppressLint({ "InflateParams", "InlinedApi", "CutPasteId" })
public class LiveControlActivity extends BaseActivity implements VideoViewCallback, VideoDataCallback {
	public  Logger logger = Logger.getLogger(LiveControlActivity.class);
	private static final String TAG = "LiveControlActivity";
	// Sent with a 10000 ms delay after each stream switch, so the progress dialog closes even when
	// no switch reply arrives.
	private static final int MSG_HIDE_PROCESS_DIALOG = 0x1;
	private Context mContext;
	// These codes share one switch in mCallback with the LiveControlImpl and LiveMgrImpl event
	// codes, so each must differ from every one of those.
	private static final int MSG_LIVEINFO_SHAFE = 2328;
	private static final int MSG_IS_STAR_BEGANWAITING = 2329;
	private static final int MSG_IS_CLOSE_BEGANWAITING = 2330;
	private static final int MSG_TO_DOING = 2331;
	// Carries a retry of the live info sync: arg1 is the retry count and arg2 the isOneOrAll mode
	// passed on to updateLiveBySyn.
	private static final int MSG_GET_LIVEINFO = 2332;
	private WrapContentHeightViewPager mSubVideoPager;// 小窗口视频
	// Holds exactly the two small VideoViews added in initResource; updateStream and the pager
	// adapter index it at 0 and 1 only.
	private ArrayList<VideoView> mSubVideoViews = new ArrayList<VideoView>();
	// Sub stream count saved by the last updateStream and read by the adapter's getCount.
	private int mSubStreamCount = 0;
	// Must be set before this activity starts, since onCreate passes it to enterLive and many
	// handlers dereference it without a null check. The sync methods replace it with the server's
	// copy once that copy is newer.
	public static LiveInfo mPreEnterLiveInfo = null;// 当前直播信息
	// 视图控件
	private TitleView mTitlebarView = null;// 标题栏
	private VideoView mMainVideoView = null;// 大窗口视频
	private View mVideoOptionView = null;// 视图操作
	private View mLiveInfoView = null;// 直播信息显示
	private View mMoreView = null;// 视图右上角的更多功能按钮
	private View mVideoSwitchView = null;// 视图上的视频切换按钮
	private TextView mConnectStateTV = null;// 设备的连接信息
	private View mScreenShareView = null;// 电脑屏幕直播说明入口
	private LinearLayout mSubDotView = null;// 小屏视频切换
	private TextView mStopLiveTV = null;// 停止直播按钮
	private View mSwitchMainIV = null;// 主码流切换按钮
	private View mSwitchMainTV = null;// 主码流切换按钮文字
	private View mSwitchSubTV = null;// 辅码流切换按钮文字
	private View mModeSigleTV = null;// 单码流模式按钮文字
	private View mMode1V1TV = null;// 主辅流模式按钮文字
	
	// 水波纹
	private CustomProgressDialog mDialog;
	// Handles every message on the main thread through mMainHandler. It returns false, so the
	// Handler's own handleMessage also runs, which does nothing for this plain Handler.
	private Handler.Callback mCallback = new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			 // Opens the share popup over the content root; the progress dialog made here is
			 // handed to the popup and dismissed again in onResume.
			 case MSG_LIVEINFO_SHAFE: {
					LiveControlTool.shareLiveInfo(LiveControlActivity.this,mPreEnterLiveInfo);
					 mDialog = CustomProgressDialog.createDialog(LiveControlActivity.this);
	                SharePopWindow popWindow = new SharePopWindow (LiveControlActivity.this,mPreEnterLiveInfo,mDialog);
	    				popWindow.showPopupWindow(findViewById(android.R.id.content));
				      }
	                break;
				case MSG_HIDE_PROCESS_DIALOG:
					LiveControlTool.hideProcessDialog(LiveControlActivity.this);
					break;
				case LiveControlImpl.EVENT_LIVEINFO_CHANGED: {// 视图待机 or 正在直播
					updateLiveInfo();
				}
					break;
					
				// Each retry runs updateLiveBySyn with the count and mode the message carries.
				case MSG_GET_LIVEINFO:{
					updateLiveBySyn(msg.arg1,msg.arg2);
				}
					break;
				case LiveMgrImpl.EVENT_GET_DEV_INFO_SUCCESS: { // 盒子信息
					updateBoxInfo();
				}
					break;
				// Both insertion toggles refresh by update time (mode 0), since a toggle changes
				// that value rather than the status time.
				case MSG_IS_CLOSE_BEGANWAITING: // 插播
				{
					updateLiveBySubjectId(0);
				}
					break;
				case MSG_IS_STAR_BEGANWAITING: // 插播
				{
					updateLiveBySubjectId(0);
				}
					break;
					
				// Only a Bundle in msg.obj opens the web page; its "url" and "title" strings are
				// passed on unchanged, and any other object is ignored.
				case MSG_TO_DOING: // 打开网页
				{
					 if (msg.obj instanceof Bundle) {
				       	  Bundle bundle = (Bundle) msg.obj;
				       	  Intent intent = new Intent();
				       	  intent.setClass(LiveControlActivity.this, WebShowActivity.class);
				       	  intent.putExtra(WebShowActivity.CURRENTURL, bundle.getString("url"));
				       	  intent.putExtra(WebShowActivity.TITLE, bundle.getString("title"));
				       	  startActivity(intent);
				         }
					break;
				}
					
				case LiveControlImpl.EVENT_LIVE_DISCONNECT: // 直播会激流服务器断掉
				{
					// The screen closes only if the link is still down when the message is
					// handled, so a link that comes back before then keeps it open.
					if (false == LiveControlImpl.getInstance().isLiveConnect()) {
						ToastUtil.showToast(R.string.live_disconnect, Toast.LENGTH_LONG);
						finish();
					}
					break;
				}

				case LiveControlImpl.EVENT_END_LIVE_SUCCESS: { // 开始直播 or 结束直播 应答
					// A pilot end is reported to the server with getLiveEnd, and only after that
					// answer is the local info refreshed by update time.
					if (Utils.isBooleanStr(mPreEnterLiveInfo.getPilotFlag())) {
						LiveControlTool.hideProcessDialog(LiveControlActivity.this);
						HttpLiveManager.getInstance().getLiveEnd("" + mPreEnterLiveInfo.getID(), new OnResultListener() {
							@Override
							public void onResult(Object result) {
								updateLiveBySubjectId(0);
							}
						});
					} else {
						
						// close_state is set only by the pause button, so this reply belongs to a
						// pause. It is cleared here so the next EVENT_END_LIVE_SUCCESS is treated as a normal
						// end.
						if (close_state) {
							LiveControlTool.hideProcessDialog(LiveControlActivity.this);
							updateLiveBySubjectId(1);
							close_state = false;

						} else {
							// A normal end reply closes the screen only when the local status is
							// Started; in any other status the reply does nothing here.
							if (mPreEnterLiveInfo.getStatus().equals(LiveStatus.Started)) {
								endLiveRslt(true);
								LiveMgrImpl.getInstance().startGetLivelist(1, LiveInfo.COMMON_STR);
							}
						}
					}
					break;
				}
				case LiveControlImpl.EVENT_END_LIVE_FAIL: { // 结束直播
					// A failed end of a started live still quits and closes the screen through
					// endLiveRslt(false); a failed pilot end shows a toast and keeps the screen.
					if (mPreEnterLiveInfo.getStatus().equals(LiveStatus.Started)) {
						endLiveRslt(false);
					} else {
						if (Utils.isBooleanStr(mPreEnterLiveInfo.getPilotFlag())) {
							ToastUtil.showToast(R.string.live_end_fail_trying, Toast.LENGTH_LONG);
						}
					}
					break;
				}

				case LiveControlImpl.EVENT_START_LIVE_FAIL: { // 开始直播失败
					// msg.obj is cast to RSP_ERR_DEF, so the manager must send the error code as
					// the object of this event.
					ErrCodeUtils.showErrTaost(getApplicationContext(), R.string.live_start_fail, (RSP_ERR_DEF) msg.obj);
					LiveControlTool.hideProcessDialog(LiveControlActivity.this);
					updateLiveBySubjectId(0);
					break;
				}
				
				case LiveControlImpl.EVENT_SET_DEFAULT_STREAM_SUCCESS:
				case LiveControlImpl.EVENT_SET_DEFAULT_STREAM_FAIL: { // 设置主码流 or 辅码流
					CRLog.debug(TAG, "SET_DEFAULT_STREAM rsp hideProcessDialog");
					LiveControlTool.hideProcessDialog(LiveControlActivity.this);
				}
					break;

				case LiveMgrImpl.EVENT_ENTER_LIVE_FAIL: { // 进入直播间失败
					showEnterLiveFail((RSP_ERR_DEF) msg.obj);
				}
					break;

				// 流变化
				case LiveControlImpl.EVENT_STREAM_CHANGED: {
					// mLiceConnecting is set only when onCreate found no live connection, so the
					// connecting dialog is hidden here once and later stream changes leave other
					// dialogs open.
					if (mLiceConnecting) {
						LiveControlTool.hideProcessDialog(LiveControlActivity.this);
						mLiceConnecting = false;
					}
					updateStream();
				}
					break;

				case LiveControlImpl.EVENT_GET_VIDEO_STREAM_SUCCESS: {
					if (mLiceConnecting) {
						LiveControlTool.hideProcessDialog(LiveControlActivity.this);
						mLiceConnecting = false;
					}
					break;
				}

				case LiveControlImpl.EVENT_LOGIN_LIVE_SUCCESS: { // 登录成功
					CRLog.debug(TAG, "login success");
					LiveControlTool.hideProcessDialog(LiveControlActivity.this);
					mLiceConnecting = false;
					// Registers for media data again after a login, which may come after an
					// earlier unregister in onStop.
					LiveControlImpl.getInstance().registerMediaDataCallback(LiveControlActivity.this);
				}
					break;
				case LiveControlImpl.EVENT_SCREENSHARE_CONNECTED: { // 屏幕共享提示
					String strPrompt  = getString(R.string.screenshare_prompt1);
					// The second part of the prompt is added only when more than one sub stream
					// exists, for example two sub streams give both parts.
					if (LiveControlImpl.getInstance().getSubStreamInfos().size() > 1) {
						strPrompt += getString(R.string.screenshare_prompt2);
					}
					ToastUtil.showToast(strPrompt, Toast.LENGTH_LONG);
				}
					break;
				case LiveControlImpl.EVENT_VIDEOLEVEL_CHANGED: { // 视频状态更新
					mMainVideoView.updateVideoLevel();
				}
					break;

				case LiveControlImpl.EVENT_START_LIVE_SUCCESS: {
					LiveControlTool.hideProcessDialog(LiveControlActivity.this);
					// After a start reply, a pilot refreshes by update time (0) and a normal live by
					// status time (1), the same split used for EVENT_END_LIVE_SUCCESS.
					if (Utils.isBooleanStr(mPreEnterLiveInfo.getPilotFlag())) {
						updateLiveBySubjectId(0);
					} else {
						updateLiveBySubjectId(1);
					}
					break;
				}
			}
			// Returning false lets the Handler run its own handleMessage as well.
			return false;
		}
	};
	
	// Created while the activity is being constructed on the main thread, so every posted runnable
	// and message runs there.
	private Handler mMainHandler = new Handler(mCallback);
	private PagerAdapter mSubVideoPageAdapter = new PagerAdapter() {
		// At least one page is always reported, so the pager shows one empty small window when
		// there is no sub stream. The size is the one updateStream last saw, so the pager never sees
		// it change before notifyDataSetChanged, and at most the two small windows it fills.
		public int getCount() {
			int subSize = Math.min(mSubStreamCount, mSubVideoViews.size());
			if(subSize<=0){
				subSize = 1;
			}
			return subSize;
		}

		// instantiateItem returns the VideoView itself as the page key, so a page matches only its
		// own view.
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// The default keeps every page where it is, so notifyDataSetChanged reuses the two
		// VideoViews and updateStream only changes the stream each one shows.
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		// position is at most 1 because getCount never exceeds the list size of 2, so the get
		// cannot go out of range.
		public void destroyItem(View container, int position, Object object) {
			ViewPager viewPager = (ViewPager) container;
			VideoView videoView = mSubVideoViews.get(position);
			viewPager.removeView(videoView);
		}

		// Adds the page's reused VideoView at full size; since the views are never recreated, a
		// view must be removed by destroyItem before it can be added again.
		public Object instantiateItem(View container,int position) {
			ViewPager viewPager = (ViewPager) container;
			VideoView videoView = mSubVideoViews.get(position);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			viewPager.addView(videoView, params);
			return videoView;
		}
	};

	// Marks the dot whose index equals the selected page; every child of mSubDotView is cast to
	// ImageView, so the layout must hold only images there.
	private OnPageChangeListener mSubVideoPageChangeListener = new OnPageChangeListener() {
		public void onPageSelected(int position) {
			final int size = mSubDotView.getChildCount();
			for (int i = 0; i < size; i++) {
				ImageView img = (ImageView) mSubDotView.getChildAt(i);
				img.setImageResource(position == i ? R.drawable.dot_select : R.drawable.dot_normal);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	/** 从服务器同步自己维护的直播信息，isOneOrAll 为 1 时比较状态变更时间，否则比较更新时间 */
	private void updateLiveBySubjectId(final int isOneOrAll) {
		// Asks the server for this subject's live and compares it with the local copy. In mode 1
		// it compares status update times: with local 1700 and server 1650 the difference is 50,
		// which is at least 0, so a retry is scheduled in 500 ms with count 1; with server 1800
		// the difference is -100 and the server copy is adopted. Mode 0 does the same with
		// compareTo on update times, retrying while the server value is not greater.
		LiveMgrImpl.getInstance().startGetLiveBySubjectId(mPreEnterLiveInfo.getSubjectId(), new OnResultListener() {             
			@Override
			public void onResult(Object result) {
				// An answer that comes after onDestroy starts no new retry on the closed screen.
				if(result instanceof LiveInfo && !isDestroyed()){
					LiveInfo liveInfo = (LiveInfo) result;
				   
				   if(isOneOrAll==1){
					   // Long.parseLong throws NumberFormatException if either status time is null
					   // or not a whole number.
					   Long time_location = Long.parseLong(mPreEnterLiveInfo.getStatusUpdateTime());//自己维护的修改时间 
					   Long time_server = Long.parseLong(liveInfo.getStatusUpdateTime());              //服务器的变更时间
					   
					   logger.info("updateLiveInfo  服务器的变更时间  time_server == " + time_server +")(自己维护的修改时间  time_location== "+ time_location
								+ ")(相差时间 == "+(time_location-time_server));
					   
					   
					   if((time_location - time_server) >= 0){
						   logger.info("updateLiveInfo  同步失败再同步一次 ");
						   // Removing any pending retry first keeps at most one MSG_GET_LIVEINFO
						   // queued.
						   mMainHandler.removeMessages(MSG_GET_LIVEINFO);
						   Message msg = new Message();
						   msg.what = MSG_GET_LIVEINFO;
						   msg.arg1 = 1;
						   msg.arg2 = isOneOrAll;
						   mMainHandler.sendMessageDelayed(msg, 500);
						}else{
						   mPreEnterLiveInfo = (LiveInfo) result;
						   mMainHandler.removeMessages(MSG_GET_LIVEINFO);
						   // Adopting the server copy and then redrawing through
						   // EVENT_LIVEINFO_CHANGED makes the screen show the server state.
						   mMainHandler.sendEmptyMessage(LiveControlImpl.EVENT_LIVEINFO_CHANGED);
						}
				   }else{
					   // i is 0 or less when the server's update time is not greater than the
					   // local one, which means the server has not seen the change yet.
					   int i = liveInfo.getUpdateTime().compareTo(mPreEnterLiveInfo.getUpdateTime());
					   
					   logger.info("updateLiveInfo  服务器的变更时间  liveInfo == " + liveInfo.getUpdateTime() +")(自己维护的修改时间  mPreEnterLiveInfo== "+ mPreEnterLiveInfo.getUpdateTime()
								+ ")(i == "+(i));
						
					    if(i<=0){
						   logger.info("updateLiveInfo  同步失败再同步一次 ");
						   mMainHandler.removeMessages(MSG_GET_LIVEINFO);
						   Message msg = new Message();
						   msg.what = MSG_GET_LIVEINFO;
						   msg.arg1 = 1;
						   msg.arg2 = isOneOrAll;
						   mMainHandler.sendMessageDelayed(msg, 500);
					    }else{
						   mPreEnterLiveInfo = (LiveInfo) result;
						   mMainHandler.removeMessages(MSG_GET_LIVEINFO);
						   mMainHandler.sendEmptyMessage(LiveControlImpl.EVENT_LIVEINFO_CHANGED);
					     }
				         }
				}
				
			}
		});
	}
	
	/** 重试同步直播信息，times 为已重试次数，超过 200 次停止 */
		private void updateLiveBySyn(final int times,final int isOneOrAll) {
			// Repeats the same comparison as updateLiveBySubjectId but counts attempts. The first
			// retry arrives with times 1, each failure sends times + 1, and the call with times
			// 201 stops instead of scheduling again. That gives at most 201 retries, each 500 ms
			// after the previous answer, about 100 s of delays in all.
			LiveMgrImpl.getInstance().startGetLiveBySubjectId(mPreEnterLiveInfo.getSubjectId(), new OnResultListener() {             
				@Override
				public void onResult(Object result) {
					if(result instanceof LiveInfo && !isDestroyed()){
						LiveInfo liveInfo = (LiveInfo) result;
					   
					   if(isOneOrAll==1){
						   Long time_location = Long.parseLong(mPreEnterLiveInfo.getStatusUpdateTime());//自己维护的修改时间 
						   Long time_server = Long.parseLong(liveInfo.getStatusUpdateTime());              //服务器的变更时间
						   
						   logger.info("updateLiveInfo  服务器的变更时间  time_server == " + time_server +")(自己维护的修改时间  time_location== "+ time_location
									+ ")(相差时间 == "+(time_location-time_server));
						   
						   
						   if((time_location - time_server) >= 0){
							   logger.info("updateLiveInfo  同步失败再同步一次 ");
							   // Once the limit is passed no retry is queued, so mPreEnterLiveInfo
							   // keeps the local copy.
							   if(times>200){
								   mMainHandler.removeMessages(MSG_GET_LIVEINFO);
							   }else{
							   Message msg = new Message();
							   msg.arg1 = times + 1;
							   msg.what = MSG_GET_LIVEINFO;
							   msg.arg2 = isOneOrAll;
							   mMainHandler.sendMessageDelayed(msg, 500);
							   }
							}else{
							   // Once the server copy is adopted, EVENT_LIVEINFO_CHANGED redraws the state
							   // from it.
							   mPreEnterLiveInfo = (LiveInfo) result;
							   mMainHandler.sendEmptyMessage(LiveControlImpl.EVENT_LIVEINFO_CHANGED);
							   mMainHandler.removeMessages(MSG_GET_LIVEINFO);
							}
					   }else{
						   // Same rule as mode 0 in updateLiveBySubjectId: a retry follows unless
						   // the server's update time compares greater.
						   int i = liveInfo.getUpdateTime().compareTo(mPreEnterLiveInfo.getUpdateTime());
						   
						   logger.info("updateLiveInfo  服务器的变更时间  liveInfo == " + liveInfo.getUpdateTime() +")(自己维护的修改时间  mPreEnterLiveInfo== "+ mPreEnterLiveInfo.getUpdateTime()
									+ ")(i == "+(i));
							
						    if(i<=0){
							   logger.info("updateLiveInfo  同步失败再同步一次 ");
							   
							   if(times>200){
								   mMainHandler.removeMessages(MSG_GET_LIVEINFO);
							   }else{
								   Message msg = new Message();
								   msg.arg1 = times + 1;
								   msg.what = MSG_GET_LIVEINFO;
								   msg.arg2 = isOneOrAll;
								   mMainHandler.sendMessageDelayed(msg, 500);
							   }
						    }else{
							   mPreEnterLiveInfo = (LiveInfo) result;
							   mMainHandler.sendEmptyMessage(LiveControlImpl.EVENT_LIVEINFO_CHANGED);
							   mMainHandler.removeMessages(MSG_GET_LIVEINFO);
						     }
					         }
					}
					
				}
			});
		}
	
	// Shown while an insertion video is playing; its button stops the insertion.
	private LinearLayout ln_close_began_to_call_waiting;// 插播视图状态
	// Shown while no insertion video is playing; its button starts one.
	private LinearLayout ln_star_began_to_call_waiting;// 待机视图状态
	private LinearLayout ln_live_state_info_beagin;// 待机视图状态
	// True only while the connecting dialog opened by onCreate is up; the first stream change,
	// stream success or login success clears it.
	private boolean mLiceConnecting = false;

	// An instance recreated with saved state finishes at once without building the screen or
	// entering the live; only a fresh start uses mPreEnterLiveInfo.
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.info("livelogin  savedInstanceState == " +  savedInstanceState);
		if (savedInstanceState != null) {
			finish();
		} else {
			// requestWindowFeature must come before setContentView, or the window rejects the
			// feature.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 屏幕一直不息屏
			setContentView(R.layout.activity_livecontrol);
			initResource();
			// 覆盖media stream音量调节控制
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// 进入直播间
			if (!enterLive(mPreEnterLiveInfo)) {
				// Posted so the failure dialog opens after onCreate returns and the window exists.
				mMainHandler.post(new Runnable() {
					public void run() {
						showEnterLiveFail(RSP_ERR_DEF.RSP_SEND_FAIL);
					}
				});
			}
			
			// 设备连接状态
			mMainHandler.post(new Runnable() {
				public void run() {
					if (false == LiveControlImpl.getInstance().isLiveConnect()) {
						LiveControlTool.showProcessDialog(LiveControlActivity.this,
								getString(R.string.live_connecting));
						mLiceConnecting = true;
					}
				}
			});

			// Draws the current state once before the callbacks are registered; later changes
			// arrive as events through mCallback.
			updateBoxInfo();
			updateLiveInfo();
			updateStream();

			// 注册消息回调
			LiveControlImpl.getInstance().registerMsgCallback(mCallback);
			LiveMgrImpl.getInstance().registerMsgCallback(mCallback);
		}
	}

	// Must run before any update method, since they all use the views found here. mVideoSwitchView
	// and mSwitchMainIV are looked up by the same id, so both name one view; updateStream sets its
	// visibility through one and its enabled state through the other.
	private void initResource() {
		mContext = this;
		mTitlebarView = (TitleView) findViewById(R.id.view_titlebar);
		mVideoOptionView = findViewById(R.id.view_live_option);
		mLiveInfoView = findViewById(R.id.view_live_state_info);
		mConnectStateTV  = (TextView) findViewById(R.id.tv_device_connect_state);
		mVideoSwitchView = findViewById(R.id.iv_video_switch);
		mMoreView = findViewById(R.id.titlebar_iv_right);
		mStopLiveTV = (TextView) findViewById(R.id.tv_stop_live);
		mSwitchMainIV = findViewById(R.id.iv_video_switch);
		mSwitchMainTV = findViewById(R.id.tv_video_switch_main);
		mSwitchSubTV = findViewById(R.id.tv_video_switch_sub);
		mModeSigleTV = findViewById(R.id.tv_mode_single);
		mMode1V1TV = findViewById(R.id.tv_mode_1v1);
		mScreenShareView = findViewById(R.id.tv_screenshare);
		mSubDotView = (LinearLayout) findViewById(R.id.view_sub_dot);
		// 初始化视频控件
		mMainVideoView = (VideoView) findViewById(R.id.view_main_video);
		mMainVideoView.setBMainLiveVideo(true);
		// Exactly two small windows are created; the pager never shows more than these two.
		mSubVideoViews.add(new VideoView(this));
		mSubVideoViews.add(new VideoView(this));
		mSubVideoPager = (WrapContentHeightViewPager) findViewById(R.id.sub_video_viewpager);
		mSubVideoPager.setPageMargin(AndroidTools.dip2px(this, 2));
		mSubVideoPager.setAdapter(mSubVideoPageAdapter);
		mSubVideoPager.setOnPageChangeListener(mSubVideoPageChangeListener);
		mSubVideoPager.setCurrentItem(0);
		
		ln_close_began_to_call_waiting = (LinearLayout) findViewById(R.id.ln_close_began_to_call_waiting);// 插播视图状态
		ln_star_began_to_call_waiting = (LinearLayout) findViewById(R.id.ln_star_began_to_call_waiting);// 待机视图状态
		ln_live_state_info_beagin = (LinearLayout) findViewById(R.id.ln_live_state_info_beagin);// 待机视图状态
		// 设置监听
		mMainVideoView.setVideoCallback(this);
		for (VideoView videoView : mSubVideoViews) {
			videoView.setVideoCallback(this);
		}
	}
	
	
	// Returns whether the enter request was sent. With no live under control, the request goes out
	// now and its result is returned. With the same live already under control, nothing is sent
	// and true is returned. With another live, that live is quit, true is returned at once, and
	// the enter request is sent 1000 ms later, where a send failure opens the failure dialog
	// instead.
	private boolean enterLive(final LiveInfo info) {
		boolean isSendRslt = true;
		final LiveInfo cLive = LiveControlImpl.getInstance().getControlingLive();
		if (null == cLive) { 
			isSendRslt = LiveMgrImpl.getInstance().startEnterLive(info);
		}else {
			if (null != cLive) {
				if (cLive.ID == info.ID) {
					return isSendRslt;
				} else {
					LiveControlImpl.getInstance().startQuitLive();
				}
			}
			mMainHandler.postDelayed(new Runnable() {
				public void run() {
					if (false == LiveMgrImpl.getInstance().startEnterLive(info)) {
						showEnterLiveFail(RSP_ERR_DEF.RSP_SEND_FAIL);
					}
				}
			}, 1000);
		}
		return isSendRslt;
	}


	@Override
	protected void onStart() {
		super.onStart();
		CRLog.debug(TAG, "onStart:" + this);
		// Media data is received only between onStart and onStop. EVENT_LOGIN_LIVE_SUCCESS registers it again
		// after a login.
		LiveControlImpl.getInstance().registerMediaDataCallback(this);
	}

	// Dismisses the dialog created when sharing opened, so it does not stay up after returning to
	// this screen.
	@Override
	protected void onResume() {
		super.onResume();
		logger.info("livelogin  onResume() ");
		if(mDialog != null){
			mDialog.dismiss();
		}	
	}

	// The decoder surface is cleared before the media callback is removed, so no frames are drawn
	// while the screen is stopped.
	@Override
	protected void onStop() {
		super.onStop();
		CRLog.debug(TAG, "onStop:" + this);
		LiveControlImpl.getInstance().clearMediaDecoderSurface();
		LiveControlImpl.getInstance().unregisterMediaDataCallback(this);
	}

	// Both managers stop delivering events before teardown, and any queued sync retry is dropped
	// so none runs after destroy.
	@Override
	protected void onDestroy() {
		LiveControlImpl.getInstance().unregisterMsgCallback(mCallback);
		LiveMgrImpl.getInstance().unregisterMsgCallback(mCallback);
		logger.info("livelogin  onDestroy() ");
		LiveControlTool.hideProcessDialog(this);
		mMainHandler.removeMessages(MSG_GET_LIVEINFO);
		super.onDestroy();
	}

	// Dispatches clicks by view id; ids not listed here are ignored.
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.tv_screenshare: {
			Intent intent = new Intent(this, WebShowActivity.class);
			// The page address is the configured base URL with a fixed path appended.
			intent.putExtra(WebShowActivity.CURRENTURL, HttpModuleManager.getInstance().getConfig().getBaseUrl() + "/Moos/static/director/index.html#/projection");
			intent.putExtra(WebShowActivity.TITLE, getString(R.string.how_to_get_the_computer_screen_live));
			startActivity(intent);
		}
			break;
		case R.id.iv_video_switch:
		case R.id.tv_video_switch_main:
			swtchMainStream();
			break;
		case R.id.tv_video_switch_sub:
			swtchSubStream();
			break;
		case R.id.tv_mode_1v1:
			swtch1v1Mode();
			break;
		case R.id.tv_mode_single:
			swtchSigleMode();
			break;
		// The insertion button toggles: it stops the insertion when the local flag reads true and
		// starts one otherwise.
		case R.id.rl_began_to_call_waiting:// 插播切换
			if (Utils.isBooleanStr(mPreEnterLiveInfo.getInsertPlayFlag())) {
				closeBeganCallwaiting();
			} else {
				starBeganCallwaiting();
			}
			break;
		case R.id.rl_begin_to_live:// 直播切换
			showLiveMenu();
			break;
		case R.id.tv_stop_live:
			// A pilot ends directly, while a normal live first offers pause or close through the
			// end options (position 2).
			if (Utils.isBooleanStr(mPreEnterLiveInfo.getPilotFlag())) {
				endLive(Constants.LIVE_TRYING);
			} else {
				initLivePopupWindow(2);
				mLivePopupWindow.showAtLocation(mMoreView, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.titlebar_iv_left:
			finish();
			break;
		case R.id.titlebar_iv_right:
			showMoreMenu();
			break;
		}
	}


	// Toggles the start options: a second tap while the popup is showing only dismisses it.
	private void showLiveMenu() {
		if (null != mLivePopupWindow && mLivePopupWindow.isShowing()) {
			mLivePopupWindow.dismiss();
		} else {
			initLivePopupWindow(1);
			mLivePopupWindow.showAtLocation(mMoreView, Gravity.BOTTOM, 0, 0);
		}
	}


	// 初始化直播选择框
	private PopupWindow mLivePopupWindow;

	// Builds a new popup on every call. Position 1 shows the start options (pilot or live),
	// position 2 the end options (pause or close); any other value leaves only the tap-outside
	// area that dismisses it. Each call replaces mLivePopupWindow, and the click handlers dismiss
	// whichever popup that field holds at the time.
	private void initLivePopupWindow(int position) {
		View contentView = getLayoutInflater().inflate(R.layout.layout_live_pop, null, true);
		if (position == 1) {
			contentView.findViewById(R.id.ln_star_live_state).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.tv_start_pilot).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mLivePopupWindow.dismiss();
					// A running insertion video is stopped before starting, in both the pilot and
					// the live paths.
					if (Utils.isBooleanStr(mPreEnterLiveInfo.getInsertPlayFlag())) {
						closeBeganCallwaiting();
					}
					HttpLiveManager.getInstance().tryLiveStart("" + LiveControlImpl.getInstance().getControlingLive().getID(), new OnResultListener() {
						@Override
						public void onResult(Object result) {
							// The result is unboxed to boolean, so the listener must deliver a
							// non-null Boolean.
							boolean falg = (boolean) result;
							if (falg) {
								showStartLiveConfirm(Constants.LIVE_TRYING);
								// The local flag is set only after the server accepts the pilot,
								// so EVENT_END_LIVE_SUCCESS and updateLiveInfo treat the live as a pilot.
								mPreEnterLiveInfo.setPilotFlag("true");
							}
						}
					});
				}
			});

			contentView.findViewById(R.id.tv_start_live).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mLivePopupWindow.dismiss();
					if (Utils.isBooleanStr(mPreEnterLiveInfo.getInsertPlayFlag())) {
						closeBeganCallwaiting();
					}
					// A normal start needs no server call first; it goes straight to the confirm
					// dialog.
					showStartLiveConfirm(Constants.LIVE_LIVEING);
				}
			});

		} else if (position == 2) {
			contentView.findViewById(R.id.ln_end_live_state).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.tv_pause_live).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Setting close_state before showEndLive makes it show the pause prompt and
					// makes endLive take the pause path.
					close_state = true;
					mLivePopupWindow.dismiss();
					showEndLive();
				}
			});
			contentView.findViewById(R.id.tv_close_live).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing close_state makes the same end flow close the live instead of
					// pausing it.
					close_state = false;
					mLivePopupWindow.dismiss();
					showEndLive();
				}
			});
		}

		contentView.findViewById(R.id.ll_popupwindow_top).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLivePopupWindow.dismiss();
			}
		});

		mLivePopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	// On success the flag is stored as "true" and MSG_IS_STAR_BEGANWAITING refreshes the live
	// info; on failure the flag is stored as "false" and a toast is shown, with no refresh.
	private void starBeganCallwaiting() {
		HttpLiveManager.getInstance().getCallWaitingVideo("" + LiveControlImpl.getInstance().getControlingLive().getID(), new OnResultListener() {
			@Override
			public void onResult(Object result) {
				boolean flag = (boolean) result;
				if(flag){
					mPreEnterLiveInfo.setInsertPlayFlag(flag + "");
					mMainHandler.sendEmptyMessage(MSG_IS_STAR_BEGANWAITING);
				}else{
					Toast.makeText(LiveControlApplication.getContext(), "播放插播视频失败", Toast.LENGTH_SHORT).show();
					mPreEnterLiveInfo.setInsertPlayFlag(flag + "");
				}
			}
		});
	}

	// Only a successful answer changes the local flag and refreshes; a failed one changes nothing
	// and shows nothing.
	private void closeBeganCallwaiting() {
		HttpLiveManager.getInstance().getCloseSpotsVideo("" + LiveControlImpl.getInstance().getControlingLive().getID(), mPreEnterLiveInfo.getSubjectId(), new OnResultListener() {
			@Override
			public void onResult(Object result) {
				boolean flag = (boolean) result;
				if (flag) {
					mPreEnterLiveInfo.setInsertPlayFlag("false");
					mMainHandler.sendEmptyMessage(MSG_IS_CLOSE_BEGANWAITING);
				}
			}
		});
	}
   
	// 显示开始直播确认
	private void showStartLiveConfirm(final int type) {
		// type picks the prompt text: LIVE_LIVEING uses the live text, and every other value uses
		// the pilot text.
		LiveControlTool.showConfirmDialog(this, type == Constants.LIVE_LIVEING ? getString(R.string.confirm_start_live) : getString(R.string.confirm_start_live_trying),
				new ConfirmDialogCallback() {
					@Override
					public void onOk() {
						// The progress dialog opens only when the start request was sent. The
						// reply arrives as EVENT_START_LIVE_SUCCESS or EVENT_START_LIVE_FAIL.
						if (LiveControlImpl.getInstance().startLive()) {
							LiveControlTool.showProcessDialog(LiveControlActivity.this, type == Constants.LIVE_LIVEING ? getString(R.string.live_starting) : getString(R.string.live_starting_trying));
						}
					}

					public void onCancel() {
					}
				});
	}

	/** 切换到主码流 */
	
	private void swtchMainStream() {
		VideoView videoView = (VideoView) mSubVideoPager.getChildAt(mSubVideoPager.getCurrentItem());
		StreamInfo sInfo = videoView.getVideoStreamInfo();
		if (sInfo == null || TextUtils.isEmpty(sInfo.ID)) {
			return;
		}
		String mainStreamID = LiveControlImpl.getInstance().getCurStreamID();
		if (sInfo.ID.equals(mainStreamID)) {
			ToastUtil.showToast(R.string.noneed_switch_main, Toast.LENGTH_SHORT);
		} else {
			if (LiveControlImpl.getInstance().startSetDefaultStream(sInfo.ID)) {
				// Any open dialog is hidden before the switching dialog opens, so only one is up.
				LiveControlTool.hideProcessDialog(this);
				LiveControlTool.showProcessDialog(this, getString(R.string.stream_switching));
				// The earlier timer is removed, so the dialog closes 10000 ms after the latest
				// switch unless an EVENT_SET_DEFAULT_STREAM_SUCCESS or _FAIL reply hides it sooner.
				mMainHandler.removeMessages(MSG_HIDE_PROCESS_DIALOG);
				mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_PROCESS_DIALOG, 10000);
			}
		}
	}

	/** 切换到辅码流 */
	private void swtchSubStream() {
		VideoView videoView = (VideoView) mSubVideoPager.getChildAt(mSubVideoPager.getCurrentItem());
		StreamInfo sInfo = videoView.getVideoStreamInfo();
		if (sInfo == null || TextUtils.isEmpty(sInfo.ID)) {
			return;
		}
		String subStreamID = LiveControlImpl.getInstance().getSubStreamID();
		if (sInfo.ID.equals(subStreamID)) {
			ToastUtil.showToast(R.string.noneed_switch_sub, Toast.LENGTH_SHORT);
		} else {
			if (LiveControlImpl.getInstance().startSetSubStream(sInfo.ID)) {
				LiveControlTool.hideProcessDialog(this);
				LiveControlTool.showProcessDialog(this, getString(R.string.stream_switching));
				mMainHandler.removeMessages(MSG_HIDE_PROCESS_DIALOG);
				mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_PROCESS_DIALOG, 10000);
			}
		}
	}

	/**  切换到主辅流 */
	private void swtch1v1Mode() {
		VideoView videoView = (VideoView) mSubVideoPager.getChildAt(mSubVideoPager.getCurrentItem());
		StreamInfo sInfo = videoView.getVideoStreamInfo();
		if (sInfo == null || TextUtils.isEmpty(sInfo.ID)) {
			return;
		}
		String mainStreamID = LiveControlImpl.getInstance().getCurStreamID();
		if (LiveControlImpl.getInstance().startSetMainSubStream(mainStreamID, sInfo.ID)) {
			LiveControlTool.hideProcessDialog(this);
			LiveControlTool.showProcessDialog(this, getString(R.string.stream_switching));
			mMainHandler.removeMessages(MSG_HIDE_PROCESS_DIALOG);
			mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_PROCESS_DIALOG, 10000);
		}
	}

	/** 切换单码流 */
	private void swtchSigleMode() {
		String mainStreamID = LiveControlImpl.getInstance().getCurStreamID();
		if (LiveControlImpl.getInstance().startSetMainSubStream(mainStreamID, "")) {
			LiveControlTool.hideProcessDialog(this);
			LiveControlTool.showProcessDialog(this, getString(R.string.stream_switching));
			mMainHandler.removeMessages(MSG_HIDE_PROCESS_DIALOG);
			mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_PROCESS_DIALOG, 10000);
		}
	}

	
	// Fullscreen forces landscape and sets FLAG_FULLSCREEN; leaving it forces portrait and clears
	// only that flag bit, keeping the other window flags.
	private void requestFullscreen(boolean fullscreen) {
			//全屏
			if (fullscreen) {
				// 设置横屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// 设置全屏
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(params);
			} else {
				// 设置竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// 退出全屏
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(params);
			}

	}

	// Called by a VideoView when it enters or leaves fullscreen. The pager stops wrapping its
	// height in fullscreen, and swiping stays on only with more than one page outside fullscreen;
	// for example two pages in fullscreen give false, so the dots hide. The title, options and
	// info views hide, and only the view that asked stays visible.
	public void showFullscreen(VideoView videoView, boolean fullscreen) {
		videoView.getLayoutParams().height = fullscreen ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
		videoView.setLayoutParams(videoView.getLayoutParams()); // 更新布局
		mSubVideoPager.setWrapContentHeight(!fullscreen);
		mSubVideoPager.setScrollable((mSubVideoPageAdapter.getCount() > 1 && !fullscreen) ? true : false);
		mSubDotView.setVisibility(mSubVideoPager.isScrollable() ? View.VISIBLE : View.GONE);
		CRLog.debug(TAG, "showVideoFullscreen " + fullscreen);
		// 请求全屏
		requestFullscreen(fullscreen);
		// 显示隐藏视图
		mTitlebarView.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
		mVideoOptionView.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
		mLiveInfoView.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
		// 更新视频控件
		mMainVideoView.setVisibility((!fullscreen || videoView == mMainVideoView) ? View.VISIBLE : View.GONE);
		boolean showSubVideo = false;
		// showSubVideo becomes true if any small view stays visible, so the whole pager hides when
		// the main view is fullscreen.
		for (VideoView subVideoView : mSubVideoViews) {
			boolean v = (!fullscreen || videoView == subVideoView) ? true : false;
			subVideoView.setVisibility(v ? View.VISIBLE : View.GONE);
			showSubVideo |= v;
		}
		mSubVideoPager.setVisibility(showSubVideo ? View.VISIBLE : View.GONE);
	}

	// ***************************更多信息弹出框**********************************//
	private PopupWindow mMorePopupWindow = null;

	// Built only once; later calls reuse the same popup and listeners.
	private void initMorePopupWindow() {
		if (mMorePopupWindow == null) {
			View contentView = getLayoutInflater().inflate(R.layout.layout_more_pop, null, true);
			contentView.findViewById(R.id.tv_live_qrcode).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMorePopupWindow.dismiss();
					// Sharing goes through the handler, so MSG_LIVEINFO_SHAFE opens the share
					// popup after this popup is dismissed.
					mMainHandler.sendEmptyMessage(MSG_LIVEINFO_SHAFE);
					
				}
			});

			contentView.findViewById(R.id.tv_preview).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMorePopupWindow.dismiss();
					// The preview page is the live's own address, passed in a Bundle that
					// MSG_TO_DOING opens in WebShowActivity.
					Message message = new Message();
					Bundle bundle = new Bundle();
					 bundle.putString("url", mPreEnterLiveInfo.getAddress());
			         bundle.putString("title", getResources().getString(R.string.preview));
				     message.obj = bundle;
			         message.what = MSG_TO_DOING;
				    mMainHandler.sendMessage(message);
				}
			});
			contentView.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMorePopupWindow.dismiss();
					Message message = new Message();
				    Bundle bundle = new Bundle();
				    // The edit page address is the configured base URL with a fixed path and the
				    // live ID as a query value.
				    bundle.putString("url", HttpModuleManager.getInstance().getConfig().getBaseUrl() + "/Moos/static/director/index.html#/editlive?liveId=" + mPreEnterLiveInfo.getID());
			        bundle.putString("title", getResources().getString(R.string.edit));
				     message.obj = bundle;
			        message.what = MSG_TO_DOING;
				    mMainHandler.sendMessage(message);
				}
			});

			contentView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMorePopupWindow.dismiss();
				}
			});

			contentView.findViewById(R.id.ll_popupwindow_top).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMorePopupWindow.dismiss();
				}
			});

			mMorePopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}

	// 显示更多信息
	private void showMoreMenu() {
		if (null != mMorePopupWindow && mMorePopupWindow.isShowing()) {
			mMorePopupWindow.dismiss();
		} else {
			if (null == mMorePopupWindow) {
				initMorePopupWindow();
			}
			mMorePopupWindow.showAtLocation(mMoreView, Gravity.BOTTOM, 0, 0);
		}
	}

	// Static, so it outlives this instance. It is cleared when a pause reply is handled in case
	// EVENT_END_LIVE_SUCCESS or when the end prompt is declined.
	public static boolean close_state = false;

	// 显示结束直播
	private void showEndLive() {
		// A started live needs confirmation, with the pause text when close_state is set. A pilot
		// still in Prepare ends at once. Any other state does nothing here.
		if (mPreEnterLiveInfo.getStatus().equals(LiveStatus.Started)) {
			String str = getString(R.string.quit_live_title);
			if (close_state) {
				str = getString(R.string.pause_the_live);
			}
			LiveControlTool.showYesConfirmDialog(this, str, new YesDialogCallback() {
				@Override
				public boolean onInputFinish(boolean result) {
					boolean falg = false;
					if (result) {
						endLive(Constants.LIVE_LIVEING);
						falg = true;
					} else {
						// Declining clears the pause request, so a later EVENT_END_LIVE_SUCCESS is not taken as
						// a pause.
						close_state = false;
					}
					return falg;
				}
			});
		} else if (mPreEnterLiveInfo.getStatus().equals(LiveStatus.Prepare) && Utils.isBooleanStr(mPreEnterLiveInfo.getPilotFlag())) {
			endLive(Constants.LIVE_TRYING);
		}
	}

	// 结束直播
	private void endLive(final int type) {
		// Picks one of three paths. A pause asks the server with pauseLive and, if it agrees,
		// sends startEndLive. A pilot sends startEndLive directly. A normal end asks the server
		// with closeLive first and then sends startEndLive. The outcome returns as
		// EVENT_END_LIVE_SUCCESS or EVENT_END_LIVE_FAIL.
		if (close_state) {
			HttpLiveManager.getInstance().pauseLive(mPreEnterLiveInfo.getSubjectId(), new OnResultListener() {
				@Override
				public void onResult(Object result) {
					// The answer counts as success only when its string form passes
					// Utils.isBooleanStr; any other answer shows a failure toast.
					if (Utils.isBooleanStr(result.toString())) {
						if (LiveControlImpl.getInstance().startEndLive()) {
							// type picks the dialog text: LIVE_LIVEING shows the pause text, any
							// other value the pilot end text.
							LiveControlTool.showProcessDialog(LiveControlActivity.this,
									Constants.LIVE_LIVEING == type ? getString(R.string.live_pauseing) : getString(R.string.live_ending_trying));
						}
					} else {
						Toast.makeText(LiveControlApplication.getContext(), "暂停直播失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			if (Utils.isBooleanStr(mPreEnterLiveInfo.getPilotFlag())) {
				if (LiveControlImpl.getInstance().startEndLive()) {
					LiveControlTool.showProcessDialog(this, getString(R.string.live_ending_trying));
				}

			} else {
				HttpLiveManager.getInstance().closeLive(mPreEnterLiveInfo.getSubjectId(), new OnResultListener() {
					@Override
					public void onResult(Object result) {
						if (Utils.isBooleanStr(result.toString())) {
							if (LiveControlImpl.getInstance().startEndLive()) {
								LiveControlTool.showProcessDialog(LiveControlActivity.this, getString(R.string.live_ending));
							}
						} else {
							Toast.makeText(LiveControlApplication.getContext(), "结束直播失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}

	/**结束直播 */
	protected void endLiveRslt(boolean isSuccess) {
		logger.info("livelogin  endLiveRslt success == " + isSuccess +")(Thread == "+Thread.currentThread().getId());
		LiveControlTool.hideProcessDialog(this);
		if (isSuccess) {
			Toast.makeText(LiveControlApplication.getContext(), "直播结束，生成回放", Toast.LENGTH_LONG).show();
			mBaseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LiveControlImpl.getInstance().startGeneratePlayback(); // 生成回放
					LiveControlImpl.getInstance().startQuitLive();
					finish();
				}
			}, 1000);
		} else {
			ToastUtil.showToast(R.string.live_end_fail, Toast.LENGTH_LONG);
			LiveControlImpl.getInstance().startQuitLive();
			finish();
		}
	}

	// 更新流
	private void updateStream() {

		// A non-empty sub stream ID means main-plus-sub mode, which shows the single-mode and
		// per-stream switch buttons and hides the mode-1v1 button and the plain switch icon.
		String mainStreamID = LiveControlImpl.getInstance().getCurStreamID();
		String subStreamID = LiveControlImpl.getInstance().getSubStreamID();
		boolean is1v1Mode = !TextUtils.isEmpty(subStreamID);
		mModeSigleTV.setVisibility(is1v1Mode ? View.VISIBLE : View.GONE);
		mMode1V1TV.setVisibility(is1v1Mode ? View.GONE : View.VISIBLE);
		mSwitchMainIV.setVisibility(is1v1Mode ? View.GONE : View.VISIBLE);
		mSwitchMainTV.setVisibility(is1v1Mode ? View.VISIBLE : View.GONE);
		mSwitchSubTV.setVisibility(is1v1Mode ? View.VISIBLE : View.GONE);
		StreamInfo mainInfo = LiveControlImpl.getInstance().getStreamInfo(mainStreamID);
		ArrayList<StreamInfo> subInfos = LiveControlImpl.getInstance().getSubStreamInfos();
		int subSize = subInfos.size();
		StringBuffer sb = new StringBuffer("updateStream ");
		sb.append("mainInfo:").append(mainInfo).append(" subInfo");
		for (StreamInfo info : subInfos) {
			sb.append(":").append(info);
		}
		CRLog.debug(TAG, sb.toString());

		// Swiping and the dots are on only with more than one sub stream.
		mSubVideoPager.setScrollable(subSize > 1);
		mSubDotView.setVisibility(mSubVideoPager.isScrollable() ? View.VISIBLE : View.GONE);
		/** 小窗口视频控件,重用优化 */
		VideoView subVideo0 = mSubVideoViews.get(0);
		VideoView subVideo1 = mSubVideoViews.get(1);
		int index0 = subInfos.indexOf(subVideo0.getVideoStreamInfo());
		int index1 = subInfos.indexOf(subVideo1.getVideoStreamInfo());
		if (!(subSize > 1 && (index1 == 0 || index0 == 1))) {
			index0 = 0;
			index1 = 1;
		} else {
			index0 = 1;
			index1 = 0;
		}
		mMainVideoView.setVideoStreamInfo(mainInfo);
		// A view gets null when there is no stream for its index, for example view 1 with only one
		// sub stream.
		subVideo0.setVideoStreamInfo(subSize > 0 ? subInfos.get(index0) : null);
		subVideo1.setVideoStreamInfo(subSize > 1 ? subInfos.get(index1) : null);

		
		// The mode and switch buttons work only when at least one sub stream exists.
		mMode1V1TV.setEnabled(subSize > 0);
		mVideoSwitchView.setEnabled(subSize > 0);
		mVideoSwitchView.setClickable(subSize > 0);
		
		// The count is stored before notifyDataSetChanged, so getCount returns the new size when
		// the pager asks.
		mSubStreamCount = subSize;
		mSubVideoPageAdapter.notifyDataSetChanged();
		// With at most one page the pager goes back to page 0, the only page left.
		if (subSize <= 1) {
			mSubVideoPager.setCurrentItem(0);
		}
	}

	// 更新盒子信息
	private void updateBoxInfo() {
		BoxInfo boxInfo = LiveMgrImpl.getInstance().getBoxInfo();
		if (boxInfo != null) {
			String strConnectState = "";
			if (LiveMgrImpl.getInstance().isDeviceConnect()) {
				strConnectState = getString(R.string.dev_connected);
			} else {
				strConnectState = getString(R.string.dev_disconnect);
			}
			mConnectStateTV.setText(boxInfo.boxName + strConnectState);
			// The screen share entry appears only when the box reports a non-empty local IP.
			mScreenShareView.setVisibility(boxInfo != null && !TextUtils.isEmpty(boxInfo.localIp) ? View.VISIBLE : View.GONE);
		}
	}

	// 更新直播信息
	private void updateLiveInfo() {
		LiveInfo info = LiveControlImpl.getInstance().getControlingLive();
		if(info!=null){
		// Logged only when a live is under control, since info is read only then.
		logger.info("updateLiveInfo  盒子状态 info == " + info.getStatus() +")(自己维护 mPreEnterLiveInfo == "+ mPreEnterLiveInfo.getStatus());
		}
		if (mPreEnterLiveInfo != null) {
			mTitlebarView.setTitleText(mPreEnterLiveInfo.subject);
			if (mPreEnterLiveInfo.status == LiveStatus.Started) {
				ln_live_state_info_beagin.setVisibility(View.GONE);
				mStopLiveTV.setText(getResources().getString(R.string.end_live));
				mStopLiveTV.setVisibility(View.VISIBLE);
			} else  if (mPreEnterLiveInfo.status == LiveStatus.Prepare) {
				// Only the exact lowercase string "true" counts as a pilot here.
				if("true".equals(mPreEnterLiveInfo.getPilotFlag())){
					ln_live_state_info_beagin.setVisibility(View.GONE);
					mStopLiveTV.setText(getResources().getString(R.string.end_to_pilo));
					mStopLiveTV.setVisibility(View.VISIBLE);
					mMainVideoView.setPalyingShow(false);
					return;
				}else{
				ln_live_state_info_beagin.setVisibility(View.VISIBLE);
				mStopLiveTV.setVisibility(View.GONE);
				if("true".equals(mPreEnterLiveInfo.getInsertPlayFlag())){
					ln_live_state_info_beagin.setVisibility(View.VISIBLE);
					ln_close_began_to_call_waiting.setVisibility(View.VISIBLE);
					ln_star_began_to_call_waiting.setVisibility(View.GONE);
					mStopLiveTV.setVisibility(View.GONE);
					mMainVideoView.setPalyingShow(true);
				}else{
					ln_live_state_info_beagin.setVisibility(View.VISIBLE);
					ln_close_began_to_call_waiting.setVisibility(View.GONE);
					ln_star_began_to_call_waiting.setVisibility(View.VISIBLE);
					mStopLiveTV.setVisibility(View.GONE);
					mMainVideoView.setPalyingShow(false);
				}
				}
			}else{
				ln_live_state_info_beagin.setVisibility(View.VISIBLE);
				ln_close_began_to_call_waiting.setVisibility(View.GONE);
				ln_star_began_to_call_waiting.setVisibility(View.VISIBLE);
				mStopLiveTV.setVisibility(View.GONE);
			}
		} else {
			mStopLiveTV.setVisibility(View.GONE);
			
		}
		mMainVideoView.updateView();
	}

	@Override
	public void notifyVideoBuffer(String streamID) {
	}

	// The message joins the fixed failure text and the text for errCode; pressing OK closes the
	// screen, and cancel leaves it open.
	private void showEnterLiveFail(RSP_ERR_DEF errCode) {
		LiveControlTool.hideProcessDialog(this);
		String title = String.format("%s, %s", getString(R.string.enter_live_fail), getString(ErrCodeUtils.getErrStrId(errCode)));
		LiveControlTool.showMessageDialog(this, title, new ConfirmDialogCallback() {
			@Override
			public void onOk() {
				finish();
			}

			@Override
			public void onCancel() {
			}
		});
	}

	// While any video is fullscreen, Back is consumed here so it does not close the screen, and
	// onKeyUp leaves fullscreen instead.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mMainVideoView.isFullscreen()) {
				return true;
			}
			for (VideoView videoView : mSubVideoViews) {
				if (videoView.isFullscreen()) {
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// Leaves fullscreen on the first fullscreen view found, checking the main view first.
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mMainVideoView.isFullscreen()) {
				mMainVideoView.exitFullscreen();
				return true;
			}
			for (VideoView videoView : mSubVideoViews) {
				if (videoView.isFullscreen()) {
					videoView.exitFullscreen();
					return true;
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	// The null check matters because finish can run from onCreate before initResource sets the
	// main view; the small view list then is empty.
	@Override
	public void finish() {
		if (mMainVideoView != null) {
			mMainVideoView.destroy();
		}
		if (mSubVideoViews != null) {
			for (VideoView videoView : mSubVideoViews) {
				videoView.destroy();
			}
		}
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to the share API so it can finish a share started from this
		// screen.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		
	}
	
}

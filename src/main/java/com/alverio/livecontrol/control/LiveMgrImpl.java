/*
 * Keeps a single connection to a control box reached through the network gateway and turns its
 * command traffic into numbered events on one main-thread Handler. On a successful connect it asks
 * for device info, and that reply starts a repeating handshake and requests the live list, audio
 * devices and playback state. Replies go to sendCmdRsp and failures to sendCmdEx; pushed
 * notifications go to receiveCmd. Each of these refreshes cached lists and BoxInfo, then posts an
 * event that the Handler forwards to registered callbacks. init must run before
 * startConnectDevice, since the gateway lookup and the playback preferences read mContext.
 */
package com.alverio.livecontrol.control;

import DaltaVio.AMD_LiveCmd_sendCmd;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.qualerex.log.CRLog;
import com.alverio.livecontrol.LiveControlApplication;
import com.alverio.livecontrol.app.Constants;
import com.alverio.livecontrol.feature.launcher.LoginTask;
import com.alverio.livecontrol.manager.HttpLiveManager;
import com.alverio.livecontrol.model.BluetoothDevice;
import com.alverio.livecontrol.model.LiveInfo;
import com.alverio.livecontrol.model.NETWORK_TYPE;
import com.alverio.tool.BoxInfo;
import com.alverio.tool.LiveControlTool;
import com.alverio.tool.UserConfig;
import com.alverio.tool.Utils;
import com.torvodex.common.httpmodule.entity.response.dbp.GetLiveInfoResp;
import com.torvodex.common.httpmodule.entity.response.dbp.GetLiveListResp;
import com.torvodex.common.httpmodule.entity.response.dbp.HttpLiveInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation silences lint for the anonymous Handler and for a SimpleDateFormat built without
 * an explicit locale.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class LiveMgrImpl implements LiveCmdImpl.SendCallback,
		LiveCmdImpl.ReceiveCallback {

	private static final String TAG = "LiveMgrImpl";
	public static final String UPDATE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.qualerex.livecontrol";
	public static final SimpleDateFormat DATETIME_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	// Log4j logger used for live-list and command tracing, next to the CRLog and android Log
	// calls.
	private Logger logger = Logger.getLogger(LiveMgrImpl.class);
	// The handshake repeats every 3 s, and each send also arms a 5 s timeout message, so one reply
	// has to arrive within 5 s to cancel it.
	private static final int HANDSHAKE_INTERVAL = 3 * 1000;
	private static final int HANDSHAKE_TIMEOUT = 5 * 1000;
	// Port placed in the server endpoint string built by getIceCommunicateSvr.
	private static final int LIVE_MGR_PORT = 57575;
	// Internal message codes 0 to 3 are consumed by the Handler's switch, except
	// MSG_HAND_SHAKE_TIMEOUT, which has no case and so falls through to the registered callbacks.
	private static final int MSG_CONNECT_SERVER = 0;
	private static final int MSG_HAND_SHAKE = 1;
	private static final int MSG_HAND_SHAKE_TIMEOUT = 2;
	private static final int MSG_GET_LIVELIST = 3;
	// 发送命令结果
	public static final int EVENT_GET_DEV_INFO_SUCCESS = 20;
	// Event codes share the Handler's what space with the internal codes; each FAIL event carries
	// an RSP_ERR_DEF in msg.obj, set in sendCmdEx.
	public static final int EVENT_GET_DEV_INFO_FAIL = 21;
	public static final int EVENT_GET_LIVE_SUCCESS = 22;
	public static final int EVENT_GET_LIVE_FAIL = 23;
	public static final int EVENT_CREATE_LIVE_SUCCESS = 24;
	public static final int EVENT_CREATE_LIVE_FAIL = 25;
	public static final int EVENT_DELETE_LIVE_SUCCESS = 26;
	public static final int EVENT_DELETE_LIVE_FAIL = 27;
	public static final int EVENT_UPDATE_LIVE_SUCCESS = 28;
	public static final int EVENT_UPDATE_LIVE_FAIL = 29;
	public static final int EVENT_ENTER_LIVE_SUCCESS = 30;
	public static final int EVENT_ENTER_LIVE_FAIL = 31;
	public static final int EVENT_GET_AUDIO_DEV_SUCCESS = 32;
	public static final int EVENT_GET_AUDIO_DEV_FAIL = 33;
	public static final int EVENT_SET_AUDIO_DEV_SUCCESS = 34;
	public static final int EVENT_SET_AUDIO_DEV_FAIL = 35;
	public static final int EVENT_GET_LINEIN_GAIN_SUCCESS = 36;
	// Unlike the other results, this value and EVENT_GET_AUDIO_NSSTATUS_SUCCESS carry their
	// payload in msg.arg1 rather than msg.obj.
	public static final int EVENT_GET_AUDIO_NSSTATUS_SUCCESS = 37;
	public static final int EVENT_SET_WIREDINFO_SUCCESS = 38;
	public static final int EVENT_SET_WIREDINFO_FAIL = 39;
	// 设备信息改变
	public static final int EVENT_AUDIO_PLAYBACK_CHANGED = 50;
	public static final int EVENT_BT_DEV_CHANGED = 51;
	public static final int EVENT_DEV_INFO_CHANGED = 52;
	// Posted by sendCmdEx when any command fails with RSP_BEEN_KICKOUT, in addition to that
	// command's own failure event.
	public static final int EVENT_BEEN_KICKOUT = 53;
	// Posted only by runMainDeviceView; nothing in this class reacts to it beyond forwarding it to
	// callbacks.
	public static final int EVENT_DEV_INFO_SHOW = 54;

	// Lazily created by getInstance under the class lock.
	private static LiveMgrImpl mInstance;
	private Context mContext;
	private LiveCmdImpl mLiveCmdImpl = null;
	// Listeners that receive every message the switch below does not consume, called in
	// registration order.
	private LinkedList<Handler.Callback> mMsgCallbacks = new LinkedList<Handler.Callback>();
	// Built with no Looper argument, so it binds to the Looper of the thread that first calls
	// getInstance; that thread must have one. Every event, retry and posted receiveCmd task runs
	// there.
	private Handler mMainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Connect, handshake and list-retry messages are served here; everything else,
			// including every EVENT_ code, is forwarded.
			switch (msg.what) {
			case MSG_CONNECT_SERVER:
				// The endpoint is rebuilt on every attempt, so a changed gateway is picked up on
				// the next retry.
				mLiveCmdImpl.connectServer(getIceCommunicateSvr());
				break;
			case MSG_HAND_SHAKE:
				startHandshake();
				break;
			case MSG_GET_LIVELIST:
				logger.info("livelist handler   MSG_GET_LIVELIST  进入 startGetLivelist() ");
				// Retries always fetch page 1 with LiveInfo.COMMON_STR as the included fields.
				startGetLivelist(1, LiveInfo.COMMON_STR);
				break;
			default: {
				// Each callback sees the same Message; its boolean return value is ignored, so one
				// callback cannot stop the others.
				for (Handler.Callback callback : mMsgCallbacks) {
					callback.handleMessage(msg);
				}
				break;
			}
			}
			// The base handleMessage does nothing here, so this call only keeps the standard
			// dispatch shape.
			super.handleMessage(msg);
		}
	};
	// The collection fields below are refilled in place with clear and addAll, never reassigned,
	// so lists returned by the getters stay current.
	private ArrayList<String> mAudioDevs = new ArrayList<String>();
	private String mCurAudioDev = null;
	private ArrayList<LiveInfo> mLiveInfos = new ArrayList<LiveInfo>();
	// Only logged by the live-list callback; no shown code changes it from 1.
	private int currentPage = 1;
	private ArrayList<BluetoothDevice> mBTDevices = new ArrayList<BluetoothDevice>();
	// Bluetooth state is reset locally by clearBTData and refilled when the box pushes
	// CMD_NOTIFY_BTDEVICE.
	private boolean mBTSearching = false;
	private String mConnectedBTDev = null;
	// A null value means device info has not arrived yet; isDeviceConnect and analyzeBoxInfo both
	// depend on this.
	private BoxInfo mBoxInfo = null;
	private String mNewVersion = null;
	private String mUpdateUrls = null;

	// This instance serves as both the send callback and the receive callback of its command
	// channel.
	private LiveMgrImpl() {
		mLiveCmdImpl = new LiveCmdImpl("LiveMgrImpl", this, this);
	}

	// Duplicate registrations are ignored, so a callback is called at most once per message.
	public void registerMsgCallback(Handler.Callback callback) {
		if (!mMsgCallbacks.contains(callback))
			mMsgCallbacks.add(callback);
	}

	public void unregisterMsgCallback(Handler.Callback callback) {
		mMsgCallbacks.remove(callback);
	}

	// Synchronizing on the class makes concurrent first calls create only one instance.
	public static LiveMgrImpl getInstance() {
		synchronized (LiveMgrImpl.class) {
			if (mInstance == null)
				mInstance = new LiveMgrImpl();

			return mInstance;
		}
	}

	public String getNewVersion() {
		return mNewVersion;
	}

	public String getUpdateUrls() {
		return mUpdateUrls;
	}

	// Returns the live list itself rather than a copy, so callers observe later refreshes and must
	// not rely on it staying unchanged.
	public ArrayList<LiveInfo> getLiveInfos() {
		return mLiveInfos;
	}

	public ArrayList<BluetoothDevice> getBTDevices() {
		return mBTDevices;
	}

	public boolean isBTSearching() {
		return mBTSearching;
	}

	public String getConnectedBTDev() {
		return mConnectedBTDev;
	}

	public BoxInfo getBoxInfo() {
		return mBoxInfo;
	}

	public ArrayList<String> getAudioDevs() {
		return mAudioDevs;
	}

	public String getCurAudioDev() {
		return mCurAudioDev;
	}

	// True only after the channel is up and a device-info reply has filled mBoxInfo, which is why
	// the handshake cannot start before that reply.
	public boolean isDeviceConnect() {
		return mLiveCmdImpl.isConnectServer() && mBoxInfo != null;
	}

	// With gateway G this gives "LiveServer:default -h G -p 57575"; it returns null when the
	// gateway lookup yields nothing.
	private String getIceCommunicateSvr() {
		String serverIp = LiveControlTool.getGateWay(mContext);
		if (TextUtils.isEmpty(serverIp))
			return null;

		return "LiveServer:default -h " + serverIp + " -p "
				+ String.valueOf(LIVE_MGR_PORT);
	}

	// Unregistering first lets init be called more than once without leaving two receivers
	// registered; the exception thrown when the receiver was never registered is swallowed.
	public void init(Context context) {
		mContext = context;
		try {
			mContext.unregisterReceiver(mNetChangeReceiver);
		} catch (Exception ex) {
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(mNetChangeReceiver, filter);
	}

	// Removing any pending connect message first leaves at most one attempt queued.
	public void startConnectDevice() {
		mMainHandler.removeMessages(MSG_CONNECT_SERVER);
		mMainHandler.sendEmptyMessage(MSG_CONNECT_SERVER);
	}

	// Clears cached device state and cancels pending connect retries and handshake messages, then
	// posts EVENT_DEV_INFO_CHANGED so listeners redraw the now-empty device info. It does not
	// close the channel itself.
	public void stopConnectDevice() {
		clearDeviceData();
		mMainHandler.removeMessages(MSG_CONNECT_SERVER);
		stopHandshake();
		mMainHandler.sendEmptyMessage(EVENT_DEV_INFO_CHANGED);
	}

	// Each run re-arms itself: the next handshake is queued 3 s out and a timeout 5 s out before
	// the command is sent. Returns false, and so stops the cycle, once isDeviceConnect turns
	// false.
	private boolean startHandshake() {
		boolean result = false;
		if (isDeviceConnect()) {
			// Only pending handshakes are removed; earlier timeout messages stay queued until a
			// reply clears them all in analyzeHandShakeRsp.
			mMainHandler.removeMessages(MSG_HAND_SHAKE);
			mMainHandler.sendEmptyMessageDelayed(MSG_HAND_SHAKE,
					HANDSHAKE_INTERVAL);
			mMainHandler.sendEmptyMessageDelayed(MSG_HAND_SHAKE_TIMEOUT,
					HANDSHAKE_TIMEOUT);
			JSONObject cmdJson = LiveCmdImpl.getCmdJson(
					CMD_DEF.CMD_SHAKEHAND, null);
			if (cmdJson != null) {
				mLiveCmdImpl.sendCmd(CMD_DEF.CMD_SHAKEHAND,
						cmdJson.toString());
				result = true;
			}
		}

		return result;
	}

	// Cancels both the repeating handshake and any pending timeouts, ending the cycle until
	// startHandshake is called again.
	private void stopHandshake() {
		mMainHandler.removeMessages(MSG_HAND_SHAKE);
		mMainHandler.removeMessages(MSG_HAND_SHAKE_TIMEOUT);
	}

	// The reply is handled in analyzeGetDeviceInfoRsp, which drives the rest of the startup
	// sequence; true means only that the command was sent.
	public boolean startGetDevInfo() {
		CRLog.debug(TAG, "startGetDevInfo");
		boolean result = false;
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(
				CMD_DEF.CMD_GET_DEV_INFO, null);
		if (cmdJson != null) {
			mLiveCmdImpl.sendCmd(CMD_DEF.CMD_GET_DEV_INFO,
					cmdJson.toString());
			result = true;
		}

		return result;
	}
	
	//获取本地直播列表
	public void startGetLivelistByLoc(){		
		logger.info("livelist  开始获取本地livelist    startGetLivelistByLoc");
		// Reads the list stored on the device, which startGetLiveBySubjectId writes back after
		// merging, and publishes it the same way as a server refresh.
		GetLiveListResp resp = Utils.getLiveListByLoc();
		ArrayList<LiveInfo> liveInfos = Utils.getliveInfoByHttp(resp);		
		mLiveInfos.clear();
		mLiveInfos.addAll(liveInfos);
		mMainHandler.sendEmptyMessage(EVENT_GET_LIVE_SUCCESS);		
	}

	// Returns false without sending anything when the user is not logged in. Otherwise it returns
	// true right after issuing the request; the list arrives later in the listener.
	public boolean startGetLivelist(int current, String includeFileds) {		
		boolean result = false;
		boolean login = LoginTask.getInstance().isLogin();
		logger.info("livelogin  startGetLivelist()  login ==  " + login);
		if (!login){
			return result;
		}
		logger.info("livelist  开始获取livelist    startGetLivelist");
		HttpLiveManager.getInstance().getLiveList(new HttpLiveManager.OnResultListener() {			
			@Override
			public void onResult(Object result) {
				// Any result that is not a GetLiveListResp, such as an error object, leaves
				// mLiveInfos unchanged and posts no event.
				if (result instanceof GetLiveListResp) {
					GetLiveListResp resp = (GetLiveListResp) result;					
					ArrayList<LiveInfo> liveInfos = Utils.getliveInfoByHttp(resp);
					mLiveInfos.clear();
					mLiveInfos.addAll(liveInfos);
					mMainHandler.sendEmptyMessage(EVENT_GET_LIVE_SUCCESS);					
				}
				logger.info("analyzeGetLiveRsp 刷新列表  第几页currentPage = "
						+ currentPage);
			}
		}, current, "", includeFileds);
		result = true;

		return result;
	}
	
	// Fetches one live by subject ID and merges it into the stored list. It saves that list back,
	// rebuilds mLiveInfos from it and hands the matching entry to the caller's listener. Always
	// returns true; the work happens in the callback.
	public boolean startGetLiveBySubjectId(final String subjectId, final HttpLiveManager.OnResultListener listener) {	    		
		logger.info("livelist  开始获取livelist    startGetLiveBySubjectId");
		HttpLiveManager.getInstance().getLiveInfoBySubjectId(subjectId, new HttpLiveManager.OnResultListener() {			
			@Override
			public void onResult(Object result) {
				if (result instanceof GetLiveInfoResp) {
					GetLiveInfoResp resp = (GetLiveInfoResp) result;	
					HttpLiveInfo httpLiveInfo =resp.getHttpLiveInfo();
					// The merge applies to the stored copy, not to mLiveInfos; if nothing is
					// stored, mLiveInfos keeps its current contents.
					GetLiveListResp getLiveListResp= Utils.getLiveListByLoc();
					if(getLiveListResp!=null){
						
					for (HttpLiveInfo liveinfo : getLiveListResp
								.getHttpLiveInfos()) {
					// Entries are matched by live ID and only the first match is updated; the
					// fields are copied one by one onto the stored entry.
					if(liveinfo.getLiveId().equals(httpLiveInfo.getLiveId())){
						liveinfo.setLiveUrl(httpLiveInfo.getLiveUrl());
						liveinfo.setLiveId(httpLiveInfo.getLiveId());
						liveinfo.setTitle(httpLiveInfo.getTitle());
						liveinfo.setVideoStatus(httpLiveInfo.getVideoStatus());
						liveinfo.setLiveStartTime(httpLiveInfo.getLiveStartTime());
						liveinfo.setIntroduce(httpLiveInfo.getIntroduce());
						liveinfo.setPilotFlag(httpLiveInfo.getPilotFlag());
						liveinfo.setInsertPlayFlag(httpLiveInfo.getInsertPlayFlag());
						liveinfo.setCoverImage(httpLiveInfo.getCoverImage());
						liveinfo.setSchoolName(httpLiveInfo.getSchoolName());
						liveinfo.setSubjectId(httpLiveInfo.getSubjectId());
						liveinfo.setUpdateTime(httpLiveInfo.getUpdateTime());
						liveinfo.setOperation(httpLiveInfo.getOperation());
						liveinfo.setStatusUpdateTime(httpLiveInfo.getStatusUpdateTime());
						break;
						}
					}					
						// The merged list is written back under a key that includes
						// Constants.profileId, so each profile keeps its own stored list.
						UserConfig.setData(LiveControlApplication.getContext(),"LIVE_LIST"+Constants.profileId,
							getLiveListResp.toJson(),"umlive_prefsname");
					ArrayList<LiveInfo> liveInfos = Utils.getliveInfoByHttp(getLiveListResp);
					mLiveInfos.clear();
					mLiveInfos.addAll(liveInfos);
					}
					// The listener receives a LiveInfo, not the response object, and only when an
					// entry with the same subject ID exists; otherwise it is never called.
					if(listener!=null){
						for(LiveInfo liveInfo : mLiveInfos){
							if(subjectId.equals(liveInfo.getSubjectId())){
								listener.onResult(liveInfo);									
								break;
							}						
						}
					}
						
					// Posted after the listener has run, so listener-driven UI sees the rebuilt
					// list before the general refresh event.
					mMainHandler.sendEmptyMessage(EVENT_GET_LIVE_SUCCESS);
					logger.info("livelist  startGetLiveBySubjectId 直播info改变");
				}
			}
		});							  	
		return true;
	}

	// The start time sent to the box is the current local time in the yyyy-MM-dd HH:mm:ss form of
	// DATETIME_FORMAT.
	public boolean startCreateLive(String subject, String desc) {
		boolean result = false;
		Date date = new Date(System.currentTimeMillis());
		String timeStr = DATETIME_FORMAT.format(date);
		JSONObject param = getCreateLiveParam(subject, desc, timeStr);
		if (param != null) {
			JSONObject cmdJson = LiveCmdImpl.getCmdJson(
					CMD_DEF.CMD_CREATE_LIVE, param);
			if (cmdJson != null) {
				mLiveCmdImpl.sendCmd(CMD_DEF.CMD_CREATE_LIVE,
						cmdJson.toString());
				result = true;
			}
		}

		return result;
	}

	// Returns null if a put fails, and the caller then sends nothing and returns false.
	private JSONObject getCreateLiveParam(String subject, String desc,
			String startTime) {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("subject", subject);
			object.put("desc", desc);
			object.put("startTime", startTime);
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}

		return object;
	}

	// The reply is matched against mLiveInfos by liveID in analyzeDeleteLiveRsp.
	public boolean startDeleteLive(int ID) {
		boolean result = false;
		JSONObject param = LiveCmdImpl.getJSONObjectParam("liveID", ID);
		if (param != null) {
			JSONObject cmdJson = LiveCmdImpl.getCmdJson(
					CMD_DEF.CMD_DELETE_LIVE, param);
			if (cmdJson != null) {
				mLiveCmdImpl.sendCmd(CMD_DEF.CMD_DELETE_LIVE,
						cmdJson.toString());
				result = true;
			}
		}

		return result;
	}

	// Sends every editable field, but analyzeUpdateLiveRsp copies back only subject, desc and
	// startTime.
	public boolean startUpdateLiveInfo(LiveInfo live) {
		boolean result = false;
		JSONObject param = getLiveInfoJson(live);
		if (param != null) {
			JSONObject cmdJson = LiveCmdImpl.getCmdJson(
					CMD_DEF.CMD_UPDATE_LIVE, param);
			if (cmdJson != null) {
				mLiveCmdImpl.sendCmd(CMD_DEF.CMD_UPDATE_LIVE,
						cmdJson.toString());
				result = true;
			}
		}

		return result;
	}

	// Status is put as the LiveStatus value itself, so its JSON form depends on how JSONObject
	// serializes that object.
	private JSONObject getLiveInfoJson(LiveInfo live) {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("liveID", live.ID);
			object.put("subject", live.subject);
			object.put("desc", live.desc);
			object.put("startTime", live.startTime);
			object.put("host", live.host);
			object.put("address", live.address);
			object.put("status", live.status);
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}

		return object;
	}

	// A null liveInfo returns false with nothing sent.
	public boolean startEnterLive(LiveInfo liveInfo) {
		boolean result = false;
		if (liveInfo != null) {
			JSONObject param = LiveCmdImpl.getJSONObjectParam("liveID",
					liveInfo.ID);
			if (param != null) {
				JSONObject cmdJson = LiveCmdImpl.getCmdJson(
						CMD_DEF.CMD_ENTER_LIVE, param);
				if (cmdJson != null) {
					mLiveCmdImpl.sendCmd(CMD_DEF.CMD_ENTER_LIVE,
							cmdJson.toString());
					// Live-side data is cleared right after sending, before the box answers;
					// onEnterLiveSuccess or stopConnectLive follow from the reply.
					LiveControlImpl.getInstance().clearLiveData();
					result = true;
				}
			}
		}

		return result;
	}

	public boolean startGetAudioDevInfo() {
		boolean result = false;
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(
				CMD_DEF.CMD_GET_AUDIO_DEV, null);
		if (cmdJson == null)
			return result;
		else {
			mLiveCmdImpl.sendCmd(CMD_DEF.CMD_GET_AUDIO_DEV,
					cmdJson.toString());
			result = true;
		}

		return result;
	}

	public boolean startSetAudioDevice(String newAudioDev) {
		boolean result = false;
		JSONObject param = LiveCmdImpl.getJSONObjectParam("newAudioDev",
				newAudioDev);
		if (param != null) {
			JSONObject cmdJson = LiveCmdImpl.getCmdJson(
					CMD_DEF.CMD_SET_AUDIO_DEV, param);
			if (cmdJson != null) {
				mLiveCmdImpl.sendCmd(CMD_DEF.CMD_SET_AUDIO_DEV,
						cmdJson.toString());
				// The new device is also passed on to LiveControlImpl at send time, without
				// waiting for the box's reply.
				LiveControlImpl.getInstance().startSetAudioDevice(newAudioDev);
				result = true;
			}
		}

		return result;
	}

	public boolean startEnableBluetooth() {
		boolean result = false;
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(
				CMD_DEF.CMD_ENABLE_BLURTOOTH, null);
		if (cmdJson == null)
			return result;
		else {
			mLiveCmdImpl.sendCmd(CMD_DEF.CMD_ENABLE_BLURTOOTH,
					cmdJson.toString());
			result = true;
		}

		return result;
	}

	// Cached Bluetooth state is dropped as soon as the disable command is sent.
	public boolean startDisenableBluetooth() {
		boolean result = false;
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(
				CMD_DEF.CMD_DISABLE_BLURTOOTH, null);
		if (cmdJson == null)
			return result;
		else {
			mLiveCmdImpl.sendCmd(CMD_DEF.CMD_DISABLE_BLURTOOTH,
					cmdJson.toString());
			clearBTData();
			result = true;
		}

		return result;
	}

	// Resets the three Bluetooth fields together, so the getters never mix old and new scan state.
	private void clearBTData() {
		mBTSearching = false;
		mBTDevices.clear();
		mConnectedBTDev = null;
	}

	// Clearing the list at send time makes the UI start from empty; results arrive later as
	// CMD_NOTIFY_BTDEVICE pushes.
	public boolean startSearchBTDevice() {
		boolean result = false;
		JSONObject cmdJson = LiveCmdImpl
				.getCmdJson(CMD_DEF.CMD_SEARCH_BLURTOOTH, null);
		if (cmdJson == null)
			return result;
		else {
			mLiveCmdImpl.sendCmd(CMD_DEF.CMD_SEARCH_BLURTOOTH,
					cmdJson.toString());
			clearBTData();
			result = true;
		}

		return result;
	}

	// Asking for the device that is already connected returns true without sending anything; an
	// empty current device always sends.
	public boolean startConnectBtDevice(String btAddress) {
		boolean result = false;
		if (TextUtils.isEmpty(mConnectedBTDev)
				|| !mConnectedBTDev.equals(btAddress)) {
			JSONObject param = LiveCmdImpl.getJSONObjectParam("bt_address",
					btAddress);
			if (param == null)
				return result;
			else {
				JSONObject cmdJson = LiveCmdImpl.getCmdJson(
						CMD_DEF.CMD_CONNECT_BLURTOOTH, param);
				if (cmdJson == null)
					return result;
				else {
					mLiveCmdImpl.sendCmd(CMD_DEF.CMD_CONNECT_BLURTOOTH,
							cmdJson.toString());
					result = true;
				}
			}
		} else
			result = true;

		return result;
	}

	// The reply goes to updatePlayback, which stores it and posts an event only when the value
	// changed.
	public boolean startGetPlayback() {
		boolean result = false;
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(
				CMD_DEF.CMD_GET_AUDIO_PLAYBACK, null);
		if (cmdJson == null){
			return result;
		}else {
			mLiveCmdImpl.sendCmd(CMD_DEF.CMD_GET_AUDIO_PLAYBACK,
					cmdJson.toString());
			result = true;
		}

		return result;
	}

	public boolean startSetPlayback(boolean playback) {
		boolean result = false;
		JSONObject param = LiveCmdImpl.getJSONObjectParam("audioPlayback",
				playback);
		if (param != null) {
			JSONObject cmdJson = LiveCmdImpl.getCmdJson(
					CMD_DEF.CMD_SET_AUDIO_PLAYBACK, param);
			if (cmdJson != null) {
				mLiveCmdImpl.sendCmd(CMD_DEF.CMD_SET_AUDIO_PLAYBACK,
						cmdJson.toString());
				// As with the audio device, the new value is passed to LiveControlImpl at send
				// time.
				LiveControlImpl.getInstance().startSetPlayback(playback);
				result = true;
			}
		}

		return result;
	}

	// The gain comes back as msg.arg1 of EVENT_GET_LINEIN_GAIN_SUCCESS.
	public boolean startGetLineinGain() {
		boolean result = false;
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(
				CMD_DEF.CMD_GET_LINEIN_GAIN, null);
		if (cmdJson == null)
			return result;
		else {
			mLiveCmdImpl.sendCmd(CMD_DEF.CMD_GET_LINEIN_GAIN,
					cmdJson.toString());
			result = true;
		}

		return result;
	}

	// No reply parser or failure event exists for this command; both paths are empty in the
	// dispatchers.
	public boolean startSetLineinGain(int value) {
		boolean result = false;
		JSONObject param = LiveCmdImpl.getJSONObjectParam("lineinGain", value);
		if (param != null) {
			JSONObject cmdJson = LiveCmdImpl.getCmdJson(
					CMD_DEF.CMD_SET_LINEIN_GAIN, param);
			if (cmdJson != null) {
				mLiveCmdImpl.sendCmd(CMD_DEF.CMD_SET_LINEIN_GAIN,
						cmdJson.toString());
				result = true;
			}
		}

		return result;
	}

	public boolean startGetAudioNSStatus() {
		boolean result = false;
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(
				CMD_DEF.CMD_GET_AUDIO_NSSTATUS, null);
		if (cmdJson == null)
			return result;
		else {
			mLiveCmdImpl.sendCmd(CMD_DEF.CMD_GET_AUDIO_NSSTATUS,
					cmdJson.toString());
			result = true;
		}

		return result;
	}

	// Like the line-in gain setter, success and failure of this command produce no event.
	public boolean startSetAudioNSStatus(int value) {
		boolean result = false;
		JSONObject param = LiveCmdImpl.getJSONObjectParam("nsStatus", value);
		if (param != null) {
			JSONObject cmdJson = LiveCmdImpl.getCmdJson(
					CMD_DEF.CMD_SET_AUDIO_NSSTATUS, param);
			if (cmdJson != null) {
				mLiveCmdImpl.sendCmd(CMD_DEF.CMD_SET_AUDIO_NSSTATUS,
						cmdJson.toString());
				result = true;
			}
		}

		return result;
	}

	// Replies and failures for this command are ignored; results may show up in pushed BoxInfo
	// fields such as portsDetectRslt.
	public boolean startNetDetect() {
		boolean result = false;
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(
				CMD_DEF.CMD_REQUEST_NET_DETECT, null);
		if (cmdJson == null)
			return result;
		else {
			mLiveCmdImpl.sendCmd(CMD_DEF.CMD_REQUEST_NET_DETECT,
					cmdJson.toString());
			result = true;
		}

		return result;
	}

	public boolean startSetAPFreq(boolean isAP5G) {
		boolean result = false;
		JSONObject param = getSetAPFreqParam(isAP5G);
		if (param != null) {
			JSONObject cmdJson = LiveCmdImpl.getCmdJson(
					CMD_DEF.CMD_SET_APFREQ, param);
			if (cmdJson != null) {
				mLiveCmdImpl.sendCmd(CMD_DEF.CMD_SET_APFREQ,
						cmdJson.toString());
				result = true;
			}
		}

		return result;
	}

	// The box expects 1 for 5 GHz and 0 otherwise, mirroring the apFreq decoding in decodeBoxInfo.
	private JSONObject getSetAPFreqParam(boolean isAP5G) {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("apFreq", isAP5G ? 1 : 0);
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}

		return object;
	}

	// The dhcp flag is sent as 1 or 0, while decodeBoxInfo reads dhcp back as a boolean. A JSON
	// error returns false before anything is sent.
	public boolean startSetWiredInfo(boolean dhcp, String ipAddress,
			String ipMask, String gateway, String dns1, String dns2) {
		boolean result = false;
		Log.w(TAG, "startSetWiredInfo");
		String netInfo = String
				.format("startSetWiredInfo dhcp:%s ipAddress:%s ipMask:%s gateway:%s dns1:%s dns2:%s",
						dhcp ? "true" : "false", ipAddress, ipMask, gateway,
						dns1, dns2);
		CRLog.debug(TAG, netInfo);
		Log.w(TAG, netInfo);
		JSONObject param = null;
		try {
			param = new JSONObject();
			param.put("dhcp", dhcp ? 1 : 0);
			param.put("localIp", ipAddress);
			param.put("ipMask", ipMask);
			param.put("gateway", gateway);
			param.put("dns1", dns1);
			param.put("dns2", dns2);
		} catch (JSONException e) {
			return result;
		}

		JSONObject cmdJson = LiveCmdImpl.getCmdJson(
				CMD_DEF.CMD_SET_WIREDINFO, param);
		if (cmdJson == null)
			return result;
		else {
			mLiveCmdImpl.sendCmd(CMD_DEF.CMD_SET_WIREDINFO,
					cmdJson.toString());
			result = true;
		}

		return result;
	}

	// Routes each reply to its parser by command. Any exception raised while parsing, such as a
	// missing key or an out-of-range enum index, is turned into a data-error failure by
	// onAnalyzeRspDataException, so listeners get the FAIL event instead of a crash.
	@Override
	public void sendCmdRsp(CMD_DEF cmd, String content) {
		// Newlines are stripped so that each reply logs on a single line.
		logger.info("sendCmdRsp  cmd == " + cmd +")(content == " + content.replace("\n", ""));
		
		
		CRLog.debug(TAG, "sendCmdRsp cmd:" + cmd.toString());
		try {
			if (CMD_DEF.CMD_GET_DEV_INFO == cmd) {
				analyzeGetDeviceInfoRsp(content);
			} else if (CMD_DEF.CMD_GET_LIVE == cmd) {
				analyzeGetLiveRsp(content);
				logger.info("analyzeGetLiveRsp 刷新列表 content == " + content.trim());
			} else if (CMD_DEF.CMD_CREATE_LIVE == cmd) {
				analyzeCreateLiveRsp(content);
			} else if (CMD_DEF.CMD_DELETE_LIVE == cmd) {
				analyzeDeleteLiveRsp(content);
			} else if (CMD_DEF.CMD_UPDATE_LIVE == cmd) {
				analyzeUpdateLiveRsp(content);
			} else if (CMD_DEF.CMD_ENTER_LIVE == cmd) {
				analyzeEnterRsp(content);
			} else if (CMD_DEF.CMD_GET_AUDIO_DEV == cmd) {
				analyzeGetAudioDevRsp(content);
			} else if (CMD_DEF.CMD_SET_AUDIO_DEV == cmd) {
				analyzeSetAudioDevRsp(content);
			} else if (CMD_DEF.CMD_SET_AUDIO_PLAYBACK == cmd) {

			} else if (CMD_DEF.CMD_GET_AUDIO_PLAYBACK == cmd) {
				analyzeGetAudioPlaybackRsp(content);
			} else if (CMD_DEF.CMD_ENABLE_BLURTOOTH == cmd) {

			} else if (CMD_DEF.CMD_DISABLE_BLURTOOTH == cmd) {

			} else if (CMD_DEF.CMD_SEARCH_BLURTOOTH == cmd) {

			} else if (CMD_DEF.CMD_CONNECT_BLURTOOTH == cmd) {

			} else if (CMD_DEF.CMD_GET_LINEIN_GAIN == cmd) {
				analyzeGetAudioLineinGain(content);
			} else if (CMD_DEF.CMD_SET_LINEIN_GAIN == cmd) {

			} else if (CMD_DEF.CMD_GET_AUDIO_NSSTATUS == cmd) {
				analyzeGetAudioNSStatus(content);
			} else if (CMD_DEF.CMD_SET_AUDIO_NSSTATUS == cmd) {

			} else if (CMD_DEF.CMD_REQUEST_NET_DETECT == cmd) {

			} else if (CMD_DEF.CMD_SHAKEHAND == cmd) {
				analyzeHandShakeRsp(content);
			} else if (CMD_DEF.CMD_SET_APFREQ == cmd) {

			} else if (CMD_DEF.CMD_SET_WIREDINFO == cmd) {
				// Wired settings have no reply body to parse; any reply counts as success.
				mMainHandler.sendEmptyMessage(EVENT_SET_WIREDINFO_SUCCESS);
			} else {
				CRLog.warning(TAG, "unknown cmd:" + cmd.toString());
			}

		} catch (Exception ex) {
			onAnalyzeRspDataException(cmd);
		}
	}

	// Handles a failed command. If the link is no longer usable it first resets and restarts the
	// connection, then posts the command's FAIL event with the decoded error code. Handshake
	// failures force a full disconnect and reconnect.
	@Override
	public void sendCmdEx(CMD_DEF cmd, int rspCode, Exception ex) {
		CRLog.debug(TAG, "sendCmdEx cmd:" + cmd.toString() + " Exception:"
				+ ex.toString());
		// Restarting only when isDeviceConnect is false keeps a single failed command on a healthy
		// link from dropping the connection.
		if (!isDeviceConnect()) {
			clearDeviceData();
			stopConnectDevice();
			startConnectDevice();
		}
		// The integer code is mapped back to RSP_ERR_DEF once and reused in msg.obj for most
		// branches.
		RSP_ERR_DEF errCode = RSP_ERR_DEF.valueOf(rspCode);
		if(errCode == RSP_ERR_DEF.RSP_BEEN_KICKOUT) {
			mMainHandler.sendEmptyMessage(EVENT_BEEN_KICKOUT);
		}
		if (CMD_DEF.CMD_GET_DEV_INFO == cmd) {
			Message msg = mMainHandler.obtainMessage(EVENT_GET_DEV_INFO_FAIL);
			msg.obj = errCode;
			msg.sendToTarget();
		} else if (CMD_DEF.CMD_GET_LIVE == cmd) {
			Message msg = mMainHandler.obtainMessage(EVENT_GET_LIVE_FAIL);
			msg.obj = errCode;
			msg.sendToTarget();			
			// A failed list fetch is retried after 10 s through MSG_GET_LIVELIST, which always
			// asks for page 1.
			mMainHandler.sendEmptyMessageDelayed(MSG_GET_LIVELIST, 10000);
			
		} else if (CMD_DEF.CMD_CREATE_LIVE == cmd) {
			Message msg = mMainHandler.obtainMessage(EVENT_CREATE_LIVE_FAIL);
			msg.obj = errCode;
			msg.sendToTarget();
		} else if (CMD_DEF.CMD_DELETE_LIVE == cmd) {
			Message msg = mMainHandler.obtainMessage(EVENT_DELETE_LIVE_FAIL);
			// This branch reports the fixed RSP_CMEET_NO_PERMISSION code regardless of rspCode.
			msg.obj = RSP_ERR_DEF.RSP_CMEET_NO_PERMISSION;
			msg.sendToTarget();
		} else if (CMD_DEF.CMD_UPDATE_LIVE == cmd) {
			Message msg = mMainHandler.obtainMessage(EVENT_UPDATE_LIVE_FAIL);
			msg.obj = errCode;
			msg.sendToTarget();
		} else if (CMD_DEF.CMD_ENTER_LIVE == cmd) {
			// Stops the live-side connection before reporting, so listeners see the failure only
			// after it has been torn down.
			LiveControlImpl.getInstance().stopConnectLive();
			Message msg = mMainHandler.obtainMessage(EVENT_ENTER_LIVE_FAIL);
			msg.obj = errCode;
			msg.sendToTarget();
		} else if (CMD_DEF.CMD_GET_AUDIO_DEV == cmd) {
			Message msg = mMainHandler.obtainMessage(EVENT_GET_AUDIO_DEV_FAIL);
			msg.obj = errCode;
			msg.sendToTarget();
		} else if (CMD_DEF.CMD_SET_AUDIO_DEV == cmd) {
			Message msg = mMainHandler.obtainMessage(EVENT_SET_AUDIO_DEV_FAIL);
			msg.obj = errCode;
			msg.sendToTarget();
		} else if (CMD_DEF.CMD_SET_AUDIO_PLAYBACK == cmd) {

		} else if (CMD_DEF.CMD_GET_AUDIO_PLAYBACK == cmd) {

		} else if (CMD_DEF.CMD_ENABLE_BLURTOOTH == cmd) {

		} else if (CMD_DEF.CMD_DISABLE_BLURTOOTH == cmd) {

		} else if (CMD_DEF.CMD_SEARCH_BLURTOOTH == cmd) {

		} else if (CMD_DEF.CMD_CONNECT_BLURTOOTH == cmd) {

		} else if (CMD_DEF.CMD_GET_LINEIN_GAIN == cmd) {

		} else if (CMD_DEF.CMD_SET_LINEIN_GAIN == cmd) {

		} else if (CMD_DEF.CMD_GET_AUDIO_NSSTATUS == cmd) {

		} else if (CMD_DEF.CMD_SET_AUDIO_NSSTATUS == cmd) {

		} else if (CMD_DEF.CMD_REQUEST_NET_DETECT == cmd) {

		} else if (CMD_DEF.CMD_SET_APFREQ == cmd) {

		} else if (CMD_DEF.CMD_SET_WIREDINFO == cmd) {
			Message msg = mMainHandler
					.obtainMessage(EVENT_SET_WIREDINFO_FAIL);
			msg.obj = errCode;
			msg.sendToTarget();
		} else if (CMD_DEF.CMD_SHAKEHAND == cmd) {
			// Clears state and cancels timers, closes the channel, then queues a fresh connect
			// attempt.
			stopConnectDevice();
			mLiveCmdImpl.disconnectServer();
			startConnectDevice();
		} else {
			CRLog.warning(TAG, "unknown cmd:" + cmd.toString());
		}
	}

	// Builds a new BoxInfo and assigns it to mBoxInfo only after decoding succeeds, so a bad reply
	// leaves the old value.
	private void analyzeGetDeviceInfoRsp(String content) throws JSONException {
		BoxInfo info = new BoxInfo();
		JSONObject rsp = new JSONObject(content);
		decodeBoxInfo(rsp, info);
		if (rsp.has("androidLiveCtrl"))
			mNewVersion = rsp.getString("androidLiveCtrl");
		if (rsp.has("updateUrl")) {
			mUpdateUrls = rsp.getString("updateUrl");
		}
		String log = String.format("getDeviceInfoRsp boxName:%s NewVersion:%s",
				info.boxName, mNewVersion);
		CRLog.debug(TAG, log);
		// Must be set before startHandshake, whose isDeviceConnect check needs a non-null
		// mBoxInfo; otherwise the handshake cycle would never start.
		mBoxInfo = info;
		startHandshake();
		logger.info("livelist analyzeGetDeviceInfoRsp 进入 startGetLivelist（）");
//		此处对直播列表进行获取
		startGetLivelist(1, LiveInfo.COMMON_STR);
		startGetAudioDevInfo();
		startGetPlayback();
		mMainHandler.sendEmptyMessage(EVENT_GET_DEV_INFO_SUCCESS);

	}

	// Shared by the full device-info reply and pushed updates. Only boxID is required, and a
	// missing boxID throws; absent optional keys leave the target's fields as they were.
	private void decodeBoxInfo(JSONObject rsp, BoxInfo info)
			throws JSONException {
		info.boxID = rsp.getString("boxID");
		if (rsp.has("boxName"))
			info.boxName = rsp.getString("boxName");
		if (rsp.has("userID"))
			info.userID = rsp.getString("userID");
		if (rsp.has("networkType")) {
			int networkType = rsp.getInt("networkType");
			// The integer is used directly as an index into NETWORK_TYPE, so a value outside its
			// range throws and becomes a data error.
			info.networkType = NETWORK_TYPE.values()[networkType];
		}
		if (rsp.has("dhcp"))
			info.dhcp = rsp.getBoolean("dhcp");
		if (rsp.has("localIp"))
			info.localIp = rsp.getString("localIp");
		if (rsp.has("ipMask"))
			info.ipMask = rsp.getString("ipMask");
		if (rsp.has("gateway"))
			info.gateway = rsp.getString("gateway");
		if (rsp.has("dns1"))
			info.dns1 = rsp.getString("dns1");
		if (rsp.has("dns2"))
			info.dns2 = rsp.getString("dns2");
		if (rsp.has("portsDetectRslt")) {
			int netPorts = rsp.getInt("portsDetectRslt");
			// Negative results are skipped, leaving the previous detection result in place;
			// non-negative values index the enum directly.
			if (netPorts >= 0)
				info.portsDetectRslt = PORTS_DETECT_RSLT.values()[netPorts];
		}
		if (rsp.has("speedDetectRslt")) {
			int speedRslt = rsp.getInt("speedDetectRslt");
			if (speedRslt >= 0)
				info.speedDetectRslt = SPEED_DETECT_RSLT.values()[speedRslt];
		}
		if (rsp.has("netUpSpeed"))
			info.netUpSpeed = rsp.getInt("netUpSpeed");
		if (rsp.has("netDownSpeed"))
			info.netDownSpeed = rsp.getInt("netDownSpeed");
		if (rsp.has("apFreq"))
			info.isAP5G = rsp.getInt("apFreq") == 1 ? true : false;
		Log.i(TAG, "decodeBoxInfo isAP5G:" + info.isAP5G);
	}

	// Entries are parsed into a temporary list and mLiveInfos is replaced only after every entry
	// succeeds, so one malformed entry leaves the old list intact.
	private void analyzeGetLiveRsp(String content) throws JSONException {
		JSONObject rsp = new JSONObject(content);
		ArrayList<LiveInfo> liveInfos = new ArrayList<LiveInfo>();
		JSONArray liveListJson = rsp.getJSONArray("liveList");
		int length = liveListJson.length();
		for (int i = 0; i < length; i++) {
			JSONObject liveJson = liveListJson.getJSONObject(i);
			LiveInfo info = new LiveInfo();
			info.ID = liveJson.getInt("liveID");
			String url = liveJson.getString("address");
			info.address = LiveControlTool.formatLiveAddress(url);
			info.startTime = liveJson.getString("startTime");
			info.subject = liveJson.getString("subject");
			info.host = liveJson.getString("host");
			if (liveJson.has("desc"))
				info.desc = liveJson.getString("desc");
			int status = liveJson.getInt("status");
			// Status indexes LiveStatus.values(), so the box's numbering must match the enum's
			// declaration order.
			info.status = LiveInfo.LiveStatus.values()[status];
			liveInfos.add(info);
		}
		mLiveInfos.clear();
		mLiveInfos.addAll(liveInfos);
		mMainHandler.sendEmptyMessage(EVENT_GET_LIVE_SUCCESS);
	}

	// The new live is placed first in the cached list with status Prepare, without a full refresh.
	private void analyzeCreateLiveRsp(String content) throws JSONException {
		JSONObject rsp = new JSONObject(content);
		JSONObject liveJson = rsp.getJSONObject("live");
		LiveInfo info = new LiveInfo();
		info.ID = liveJson.getInt("liveID");
		String url = liveJson.getString("address");
		info.address = LiveControlTool.formatLiveAddress(url);
		info.startTime = liveJson.getString("startTime");
		info.subject = liveJson.getString("subject");
		info.host = liveJson.getString("host");
		if (liveJson.has("desc")) {
			info.desc = liveJson.getString("desc");
		}
		info.status = LiveInfo.LiveStatus.Prepare;
		mLiveInfos.add(0, info);
		mMainHandler.sendEmptyMessage(EVENT_CREATE_LIVE_SUCCESS);
	}

	// Only subject, desc and startTime are copied onto the cached entry. If no cached entry has
	// the ID, a full list refresh is requested instead. The success event is posted in both cases.
	private void analyzeUpdateLiveRsp(String content) throws JSONException {
		JSONObject rsp = new JSONObject(content);
		JSONObject liveJson = rsp.getJSONObject("live");
		LiveInfo info = new LiveInfo();
		info.ID = liveJson.getInt("liveID");
		info.address = liveJson.getString("address");
		info.startTime = liveJson.getString("startTime");
		info.subject = liveJson.getString("subject");
		info.host = liveJson.getString("host");
		if (liveJson.has("desc")) {
			info.desc = liveJson.getString("desc");
		}
		LiveInfo find = null;
		for (LiveInfo lv : mLiveInfos) {
			if (lv.ID == info.ID) {
				find = lv;
				break;
			}
		}
		if (find == null) {
			logger.info("livelist analyzeUpdateLiveRsp 进入 startGetLivelist（）");
			startGetLivelist(1, LiveInfo.COMMON_STR);
		} else {
			find.subject = info.subject;
			find.desc = info.desc;			
			find.startTime = info.startTime;
			//此处编辑成功后，对正在直播进行更新直播信息
			LiveControlImpl.getInstance().updateLiveInfo(find);
		}
		mMainHandler.sendEmptyMessage(EVENT_UPDATE_LIVE_SUCCESS);
	}

	// The cached entry with the returned ID is removed; if none exists, the full list is
	// refetched. LiveControlImpl is told about the deletion in either case.
	private void analyzeDeleteLiveRsp(String content) throws JSONException {
		JSONObject rsp = new JSONObject(content);
		int liveID = rsp.getInt("liveID");
		LiveInfo info = null;
		for (LiveInfo lv : mLiveInfos) {
			if (lv.ID == liveID) {
				info = lv;
				break;
			}
		}
		if (info != null) {
			mLiveInfos.remove(info);
		} else {
			logger.info("livelist analyzeDeleteLiveRsp 进入 startGetLivelist（）");
			startGetLivelist(1, LiveInfo.COMMON_STR);
		}
		LiveControlImpl.getInstance().onLiveDeleted();
		mMainHandler.sendEmptyMessage(EVENT_DELETE_LIVE_SUCCESS);
	}

	// The reply body is not read; any reply counts as a successful entry.
	private void analyzeEnterRsp(String content) {
		LiveControlImpl.getInstance().onEnterLiveSuccess();
		mMainHandler.sendEmptyMessage(EVENT_ENTER_LIVE_SUCCESS);
	}

	// The device list and the current device are both read before either cache changes, so a
	// malformed reply leaves the old values.
	private void analyzeGetAudioDevRsp(String content) throws JSONException {
		JSONObject rsp = new JSONObject(content);
		ArrayList<String> audioDevs = new ArrayList<String>();
		JSONArray devListJson = rsp.getJSONArray("devList");
		int length = devListJson.length();
		for (int i = 0; i < length; i++) {
			String devName = devListJson.getString(i);
			audioDevs.add(devName);
		}
		String curDev = rsp.getString("curDev");
		mAudioDevs.clear();
		mAudioDevs.addAll(audioDevs);
		mCurAudioDev = curDev;
		mMainHandler.sendEmptyMessage(EVENT_GET_AUDIO_DEV_SUCCESS);
	}

	private void analyzeSetAudioDevRsp(String content) throws JSONException {
		JSONObject rsp = new JSONObject(content);
		mCurAudioDev = rsp.getString("curDev");
		mMainHandler.sendEmptyMessage(EVENT_SET_AUDIO_DEV_SUCCESS);
	}

	// A missing audioPlayback key throws and becomes a data-error failure through sendCmdRsp.
	private void analyzeGetAudioPlaybackRsp(String content)
			throws JSONException {
		JSONObject rsp = new JSONObject(content);
		boolean playback = rsp.getBoolean("audioPlayback");
		CRLog.debug(TAG, "analyzeGetAudioPlaybackRsp " + String.valueOf(playback));
		updatePlayback(playback);
	}

	private void analyzeGetAudioLineinGain(String content) throws JSONException {
		JSONObject rsp = new JSONObject(content);
		int gain = rsp.getInt("lineinGain");
		Message msg = mMainHandler.obtainMessage(EVENT_GET_LINEIN_GAIN_SUCCESS);
		msg.arg1 = gain;
		msg.sendToTarget();
	}

	private void analyzeGetAudioNSStatus(String content) throws JSONException {
		JSONObject rsp = new JSONObject(content);
		int nsStatus = rsp.getInt("nsStatus");
		Message msg = mMainHandler
				.obtainMessage(EVENT_GET_AUDIO_NSSTATUS_SUCCESS);
		msg.arg1 = nsStatus;
		msg.sendToTarget();
	}

	// Passes the ordinal of RSP_DATA_ERR as the response code, which sendCmdEx decodes through
	// RSP_ERR_DEF.valueOf and sends with the command's usual FAIL event.
	private void onAnalyzeRspDataException(CMD_DEF cmd) {
		sendCmdEx(cmd, RSP_ERR_DEF.RSP_DATA_ERR.ordinal(), new Exception(
				"invaild rsp data"));
	}

	// The stored value under AUDIO_PLAYBACK defaults to false. If the box reports true while
	// nothing is stored, true is written and EVENT_AUDIO_PLAYBACK_CHANGED is posted; a report of
	// false in the same state changes nothing.
	private void updatePlayback(boolean playback) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		boolean savedPlayback = pre.getBoolean("AUDIO_PLAYBACK", false);
		if (savedPlayback != playback) {
			SharedPreferences.Editor editor = pre.edit();
			editor.putBoolean("AUDIO_PLAYBACK", playback);
			// commit writes synchronously, so the stored value is already updated when listeners
			// handle the change event.
			editor.commit();
			mMainHandler.sendEmptyMessage(EVENT_AUDIO_PLAYBACK_CHANGED);
		}
	}

	// removeMessages clears every queued timeout, so a single reply cancels all outstanding ones,
	// including those armed by earlier handshakes.
	private void analyzeHandShakeRsp(String content) {
		mMainHandler.removeMessages(MSG_HAND_SHAKE_TIMEOUT);
	}

	// Cached device data is cleared on both outcomes. Success starts the live-side connection and
	// asks for device info; failure schedules another attempt in 5 s, replacing any already
	// queued.
	@Override
	public void connectServerRslt(boolean success) {
		CRLog.debug(TAG, "connectServerRslt " + (success ? "success" : "fail"));
		clearDeviceData();
		if (success) {
			LiveControlImpl.getInstance().startConnectLive(10);
			startGetDevInfo();
		} else {
			mMainHandler.removeMessages(MSG_CONNECT_SERVER);
			mMainHandler.sendEmptyMessageDelayed(MSG_CONNECT_SERVER, 5000);
		}
	}

	// Bluetooth and live-list caches are not reset here; only the device-level fields are, so
	// isDeviceConnect turns false.
	private void clearDeviceData() {
		mAudioDevs.clear();
		mCurAudioDev = null;
		mBoxInfo = null;
		mNewVersion = null;
	}

	// Unknown commands are rejected at once. Known ones get a success reply immediately, before
	// the data is parsed, and are then handled on the main Handler's thread. Parse errors there
	// are only logged, so the box is never told about them.
	@Override
	public void receiveCmd(final AMD_LiveCmd_sendCmd cb, final String para) {
		final CMD_DEF cmd = mLiveCmdImpl.decodeCmd(para);
		if (cmd == null)
			mLiveCmdImpl.sendCmdException(cb, new Exception("unknown cmd"));
		else {
			mLiveCmdImpl.sendCmdResponse(cb, LiveCmdImpl.getSuccessRsp());
			mMainHandler.post(new Runnable() {

				@Override
				public void run() {
					try {
						if (CMD_DEF.CMD_NOTIFY_BTDEVICE == cmd)
							analyzeReceiveBTDevice(para);
						else if (CMD_DEF.CMD_NOTIFY_BOXINFO == cmd)
							analyzeBoxInfo(para);
						else
							CRLog.debug(TAG, "receiveCmd unknow cmd:" + String.valueOf(cmd));
					} catch (Exception e) {
						CRLog.warning(TAG, "receiveCmd data invaild cmd:" + String.valueOf(cmd));
					}
				};
			});
		}
	}

	@Override
	public void receiveBuffer(CMD_DEF cmd, String para, byte[] data) {

	}

	// All keys are required; the new device list replaces the cache only after every entry parses.
	private void analyzeReceiveBTDevice(String para) throws JSONException {
		JSONObject rsp = new JSONObject(para);
		mBTSearching = rsp.getBoolean("isBTSearching");
		mConnectedBTDev = rsp.getString("bt_curDev");
		ArrayList<BluetoothDevice> devLists = new ArrayList<BluetoothDevice>();
		JSONArray listJson = rsp.getJSONArray("bt_devList");
		int length = listJson.length();
		for (int i = 0; i < length; i++) {
			JSONObject devJson = listJson.getJSONObject(i);
			BluetoothDevice dev = new BluetoothDevice();
			dev.bondState = devJson.getInt("bt_bondState");
			dev.address = devJson.getString("bt_address");
			dev.name = devJson.getString("bt_name");
			devLists.add(dev);
		}
		mBTDevices.clear();
		mBTDevices.addAll(devLists);
		mMainHandler.sendEmptyMessage(EVENT_BT_DEV_CHANGED);
	}

	// Pushed updates are ignored until a device-info reply has created mBoxInfo. After that they
	// are decoded into the existing object, so fields left out of a push keep their values.
	private void analyzeBoxInfo(String para) throws JSONException {
		if (mBoxInfo != null) {
			JSONObject rsp = new JSONObject(para);
			decodeBoxInfo(rsp, mBoxInfo);
			if (rsp.has("androidLiveCtrl"))
				mNewVersion = rsp.getString("androidLiveCtrl");
			if (rsp.has("updateUrl")) {
				mUpdateUrls = rsp.getString("updateUrl");
			}
			mMainHandler.sendEmptyMessage(EVENT_DEV_INFO_CHANGED);
		}
	}
	
//	点击已连接的控制盒，跳转到连接信息的界面
	public void runMainDeviceView(){
		// Only posts the event; callbacks decide what to show.
		mMainHandler.sendEmptyMessage(EVENT_DEV_INFO_SHOW);
	}
	

	// Every connectivity broadcast drops the cached device state and restarts connecting, since
	// the gateway and so the server address may have changed.
	private BroadcastReceiver mNetChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CRLog.debug(TAG, "receive net change");
			stopConnectDevice();
			startConnectDevice();
		}
	};

}

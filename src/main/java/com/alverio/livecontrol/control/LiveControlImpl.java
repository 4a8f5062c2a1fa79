/*
 * Keeps one control connection to a live server and turns its JSON command exchange into Android
 * messages and decoded media. Connecting runs as a chain: startConnectLive posts
 * MSG_CONNECT_SERVER, LiveCmdImpl reports through connectServerRslt, a successful connect sends
 * the login command, and analyzeLoginLiveRsp stores the live and session, starts the periodic
 * handshake, and asks for the stream list and video level. Every other public start method builds
 * one command, and its reply comes back through sendCmdRsp or sendCmdEx, which post EVENT_* codes
 * that mMainHandler forwards to registered Handler.Callbacks. Incoming video buffers go into
 * per-stream queues and wake that stream's VideoDecoder, while audio buffers are queued and
 * written to an AudioTrack on a separate audio thread. Stream, live and session fields are shared
 * across all of these paths, and clearLiveData resets them together.
 */
package com.alverio.livecontrol.control;

import DaltaVio.AMD_LiveCmd_sendCmd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.qualerex.log.CRLog;
import com.qualerex.tool.AndroidTools;
import com.alverio.livecontrol.model.AudioData;
import com.alverio.livecontrol.model.LiveInfo;
import com.alverio.livecontrol.model.PTZOption;
import com.alverio.livecontrol.model.StreamInfo;
import com.alverio.livecontrol.model.VideoData;
import com.alverio.tool.LiveControlTool;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Although the class is a HandlerThread started in its constructor, no handler here uses its
 * looper: mMainHandler binds to the constructing thread's looper and audio work runs on
 * mAudioThread.
 */
@SuppressLint("HandlerLeak")
public class LiveControlImpl extends HandlerThread implements LiveCmdImpl.SendCallback, LiveCmdImpl.ReceiveCallback {
    private static final String TAG = "LiveControlImpl";

    private static Logger logger = Logger.getLogger(LiveControlImpl.class);
	
	/**
	 * Port appended to the gateway host in getIceCommunicateSvr to form the server endpoint
	 * string.
	 */
	private static final int LIVE_CONTROL_PORT = 56249;
	
	/**
	 * Codes 0 to 4 are handled inside mMainHandler itself; 11 and 12 are only sent to
	 * mAudioHandler, and any other code reaching mMainHandler is passed to the registered
	 * callbacks.
	 */
	private static final int MSG_CONNECT_SERVER = 0x00;
	private static final int MSG_HAND_SHAKE = 0x01;
	private static final int MSG_HAND_SHAKE_TIMEOUT = 0x02;
	private static final int MSG_CONNECT_LIVE_TIMEOUT  = MSG_HAND_SHAKE_TIMEOUT + 1;
	private static final int MSG_REQUEST_IFRAME = MSG_CONNECT_LIVE_TIMEOUT + 1;
	private static final int MSG_PLAY_AUDIO = 11;
	private static final int MSG_STOP_AUDIOTRACK = MSG_PLAY_AUDIO + 1;
	
/**
 * The EVENT_* chain starts at 101 and adds one per code, so EVENT_ANTIFLICKER_FAIL is 129; none of
 * them collide with the MSG_* codes or with 140 and 141, and all reach listeners through the
 * default branch of mMainHandler.
 */
public static final int EVENT_LIVE_DISCONNECT = 101;
	
public static final int EVENT_LIVEINFO_CHANGED = EVENT_LIVE_DISCONNECT + 1;
public static final int EVENT_STREAM_CHANGED = EVENT_LIVEINFO_CHANGED + 1;
public static final int EVENT_VIDEO_BRIGHTNESS_CHANGED = EVENT_STREAM_CHANGED + 1;
public static final int EVENT_VIDEOLEVEL_CHANGED = EVENT_VIDEO_BRIGHTNESS_CHANGED + 1;
public static final int EVENT_LOGIN_LIVE_SUCCESS = EVENT_VIDEOLEVEL_CHANGED + 1;
public static final int EVENT_LOGIN_LIVE_FAIL = EVENT_LOGIN_LIVE_SUCCESS + 1;
public static final int EVENT_START_LIVE_SUCCESS = EVENT_LOGIN_LIVE_FAIL + 1;
public static final int EVENT_START_LIVE_FAIL = EVENT_START_LIVE_SUCCESS + 1;
public static final int EVENT_END_LIVE_SUCCESS = EVENT_START_LIVE_FAIL + 1;
public static final int EVENT_END_LIVE_FAIL = EVENT_END_LIVE_SUCCESS + 1;
public static final int EVENT_GET_VIDEO_STREAM_SUCCESS = EVENT_END_LIVE_FAIL + 1;
public static final int EVENT_GET_VIDEO_STREAM_FAIL = EVENT_GET_VIDEO_STREAM_SUCCESS + 1;
public static final int EVENT_SET_DEFAULT_STREAM_SUCCESS = EVENT_GET_VIDEO_STREAM_FAIL + 1;
public static final int EVENT_SET_DEFAULT_STREAM_FAIL = EVENT_SET_DEFAULT_STREAM_SUCCESS + 1;
public static final int EVENT_GET_VIDEO_LEVEL_SUCCESS = EVENT_SET_DEFAULT_STREAM_FAIL + 1;
public static final int EVENT_GET_VIDEO_LEVEL_FAIL = EVENT_GET_VIDEO_LEVEL_SUCCESS + 1;
public static final int EVENT_SET_VIDEO_LEVEL_SUCCESS = EVENT_GET_VIDEO_LEVEL_FAIL + 1;
public static final int EVENT_SET_VIDEO_LEVEL_FAIL = EVENT_SET_VIDEO_LEVEL_SUCCESS + 1;
public static final int EVENT_START_PTZ_SUCCESS = EVENT_SET_VIDEO_LEVEL_FAIL + 1;
public static final int EVENT_START_PTZ_FAIL = EVENT_START_PTZ_SUCCESS + 1;
public static final int EVENT_STOP_PTZ_SUCCESS = EVENT_START_PTZ_FAIL + 1;
public static final int EVENT_STOP_PTZ_FAIL = EVENT_STOP_PTZ_SUCCESS + 1;
public static final int EVENT_QUIT_LIVE_SUCCESS = EVENT_STOP_PTZ_FAIL + 1;
public static final int EVENT_QUIT_LIVE_FAIL = EVENT_QUIT_LIVE_SUCCESS + 1;
public static final int EVENT_REQUEST_IFRAME_SUCCESS = EVENT_QUIT_LIVE_FAIL + 1;
public static final int EVENT_REQUEST_IFRAME_FAIL = EVENT_REQUEST_IFRAME_SUCCESS + 1;
public static final int EVENT_ANTIFLICKER_SUCCESS = EVENT_REQUEST_IFRAME_FAIL + 1;
public static final int EVENT_ANTIFLICKER_FAIL = EVENT_ANTIFLICKER_SUCCESS + 1;

/**
 * Sent to a VideoDecoder's own handler with the stream ID in obj, never to mMainHandler; the next
 * code, 141, is a listener event posted when a screen-share stream first appears.
 */
public static final int EVENT_NOTIFY_VIDEO_DATA = 140;

public static final int EVENT_SCREENSHARE_CONNECTED = EVENT_NOTIFY_VIDEO_DATA + 1;

	
	/**
	 * All in milliseconds: 60 s overall connect window, a handshake every 3 s, a 20 s wait for a
	 * handshake reply, and 3 s between connect retries.
	 */
	public static final int CONNECT_LIVE_TIMEOUT = 60 * 1000;
	private static final int HANDSHAKE_INTERVAL = 3 * 1000;
	private static final int HANDSHAKE_TIMEOUT = 20 * 1000;
	private static final int CONNECT_LIVE_INTERVAL = 3 * 1000;
	/**
	 * STREAM_SUB names a pseudo stream whose queue and decoder mirror whichever stream is the
	 * current sub stream; STREAM_SCREEN is only compared against incoming stream IDs to detect
	 * screen sharing.
	 */
	public static final String STREAM_SUB = "256@sub";
    private static final String STREAM_SCREEN = "255@screen";
	
	
	private static LiveControlImpl mInstance = null;
	
	private Context mContext;

    //支持多主多子媒体播放
    private ConcurrentHashMap<String,ConcurrentLinkedQueue<VideoData>> mStreamVideoDatas = new ConcurrentHashMap<String, ConcurrentLinkedQueue<VideoData>>();
    /**
     * Both maps are keyed by stream ID, plus STREAM_SUB; decodeVideoStream creates the entries,
     * and a frame for an ID without a queue is dropped in receiveVideoStream.
     */
    private ConcurrentHashMap<String,VideoDecoder> mVideoDecoders = new ConcurrentHashMap<String,VideoDecoder>();

	/**
	 * Bounded loosely at 20 entries by receiveAudioStream, which empties it rather than dropping
	 * single packets.
	 */
	private ConcurrentLinkedQueue<AudioData> mAudioDatas = new ConcurrentLinkedQueue<AudioData>();
	
	/**
	 * playAudio and stopAudioTrack run only on this thread, so mAudioTrack is created, written and
	 * released from one thread.
	 */
	private HandlerThread mAudioThread = new HandlerThread("AudioThread", Process.THREAD_PRIORITY_URGENT_AUDIO);
	private Handler mAudioHandler = null;
	
	/**
	 * Guards mMediaCallback and mAudioListen; the receive paths take the read lock only to test
	 * them and release it before queuing.
	 */
	private ReentrantReadWriteLock mMediaCallbackLock = new ReentrantReadWriteLock();
	private  VideoDataCallback mMediaCallback = null;
	private boolean mAudioListen = false;


	private LiveCmdImpl mLiveCmdImpl = null;
	
	/**
	 * Callbacks are kept in registration order and each one sees every forwarded message;
	 * registerMsgCallback ignores duplicates.
	 */
	private LinkedList<Handler.Callback> mMsgCallbacks = new LinkedList<Handler.Callback>();
	
	/**
	 * A no-argument Handler takes the looper of the thread that runs the constructor, so this
	 * handler and everything it calls run on the thread that first called getInstance.
	 */
	private Handler mMainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			// The overall connect window ran out: stop every pending connect and handshake message
			// and report the disconnect, with no further retry.
			case MSG_CONNECT_LIVE_TIMEOUT:
				CRLog.debug(TAG, "MSG_CONNECT_LIVE_TIMEOUT");
				stopConnectLive();
                logger.info("disconnecttest 进入 mMainHandler.EVENT_LIVE_DISCONNECT");
                mMainHandler.sendEmptyMessage(EVENT_LIVE_DISCONNECT);
				break;
			// No handshake reply for 20 s: report the disconnect and try to connect again after 3
			// s; this retry is not paired with a new MSG_CONNECT_LIVE_TIMEOUT.
			case MSG_HAND_SHAKE_TIMEOUT:
				CRLog.debug(TAG, "MSG_HAND_SHAKE_TIMEOUT");
				stopConnectLive();
                logger.info("disconnecttest 进入 mMainHandler.EVENT_LIVE_DISCONNECT");
				mMainHandler.sendEmptyMessage(EVENT_LIVE_DISCONNECT);
				mMainHandler.sendEmptyMessageDelayed(MSG_CONNECT_SERVER, CONNECT_LIVE_INTERVAL);
				break;
			case MSG_CONNECT_SERVER:
				mLiveCmdImpl.connectServer(getIceCommunicateSvr());
				break;
			case MSG_HAND_SHAKE:
				startHandshake();
				break;
			// obj is the StreamInfo found by startRequestIFrame, which is also the key used there
			// to avoid queuing duplicates.
			case MSG_REQUEST_IFRAME:
				StreamInfo streamInfo = (StreamInfo) msg.obj;
				requestIFrame(streamInfo.ID);
				break;
				default:
					//将消息分发出去
					for (Handler.Callback callback : mMsgCallbacks) {
						// Return values are ignored, so every callback sees every forwarded
						// message; a callback must not register or unregister while this loop
						// runs, since changing the LinkedList mid-iteration throws
						// ConcurrentModificationException.
						callback.handleMessage(msg);
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Null until initAudioTrack succeeds, and set back to null by stopAudioTrack so the next audio
	 * packet builds a fresh track.
	 */
	private AudioTrack mAudioTrack = null;

	/**
	 * Filled from the stream-list and set-default-stream replies; mSubStreamSize is the only one
	 * clearLiveData leaves untouched.
	 */
	private String mCurStreamID = null;
	private String mSubStreamID = null;
	private int mSubStreamLocation = 0;
	private int mSubStreamSize = 1;					//视频子码流覆盖窗口大小
	private ArrayList<StreamInfo> mStreamList = new ArrayList<StreamInfo>();
	
	/**
	 * Set only by the login reply and cleared by clearLiveData; isLiveConnect needs it non-null
	 * with an ID above zero.
	 */
	private LiveInfo mControlingLive = null;
	private int mVideoLevel = 0;
	
	/**
	 * Wall-clock milliseconds of the last startQuitLive call that actually sent the quit command.
	 */
	private long mLastQuitLiveTime = 0;
    /**
     * Static counter used only to log one line per 201 audio packets.
     */
    private static int audioCount = 0;

    /**
     * Taken from the login reply; startHandshake does nothing while it is empty.
     */
    private String mSessionID = null;

    /**
     * At most one callback is held; while none is registered, incoming video and audio are
     * discarded instead of queued.
     */
    public interface VideoDataCallback{
        void notifyVideoBuffer(String streamId);
    }
	
	 public LiveControlImpl(String name) {
			// Each thread is started before use because HandlerThread.getLooper returns null for a
			// thread that has not started; the audio handler needs the audio looper here.
			super(name);
			start();
			mAudioThread.start();
			mAudioHandler = new Handler(mAudioThread.getLooper(),mAudioCallback);
			
			mLiveCmdImpl = new LiveCmdImpl(TAG, this, this);
	 }
	
	public static LiveControlImpl getInstance() {
		// Creation happens under a class lock, so concurrent first calls still produce a single
		// instance, built on the calling thread.
		synchronized (LiveMgrImpl.class) {
			if (null == mInstance) {
				mInstance = new LiveControlImpl(TAG);
			}
			return mInstance;
		}
	}
	
	public void registerMsgCallback(Handler.Callback callback){
		// Registration is idempotent: adding the same callback twice still delivers each message
		// to it once.
		if(!mMsgCallbacks.contains(callback)){
			mMsgCallbacks.add(callback);
		}
	}
	
	public void unregisterMsgCallback(Handler.Callback callback) {
		mMsgCallbacks.remove(callback);
	}

	//清理指定媒体码流数据
	public void clearVideoData(StreamInfo streamInfo){
		// Empties only the queue for this stream and keeps the queue itself, so later frames for
		// the stream are still accepted.
		if(streamInfo != null){
			ConcurrentLinkedQueue<VideoData> videoDatas = mStreamVideoDatas.get(streamInfo.ID);
			if(videoDatas != null){
				videoDatas.clear();
			}
		}
	}
	
	public void setAudioListen(boolean listen){
		// Written under the same lock that receiveAudioStream reads, so audio queuing starts or
		// stops with the next packet.
		mMediaCallbackLock.writeLock().lock();
		mAudioListen = listen;
		mMediaCallbackLock.writeLock().unlock();
	}
	
	protected void onEnterLiveSuccess() {
		// Opens the control connection with the full 60 s window; does nothing if a live is
		// already connected.
		startConnectLive(CONNECT_LIVE_TIMEOUT);
	}
	
	protected void onLiveDeleted() {
		// When the live being controlled is no longer in LiveMgrImpl's list, quit it; a live that
		// is still listed, or no live at all, leaves things as they are.
		if (mControlingLive != null && mControlingLive.ID > 0) {
			ArrayList<LiveInfo> liveInfos = LiveMgrImpl.getInstance().getLiveInfos();
			for (LiveInfo liveInfo : liveInfos) {
				if (liveInfo.ID == mControlingLive.ID) {
					return;
				}
			}
			startQuitLive();
		}
	}

	
	public VideoDecoder getMediaDecoder(String streamId) {
		// Returns null for unknown IDs after logging a warning, so callers must check the result.
		VideoDecoder mediaDecoder = mVideoDecoders.get(streamId);
        if(mediaDecoder == null){
            CRLog.warning(TAG,String.format("getMediaDecoder streamID:%s is null",streamId));
        }
		return mediaDecoder;
	}

	public void clearMediaDecoderSurface() {
        CRLog.debug(TAG,"clearMediaDecoderSurface");
		// Passes null to configure on every decoder, including the STREAM_SUB one.
		Collection<VideoDecoder> decoders = mVideoDecoders.values();

		for (VideoDecoder mediaDecoder : decoders) {
			mediaDecoder.configure(null);
		}
	}
	
	public void registerMediaDataCallback(VideoDataCallback mediaDataCallback){
        // Queued frames were gathered for the previous consumer, so they are dropped once the new
        // callback is in place.
        mMediaCallbackLock.writeLock().lock();
        mMediaCallback = mediaDataCallback;
        mMediaCallbackLock.writeLock().unlock();
        clearMediaData();
        CRLog.debug(TAG, "registerMediaDataCallback:" + mediaDataCallback);
	}
	
	public void unregisterMediaDataCallback(VideoDataCallback mediaDataCallback){
        mMediaCallbackLock.writeLock().lock();
        // Only clears the field if this exact instance is registered, but queued media is dropped
        // and the audio track is stopped in every case.
        if (mediaDataCallback == mMediaCallback) {
            mMediaCallback = null;
        }
        mMediaCallbackLock.writeLock().unlock();
        clearMediaData();
        CRLog.debug(TAG, "unregisterMediaDataCallback:" + mediaDataCallback);
        mAudioHandler.sendEmptyMessage(MSG_STOP_AUDIOTRACK);
	}

    private void clearMediaData(){
        // Empties the queues but keeps them in the map, unlike clearLiveData, which removes the
        // queues themselves.
        Collection<ConcurrentLinkedQueue<VideoData>> videoDatasList =  mStreamVideoDatas.values();
        for(ConcurrentLinkedQueue<VideoData> videoDats : videoDatasList){
            videoDats.clear();
        }
        mAudioDatas.clear();
    }

	public long getLastQuitLiveTime() {
		return mLastQuitLiveTime;
	}
	
	public void clearLiveData() {
		// Removing the queues (not just their contents) means every incoming frame is dropped
		// until decodeVideoStream recreates them from a new stream list; decoders are kept.
		mStreamVideoDatas.clear();
		mAudioDatas.clear();
		mStreamList.clear();
		mCurStreamID = null;
		mSubStreamID = null;
		mSubStreamLocation = 0;
		mControlingLive = null;
		mVideoLevel = 0;
        mSessionID = null;

        // The track is stopped on the audio thread because that thread owns mAudioTrack.
        mAudioHandler.sendEmptyMessage(MSG_STOP_AUDIOTRACK);

		mMainHandler.sendEmptyMessage(EVENT_LIVEINFO_CHANGED);
	}
	
	public int getVideoLevel() {
		return mVideoLevel;
	}

	
	public LiveInfo getControlingLive() {
		return mControlingLive;
	}
	
	public boolean isLiveControling(LiveInfo liveInfo) {
		 // True only for the same live ID and only once that live's status is Started.
		 return liveInfo != null && mControlingLive != null && liveInfo.ID == mControlingLive.ID && mControlingLive.status == LiveInfo.LiveStatus.Started;
	}
	
	public void updateLiveInfo(LiveInfo liveInfo) {
		// Copies just the description and subject from a matching live; other fields of the
		// controlled live stay as the server last reported.
		if (mControlingLive != null && liveInfo != null) {
			if (mControlingLive.ID == liveInfo.ID) {
				mControlingLive.desc = liveInfo.desc;
				mControlingLive.subject = liveInfo.subject;
			}
		}
	}
	
	public void startConnectLive(int delayed) {
		// When already connected this is a no-op; otherwise it connects now and arms the timeout
		// that ends retries after `delayed` milliseconds.
		if (!isLiveConnect()) {
			mMainHandler.sendEmptyMessage(MSG_CONNECT_SERVER);
			mMainHandler.sendEmptyMessageDelayed(MSG_CONNECT_LIVE_TIMEOUT, delayed);
		}
	}
	
	public void stopConnectLive() {
		// Cancels the connect chain and handshake and stops audio, but leaves the server
		// connection itself open; disconnecting is done elsewhere.
		mMainHandler.removeMessages(MSG_CONNECT_SERVER);
		mMainHandler.removeMessages(MSG_CONNECT_LIVE_TIMEOUT);
		stopHandshake();
        mAudioHandler.sendEmptyMessage(MSG_STOP_AUDIOTRACK);
	}
	
	public boolean isLiveConnect() {
		// Needs both an open server connection and a logged-in live with a positive ID.
		return mLiveCmdImpl.isConnectServer() && mControlingLive != null && mControlingLive.ID > 0;
	}
	
	private String getIceCommunicateSvr() {
		// Returns null when no gateway is known; otherwise, for a gateway G, the result is
		// "LiveServer:default -h G -p 56249".
		String gateway = LiveControlTool.getGateWay(mContext);
		if (TextUtils.isEmpty(gateway)) {
			return null;
		}
		
		return "LiveServer:default -h " + gateway + " -p " + LIVE_CONTROL_PORT;
	}
	
	public void init(Context context) {
		// Must be called before connecting: the gateway lookup and setSpeakerphoneOn both use
		// mContext.
		mContext = context;
	}
	
	public String getCurStreamID() {
		return mCurStreamID;
	}
	
	public String getSubStreamID() {
		return mSubStreamID;
	}
	
	public int getSubStreamLocation() {
		return mSubStreamLocation;
	}
	
	public int getSubStreamSize() { return mSubStreamSize; }
	
	public StreamInfo getStreamInfo(String streamID) {
		// Linear search by ID; a null or unknown ID returns null.
		for (StreamInfo streamInfo : mStreamList) {
			if (streamInfo.ID.equals(streamID)) {
				return streamInfo;
			}
		}
		
		return null;
	}
	
	public ArrayList<StreamInfo> getSubStreamInfos() {
		// Every listed stream except the main one, so the current sub stream is included.
		ArrayList<StreamInfo> streamInfos = new ArrayList<StreamInfo>();
		for (StreamInfo streamInfo : mStreamList) {
			if (!streamInfo.ID.equals(mCurStreamID)) {
				streamInfos.add(streamInfo);
			}
		}
		
		return streamInfos;
	}
	
	public boolean startLoginLive() {
		CRLog.debug(TAG, "startLoginLive");
		// Returns true once the command is handed to LiveCmdImpl; the login result arrives later
		// in analyzeLoginLiveRsp or sendCmdEx.
		JSONObject loginLiveParam = getLoginLiveParam();
		if (null == loginLiveParam) {
			return false;
		}
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_LOGIN_LIVE, loginLiveParam);
		if (null == cmdJson) {
			return false;
		} 
		
		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_LOGIN_LIVE, cmdJson.toString());
		return true;
	}
	
	private JSONObject getLoginLiveParam() {
		try {
			JSONObject param = new JSONObject();
			// The login names the user by this device's IP address as returned by
			// AndroidTools.getIPAddress(true).
			String ip = AndroidTools.getIPAddress(true);
			param.put("user", ip);
			return param;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}


	
	private boolean startHandshake() {
        // Stops the handshake chain when there is no session or no connection. Each run
        // reschedules itself in 3 s and arms a 20 s timeout; a reply removes every pending
        // timeout, so if replies stop after the one sent at 0 s, the timeout armed by the 3 s
        // handshake fires at 23 s.
        if(TextUtils.isEmpty(mSessionID) || !isLiveConnect()) return false;
		mMainHandler.removeMessages(MSG_HAND_SHAKE);
		mMainHandler.sendEmptyMessageDelayed(MSG_HAND_SHAKE, HANDSHAKE_INTERVAL);
		mMainHandler.sendEmptyMessageDelayed(MSG_HAND_SHAKE_TIMEOUT, HANDSHAKE_TIMEOUT);
		
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_SHAKEHAND, getHandshakeParam());
		if (null == cmdJson) {
			return false;
		} 
		
		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_SHAKEHAND, cmdJson.toString());
		return true;
	}
	
	private JSONObject getHandshakeParam() {
		try {
			JSONObject param = new JSONObject();
			param.put("sessionID", mSessionID);
			return param;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	private void stopHandshake() {
		// Removes both the next handshake and every pending handshake timeout, which ends the
		// chain.
		mMainHandler.removeMessages(MSG_HAND_SHAKE);
		mMainHandler.removeMessages(MSG_HAND_SHAKE_TIMEOUT);
	}
	
	public boolean startLive() {
		CRLog.debug(TAG, "startLive");
		// Like the other start methods, true means the command was sent, not that it succeeded.
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_START_LIVE, null);
		if (null == cmdJson) {
			return false;
		} 
		
		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_START_LIVE, cmdJson.toString());
		return true;
	}

	public boolean startEndLive() {
		CRLog.debug(TAG, "startEndLive");
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_END_LIVE, null);
		if (null == cmdJson) {
			return false;
		}

		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_END_LIVE, cmdJson.toString());
		return true;
	}
	
	public boolean startQuitLive() {
		CRLog.debug(TAG, "startQuitLive");
		// A null command leaves every bit of state unchanged, including the quit time.
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_QUIT_LIVE, null);
		if (null == cmdJson) {
			return false;
		} 
		
		mLastQuitLiveTime = System.currentTimeMillis();
		
		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_QUIT_LIVE, cmdJson.toString());
		// Local state is reset and reconnecting is stopped right away, without waiting for the
		// quit reply.
		clearLiveData();
		stopConnectLive();
		// Disconnecting is deferred 100 ms on mMainHandler so the quit command can go out on the
		// still-open connection first.
		mMainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mLiveCmdImpl.disconnectServer();		//发送退出命令后延迟断开连接
			}
		}, 100);

		return true;
	}
	
	private boolean startGetVideoLevel() {
		CRLog.debug(TAG, "startGetVideoLevel");
		// Only called after login; the reply sets mVideoLevel and posts EVENT_VIDEOLEVEL_CHANGED.
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_GET_VIDEO_LEVEL, null);
		if (null == cmdJson) {
			return false;
		} 
		
		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_GET_VIDEO_LEVEL, cmdJson.toString());
		return true;
	}
	
	public boolean startSetVideoLevel(int level) {
		CRLog.debug(TAG, "startSetVideoLevel");
		// mVideoLevel is not changed here; it is updated from the level the server echoes back in
		// analyzeSetVideoLevelRsp.
		JSONObject param = getSetVideoLevelParam(level);
		if (null == param) {
			return false;
		} 
		
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_SET_VIDEO_LEVEL, param);
		if (null == cmdJson) {
			return false;
		} 
		
		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_SET_VIDEO_LEVEL, cmdJson.toString());
		return true;
	}
	
	private JSONObject getSetVideoLevelParam(int level) {
		try {
			JSONObject param = new JSONObject();
			param.put("vLevel", level);
			return param;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public boolean startSetSubStream(String streamID) {
		//拉入辅屏码流
		if (!TextUtils.isEmpty(streamID) && streamID.equals(mSubStreamID)) {
			return false;
		}

		// Asking for the current main stream as sub swaps the two: with main A and sub B, a
		// request for A sends main B and sub A. mCurStreamID must already be known, or the equals
		// call fails.
		CRLog.debug(TAG, "startSetSubStream");
		String curStreamID = mCurStreamID;
		String subStreamID = streamID;
		if (curStreamID.equals(streamID)) {
			curStreamID = mSubStreamID;
		}
		
		return startSetMainSubStream(curStreamID, subStreamID, mSubStreamLocation, mSubStreamSize);
	}
	
	public boolean startSetDefaultStream(String streamID) {
		//设置主屏视频
		if (!TextUtils.isEmpty(streamID) && streamID.equals(mCurStreamID)) {
			return false;
		}
		// Mirror of startSetSubStream: with main A and sub B, a request for B sends main B and sub
		// A. streamID must be non-null.
		String curStreamID = streamID;
		String subStreamID = mSubStreamID;
		if (streamID.equals(subStreamID)) {
			subStreamID = mCurStreamID;
		}
		CRLog.debug(TAG, "startSetDefaultStream");
		return startSetMainSubStream(curStreamID, subStreamID, mSubStreamLocation, mSubStreamSize);
	}
	
	public boolean startSetSubStreamLocation(int location) {
		//设置辅屏位置
		if (location == mSubStreamLocation) {
			return false;
		}

		// Keeps both stream IDs and the size; only the location changes.
		CRLog.debug(TAG, "startSetSubStreamLocation");

		return startSetMainSubStream(mCurStreamID, mSubStreamID, location, mSubStreamSize);
	}

	public boolean startSetSubStreamSize(int subSize) {
		//设置辅屏覆盖大小
		if (subSize == mSubStreamSize) {
			return false;
		}

		// Keeps both stream IDs and the location; only the size changes.
		CRLog.debug(TAG, "startSetSubStreamSize");
		return startSetMainSubStream(mCurStreamID, mSubStreamID, mSubStreamLocation, subSize);
	}
	
	public boolean startSetMainSubStream(String curStreamID, String subStreamID) {
		//同时设置主屏与辅屏视频
		if (!TextUtils.isEmpty(curStreamID) && !TextUtils.isEmpty(subStreamID)
				&& subStreamID.equals(curStreamID)) {
			return false;
		}
		
		CRLog.debug(TAG, "startSetMainSubStream");
		// Reuses the current sub location and size, so only the two stream IDs change.
		return startSetMainSubStream(curStreamID, subStreamID, mSubStreamLocation, mSubStreamSize);
	}
	
	private boolean startSetMainSubStream(String curStreamID, String subStreamID, int subStreamLocation,int subStreamSize) {
		//同时设置主屏与辅屏视频
		if (!TextUtils.isEmpty(curStreamID) && !TextUtils.isEmpty(subStreamID)
				&& subStreamID.equals(curStreamID)) {
			return false;
		}
		
		// Rechecked here because the single-field setters also end up here and may swap in a sub
		// ID equal to the main one.
		CRLog.debug(TAG, "startSetMainSubStream");
		
		JSONObject param = getSetDefaultStreamParam(curStreamID, subStreamID, subStreamLocation,subStreamSize);
		if (null == param) {
			return false;
		} 

		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_SET_DEFAULT_STREAM, param);
		if (null == cmdJson) {
			return false;
		} 
		
		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_SET_DEFAULT_STREAM, cmdJson.toString());
		return true;
	}
	
	private JSONObject getSetDefaultStreamParam(String curStreamID, String subStreamID, int subStreamLocation,int subStreamSize) {
		try {
			JSONObject param = new JSONObject();
			// Local fields are not changed here; they follow the server's reply in
			// analyzeSetDefaultStreamRsp.
			param.put("streamID", curStreamID);
			param.put("subStreamID", subStreamID);
			param.put("subLocation", subStreamLocation);
			param.put("subSize", subStreamSize);
			return param;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public boolean startGetStreamInfo() {
		CRLog.debug(TAG, "startGetStreamInfo");
		// The reply rebuilds the stream list, queues and decoders in decodeVideoStream.
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_GET_VIDEO_STREAM, null);
		if (null == cmdJson) {
			return false;
		} 
		
		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_GET_VIDEO_STREAM, cmdJson.toString());
		return true;
	}
	
	public boolean startPTZ(String streamID, PTZOption ptz) {
		CRLog.debug(TAG, "startPTZ");
		// Start and stop share the same parameter shape; only the command differs.
		JSONObject param = getPTZOPtionParam(streamID, ptz);
		if (null == param) {
			return false;
		} 
		
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_START_PTZ, param);
		if (null == cmdJson) {
			return false;
		} 
		
		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_START_PTZ, cmdJson.toString());
		return true;
	}
	
	public boolean stopPTZ(String streamID, PTZOption ptz) {
		CRLog.debug(TAG, "stopPTZ");
		JSONObject param = getPTZOPtionParam(streamID, ptz);
		if (null == param) {
			return false;
		} 
		
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_STOP_PTZ, param);
		if (null == cmdJson) {
			return false;
		} 
		
		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_STOP_PTZ, cmdJson.toString());
		return true;
	}
	
	private JSONObject getPTZOPtionParam(String streamID, PTZOption ptz) {
		try {
			JSONObject param = new JSONObject();
			param.put("streamID", streamID);
			// The direction is sent as the enum's ordinal, so reordering PTZOption changes what
			// the server receives; ptz must be non-null.
			param.put("ptz", ptz.ordinal());
			return param;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}

    public boolean startRequestIFrame(String streamID){
        // The STREAM_SUB pseudo ID is translated to the real sub stream before lookup.
        if(STREAM_SUB.equals(streamID)) streamID = mSubStreamID;

		CRLog.debug(TAG, "startRequestIFrame streamID:" + streamID);
		StreamInfo streamInfo = null;
		for(StreamInfo info : mStreamList){
			if(info.ID.equals(streamID)){
				streamInfo = info;
				break;
			}
		}

		if(streamInfo == null){
			return false;
		}

        // hasMessages compares obj by identity, so at most one request per StreamInfo waits in the
        // queue: three calls within 100 ms for the same stream send one command.
        if(!mMainHandler.hasMessages(MSG_REQUEST_IFRAME,streamInfo)){
			Message msg = mMainHandler.obtainMessage(MSG_REQUEST_IFRAME,streamInfo);
			mMainHandler.sendMessageDelayed(msg,100);
        }else {
            CRLog.debug(TAG, "startRequestIFrame streamID is in queue");
        }
		return true;
	}
	
	private void requestIFrame(String streamID) {
		// Runs on mMainHandler once the 100 ms delay set in startRequestIFrame has passed.
		JSONObject param = getRequestIFrameParam(streamID);
		if (null == param) {
			return;
		}

		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_REQUEST_IFRAME, param);
		if (null == cmdJson) {
			return;
		}

		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_REQUEST_IFRAME, cmdJson.toString());
	}

    private JSONObject getRequestIFrameParam(String streamID){
        try {
            JSONObject param = new JSONObject();
            param.put("streamID",streamID);
            return param;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //生成回放录像
    public boolean startGeneratePlayback(){
		CRLog.debug(TAG, "startRequestIFrame");
		// Sent with no parameters and no isLiveConnect check; its reply falls to the
		// unknown-command branch of sendCmdRsp.
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_GENERATE_PLAYBACK, null);
		if (null == cmdJson) {
			return false;
		}
		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_GENERATE_PLAYBACK, cmdJson.toString());
		return true;
	}
	
	public boolean startSetAudioDevice(String newAudioDev) {
		// This group of setters and getters refuses to send while no live is connected.
		if (!isLiveConnect()) {
			return false;
		}
		
		JSONObject param = getSetAudioDeviceParam(newAudioDev);
		if (null == param) {
			return false;
		} 
		
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_SET_AUDIO_DEV, param);
		if (null == cmdJson) {
			return false;
		} 
		
		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_SET_AUDIO_DEV, cmdJson.toString());
		return true;
	}
	
	private JSONObject getSetAudioDeviceParam(String newAudioDev) {
		try {
			JSONObject param = new JSONObject();
			param.put("newAudioDev", newAudioDev);
			return param;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public boolean startSetPlayback(boolean audioPlayback) {
		if (!isLiveConnect()) {
			return false;
		}
		
		JSONObject param = getSetPlaybackParam(audioPlayback);
		if (null == param) {
			return false;
		} 
		
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_SET_AUDIO_PLAYBACK, param);
		if (null == cmdJson) {
			return false;
		} 
		
		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_SET_AUDIO_PLAYBACK, cmdJson.toString());
		return true;
	}
	
	private JSONObject getSetPlaybackParam(boolean audioPlayback) {
		try {
			JSONObject param = new JSONObject();
			param.put("audioPlayback", audioPlayback);
			return param;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public boolean startSetBrightness(String streamID, int brightness) {
		if (!isLiveConnect()) {
			return false;
		}
		
		JSONObject param = getSetBrightnessParam(streamID, brightness);
		if (null == param) {
			return false;
		} 
		
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_SET_BRIGHTNESS, param);
		if (null == cmdJson) {
			return false;
		} 
		
		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_SET_BRIGHTNESS, cmdJson.toString());
		return true;
	}
	
	private JSONObject getSetBrightnessParam(String streamID, int brightness) {
		try {
			JSONObject param = new JSONObject();
			param.put("streamID", streamID);
			param.put("brightness", brightness);
			return param;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	public boolean startGetBrightness(String streamID) {
		if (!isLiveConnect()) {
			return false;
		}
		
		JSONObject param = getGetBrightnessParam(streamID);
		if (null == param) {
			return false;
		} 
		
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_GET_BRIGHTNESS, param);
		if (null == cmdJson) {
			return false;
		} 
		
		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_GET_BRIGHTNESS, cmdJson.toString());
		return true;
	}
	
	private JSONObject getGetBrightnessParam(String streamID) {
		try {
			JSONObject param = new JSONObject();
			param.put("streamID", streamID);
			return param;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}


	public boolean startSetAudioNSStatus(int nsStatus) {

		// Sends without checking isLiveConnect, and its reply and failure are both ignored.
		JSONObject param = LiveCmdImpl.getJSONObjectParam("nsStatus", nsStatus);
		if (null == param) {
			return false;
		}

		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_SET_AUDIO_NSSTATUS, param);
		if (null == cmdJson) {
			return false;
		}

		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_SET_AUDIO_NSSTATUS, cmdJson.toString());
		return true;
	}
	
	public boolean startSetLineinGain(int gain) {
		// The reply to this command is ignored, so success is not reported to listeners.
		if (!isLiveConnect()) {
			return false;
		}
		
		JSONObject param = getSetLineinGainParam(gain);
		if (null == param) {
			return false;
		} 
		
		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_SET_LINEIN_GAIN, param);
		if (null == cmdJson) {
			return false;
		} 
		
		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_SET_LINEIN_GAIN, cmdJson.toString());
		return true;
	}
	
	private JSONObject getSetLineinGainParam(int gain) {
		try {
			JSONObject param = new JSONObject();
			param.put("lineinGain", gain);
			return param;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	public boolean startAntiFlicker(String streamID, int antiflicker) {
		// Success is reported as EVENT_ANTIFLICKER_SUCCESS with the stream ID in obj and the level
		// in arg1.
		if (!isLiveConnect()) {
			return false;
		}

		JSONObject param = getAntiFlickerParam(streamID, antiflicker);
		if (null == param) {
			return false;
		}

		JSONObject cmdJson = LiveCmdImpl.getCmdJson(CMD_DEF.CMD_ANTI_FLICKER, param);
		if (null == cmdJson) {
			return false;
		}

		mLiveCmdImpl.sendCmd(CMD_DEF.CMD_ANTI_FLICKER, cmdJson.toString());
		return true;
	}

	private JSONObject getAntiFlickerParam(String streamID, int antiflicker) {
		try {
			JSONObject param = new JSONObject();
			param.put("streamID", streamID);
			param.put("antiFlicker", antiflicker);
			return param;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
    /***********************SendCallback**********************/
	@Override
	public void connectServerRslt(boolean suc) {
		// Live state is reset on both outcomes, so a new connection always starts from an empty
		// stream list and no session.
		CRLog.debug(TAG, "connectServerRslt " + (suc ? "success" : "fail"));

        clearLiveData();
		
		if (suc) {
			startLoginLive();
		} else {
			// Failure inside the connect window: retry in 3 s and keep the timeout armed. For
			// example, a failure at 0 s with the 60 s window retries every 3 s until
			// MSG_CONNECT_LIVE_TIMEOUT ends it.
			mMainHandler.removeMessages(MSG_CONNECT_SERVER);
			
			if (mMainHandler.hasMessages(MSG_CONNECT_LIVE_TIMEOUT)) {
				mMainHandler.sendEmptyMessageDelayed(MSG_CONNECT_SERVER, CONNECT_LIVE_INTERVAL);
				return;
			} else {
                logger.info("disconnecttest 进入 mMainHandler.EVENT_LIVE_DISCONNECT");
				mMainHandler.sendEmptyMessage(EVENT_LIVE_DISCONNECT);
			}
		}

		// Reached on success or on final failure; after success it also removes the connect
		// timeout, so the login step is not bound by the 60 s window.
		stopConnectLive();
    }
    @Override
	public void sendCmdRsp(CMD_DEF cmd, String content) {
		// Newlines are stripped only for logging; the analyzers parse the original content, which
		// must be non-null.
		String strContent = content.replace("\n", "");
        logger.info("sendCmdRsp  cmd == " + cmd + ")(content == " + strContent);
		CRLog.debug(TAG, "sendCmdRsp cmd:" + cmd.toString() + ")(content == " + strContent);

		try {
			if (CMD_DEF.CMD_LOGIN_LIVE == cmd) {
				analyzeLoginLiveRsp(content);
			} else if (CMD_DEF.CMD_START_LIVE == cmd) {
				analyzeStartLiveRsp(content);
			} else if (CMD_DEF.CMD_END_LIVE == cmd) {
				analyzeEndLiveRsp(content);
			} else if (CMD_DEF.CMD_QUIT_LIVE == cmd) {
				analyzeQuitLiveRsp(content);
			} else if (CMD_DEF.CMD_GET_VIDEO_STREAM == cmd) {
				analyzeGetVideoStreamRsp(content);
			} else if (CMD_DEF.CMD_SET_DEFAULT_STREAM == cmd) {
				analyzeSetDefaultStreamRsp(content);
			} else if (CMD_DEF.CMD_GET_VIDEO_LEVEL == cmd) {
				analyzeGetVideoLevelRsp(content);
			} else if (CMD_DEF.CMD_SET_VIDEO_LEVEL == cmd) {
				analyzeSetVideoLevelRsp(content);
			} else if (CMD_DEF.CMD_START_PTZ == cmd) {
				analyzeStartPtzRsp(content);
			} else if (CMD_DEF.CMD_STOP_PTZ == cmd) {	
				analyzeStopPtzRsp(content);
			} else if (CMD_DEF.CMD_SHAKEHAND == cmd) {
				analyzeHandShakeRsp(content);
			} else if (CMD_DEF.CMD_REQUEST_IFRAME == cmd) {
				//成功
				mMainHandler.sendEmptyMessage(EVENT_REQUEST_IFRAME_SUCCESS);
			} else if (CMD_DEF.CMD_SET_AUDIO_DEV == cmd) {
				CRLog.debug(TAG, "set audio dev success");
			} else if (CMD_DEF.CMD_SET_AUDIO_PLAYBACK == cmd) {
				CRLog.debug(TAG, "set audio playback success");
			} else if (CMD_DEF.CMD_SET_BRIGHTNESS == cmd) {
				analyzeSetBrightnessRsp(content);
			} else if (CMD_DEF.CMD_GET_BRIGHTNESS == cmd) {
				analyzeGetBrightnessRsp(content);
			} else if (CMD_DEF.CMD_SET_LINEIN_GAIN == cmd) {
				
			} else if (CMD_DEF.CMD_SET_AUDIO_NSSTATUS == cmd) {
				
			} else if (CMD_DEF.CMD_ANTI_FLICKER == cmd) {
				analyzeAntiflickerRsp(content);
			} else {
				CRLog.warning(TAG, "unknown cmd:" + cmd.toString());
			}
		} catch (Exception e) {
			// Any parse error in an analyzer becomes a data-error failure, so listeners receive
			// the matching *_FAIL event.
			onAnalyzeRspDataException(cmd);
		}
	}
    @Override
	public void sendCmdEx(CMD_DEF cmd, int rspCode, Exception exception) {
		// exception must be non-null because it is logged before anything else.
		CRLog.debug(TAG, "sendCmdEx cmd:" + cmd.toString() + " Exception:" + exception.toString());

        // A failure while no live is connected resets all state and restarts the connect chain
        // with a fresh 60 s window before the per-command handling below.
        if(!isLiveConnect()){
            stopConnectLive();
            clearLiveData();
            logger.info("disconnecttest 进入 mMainHandler.EVENT_LIVE_DISCONNECT");
            mMainHandler.sendEmptyMessage(EVENT_LIVE_DISCONNECT);
            startConnectLive(CONNECT_LIVE_TIMEOUT);
        }
		
		// The failure code is attached as obj to each *_FAIL event sent below.
		RSP_ERR_DEF rspErrCode = RSP_ERR_DEF.valueOf(rspCode);
		if (CMD_DEF.CMD_LOGIN_LIVE == cmd) {
			Message msg = mMainHandler.obtainMessage(EVENT_LOGIN_LIVE_FAIL);
			msg.obj = rspErrCode;
			msg.sendToTarget();
		} else if (CMD_DEF.CMD_START_LIVE == cmd) {
			Message msg = mMainHandler.obtainMessage(EVENT_START_LIVE_FAIL);
			msg.obj = rspErrCode;
			msg.sendToTarget();
		} else if (CMD_DEF.CMD_END_LIVE == cmd) {
            Message msg = mMainHandler.obtainMessage(EVENT_END_LIVE_FAIL);
            msg.obj = rspErrCode;
            msg.sendToTarget();
		} else if (CMD_DEF.CMD_QUIT_LIVE == cmd) {
			// A failed quit still closes the connection.
			mLiveCmdImpl.disconnectServer();
			Message msg = mMainHandler.obtainMessage(EVENT_QUIT_LIVE_FAIL);
			msg.obj = rspErrCode;
			msg.sendToTarget();
		} else if (CMD_DEF.CMD_GET_VIDEO_STREAM == cmd) {
			Message msg = mMainHandler.obtainMessage(EVENT_GET_VIDEO_STREAM_FAIL);
			msg.obj = rspErrCode;
			msg.sendToTarget();
		} else if (CMD_DEF.CMD_SET_DEFAULT_STREAM == cmd) {
			Message msg = mMainHandler.obtainMessage(EVENT_SET_DEFAULT_STREAM_FAIL);
			msg.obj = rspErrCode;
			msg.sendToTarget();
		} else if (CMD_DEF.CMD_GET_VIDEO_LEVEL == cmd) {
			Message msg = mMainHandler.obtainMessage(EVENT_GET_VIDEO_LEVEL_FAIL);
			msg.obj = rspErrCode;
			msg.sendToTarget();
		} else if (CMD_DEF.CMD_SET_VIDEO_LEVEL == cmd) {
			Message msg = mMainHandler.obtainMessage(EVENT_SET_VIDEO_LEVEL_FAIL);
			msg.obj = rspErrCode;
			msg.sendToTarget();
		} else if (CMD_DEF.CMD_START_PTZ == cmd) {
			Message msg = mMainHandler.obtainMessage(EVENT_START_PTZ_FAIL);
			msg.obj = rspErrCode;
			msg.sendToTarget();
		} else if (CMD_DEF.CMD_STOP_PTZ == cmd) {
			Message msg = mMainHandler.obtainMessage(EVENT_STOP_PTZ_FAIL);
			msg.obj = rspErrCode;
			msg.sendToTarget();
		} else if (CMD_DEF.CMD_SHAKEHAND == cmd) {
			// A failed handshake drops the connection and tries again with a 5 s window;
			// startConnectLive does nothing while isLiveConnect still reports a connection.
			stopHandshake();
			mLiveCmdImpl.disconnectServer();
			startConnectLive(5*1000);
		} else if (CMD_DEF.CMD_REQUEST_IFRAME == cmd) {
			Message msg = mMainHandler.obtainMessage(EVENT_REQUEST_IFRAME_FAIL);
			msg.obj = rspErrCode;
			msg.sendToTarget();
		} else if (CMD_DEF.CMD_SET_AUDIO_DEV == cmd) {
			CRLog.warning(TAG, "set audio dev fail");
		} else if (CMD_DEF.CMD_SET_AUDIO_PLAYBACK == cmd) {
			CRLog.warning(TAG, "set audio playback fail");
		} else if (CMD_DEF.CMD_SET_BRIGHTNESS == cmd) {
			CRLog.warning(TAG, "set bright fail");
		} else if (CMD_DEF.CMD_GET_BRIGHTNESS == cmd) {
			CRLog.warning(TAG, "get bright fail");
		} else if (CMD_DEF.CMD_SET_LINEIN_GAIN == cmd) {
			
		} else if (CMD_DEF.CMD_SET_AUDIO_NSSTATUS == cmd) {
			
		} else if (CMD_DEF.CMD_ANTI_FLICKER == cmd) {
			CRLog.warning(TAG, "set antiflicker fail");
			Message msg = mMainHandler.obtainMessage(EVENT_ANTIFLICKER_FAIL);
			msg.obj = rspErrCode;
			msg.sendToTarget();
		} else {
			CRLog.warning(TAG, "unknown cmd:" + cmd.toString());
		}
	}
    /***********************AnalyzeRSP**********************/
	private void analyzeLoginLiveRsp(String content) throws JSONException {
        // liveID, liveUrl and liveSubject are required, and a missing one ends in
        // EVENT_LOGIN_LIVE_FAIL; startTime, desc, status and sessionID are optional, and a missing
        // status keeps LiveInfo's default.
        logger.info("analyzeLoginLiveRsp  content == " + content.replace("\n", ""));
		JSONObject jsonContent = new JSONObject(content);
		LiveInfo liveInfo = new LiveInfo();
		liveInfo.ID = jsonContent.getInt("liveID");
		liveInfo.address = jsonContent.getString("liveUrl");
		if (jsonContent.has("startTime")) {
			liveInfo.startTime = jsonContent.getString("startTime");
		}
		liveInfo.subject = jsonContent.getString("liveSubject");
		if (jsonContent.has("desc")) {
			liveInfo.desc = jsonContent.getString("desc");
		}
		
		if (jsonContent.has("status")) {
			boolean status = jsonContent.getBoolean("status");
			liveInfo.status = status ? LiveInfo.LiveStatus.Started : LiveInfo.LiveStatus.Prepare;
		}

        if(jsonContent.has("sessionID")) {
            mSessionID = jsonContent.getString("sessionID");
        }
		
		// Replacing mControlingLive makes isLiveConnect true, which the handshake and guarded
		// commands rely on.
		mControlingLive = liveInfo;
		
		// Queues are removed, not just emptied; startGetStreamInfo below recreates them from the
		// new stream list.
		mStreamVideoDatas.clear();
		mAudioDatas.clear();
		CRLog.debug(TAG, "analyzeLoginLiveRsp URL:" + liveInfo.address);
		mMainHandler.sendEmptyMessage(EVENT_LOGIN_LIVE_SUCCESS);
		mMainHandler.sendEmptyMessage(EVENT_LIVEINFO_CHANGED);
		
		// startHandshake removes any pending MSG_HAND_SHAKE before rescheduling, so the handshake
		// continues as a single chain every 3 s.
		mMainHandler.sendEmptyMessageDelayed(MSG_HAND_SHAKE, HANDSHAKE_INTERVAL);
        mMainHandler.sendEmptyMessageDelayed(MSG_HAND_SHAKE, HANDSHAKE_INTERVAL);
		
		// These replies fill the stream list and video level that listeners read after
		// EVENT_LOGIN_LIVE_SUCCESS.
		startGetStreamInfo();
		startGetVideoLevel();
		setSpeakerphoneOn(true);
	}
	
	private void analyzeStartLiveRsp(String content) throws JSONException {
		JSONObject jsonContent = new JSONObject(content);
		// status true marks the live Started; false or a missing status keeps the current status.
		// The events are sent even with no live held.
		if (mControlingLive != null) {
			if (jsonContent.has("status")) {
				boolean status = jsonContent.getBoolean("status");
				mControlingLive.status = status ? LiveInfo.LiveStatus.Started : mControlingLive.status;
			}
			
			if (jsonContent.has("liveUrl")) {
				mControlingLive.address = jsonContent.getString("liveUrl");
			}
		}
		
		mMainHandler.sendEmptyMessage(EVENT_START_LIVE_SUCCESS);
		mMainHandler.sendEmptyMessage(EVENT_LIVEINFO_CHANGED);
	}
	
	private void analyzeEndLiveRsp(String content) throws JSONException {
		JSONObject jsonContent = new JSONObject(content);
		// The inverse of start: status false marks the live stopped, and true keeps the current
		// status.
		if (mControlingLive != null) {
			if (jsonContent.has("status")) {
				boolean status = jsonContent.getBoolean("status");
				mControlingLive.status = status ? mControlingLive.status : LiveInfo.LiveStatus.stopped;
			}
		}
		
		mMainHandler.sendEmptyMessage(EVENT_LIVEINFO_CHANGED);
		mMainHandler.sendEmptyMessage(EVENT_END_LIVE_SUCCESS);
	}
	
	private void analyzeQuitLiveRsp(String content) {
		// startQuitLive already cleared local state, so the reply only closes the connection and
		// reports success.
		mLiveCmdImpl.disconnectServer();

		mMainHandler.sendEmptyMessage(EVENT_QUIT_LIVE_SUCCESS);
	}
	
	private void decodeVideoStream(String content) throws JSONException {
			// curStreamID, streamList and, for each entry, streamID, deviceID, deviceName, camID,
			// isPanTilt, isZoom and maxVideoSize are required; isBrightness is optional and
			// defaults to false.
			JSONObject jsonContent = new JSONObject(content);
			String curStreamID = jsonContent.getString("curStreamID");
			JSONArray streamListJson = jsonContent.getJSONArray("streamList");
			ArrayList<StreamInfo> streamInfos = new ArrayList<StreamInfo>();
			
			int size = streamListJson.length();
			
			boolean addScreen = false;
			for (int i = 0; i < size; i++) {
				JSONObject liveJson = streamListJson.getJSONObject(i);
				StreamInfo streamInfo = new StreamInfo();
				streamInfo.ID = liveJson.getString("streamID");
				streamInfo.deviceID = liveJson.getString("deviceID");
				streamInfo.deviceName = liveJson.getString("deviceName");
				// camID is narrowed to short, so values outside -32768 to 32767 wrap.
				streamInfo.camID = (short) liveJson.getInt("camID");
				streamInfo.isPanTilt = liveJson.getBoolean("isPanTilt");
				streamInfo.isZoom = liveJson.getBoolean("isZoom");
				streamInfo.isBrightness = false;
				
				if (liveJson.has("isBrightness")) {
					streamInfo.isBrightness = liveJson.getBoolean("isBrightness");
				}
				streamInfo.maxVideoSize = liveJson.getInt("maxVideoSize");
				
				streamInfos.add(streamInfo);
				// Set when the new list contains STREAM_SCREEN; the check below clears it if the
				// previous list already had it, so the event fires once when screen sharing
				// appears.
				if (!addScreen && STREAM_SCREEN.equals(streamInfo.ID)) {
					addScreen = true;
				}
			}
			
			if (addScreen) {
				for (StreamInfo streamInfo : mStreamList) {
					if (STREAM_SCREEN.equals(streamInfo.ID)) {
						addScreen = false;
					}
				}
			}
			
			// The old list is replaced, not merged, and the StreamInfo objects are new on each
			// refresh.
			mStreamList.clear();
			mStreamList.addAll(streamInfos);
			// Ascending camID; Collections.sort is stable, so streams with equal camIDs keep the
			// server's order.
			Collections.sort(mStreamList, new Comparator<StreamInfo>() {
				@Override
				public int compare(StreamInfo lhs, StreamInfo rhs) {
					return (lhs.camID > rhs.camID ? 1 : (lhs.camID == rhs.camID ? 0 : -1));
				}
			});

		  	if (addScreen) {
				mMainHandler.sendEmptyMessage(EVENT_SCREENSHARE_CONNECTED);
			}
		   //开始处理视频流队列

            if(!mVideoDecoders.containsKey(STREAM_SUB)){
                // The STREAM_SUB queue and decoder are created first and are never removed by the
                // loop below.
                mVideoDecoders.put(STREAM_SUB,new VideoDecoder(STREAM_SUB));
            }
            if(!mStreamVideoDatas.containsKey(STREAM_SUB)){
                mStreamVideoDatas.put(STREAM_SUB,new ConcurrentLinkedQueue<VideoData>());
            }
            for(StreamInfo info : mStreamList){
                if(!mStreamVideoDatas.containsKey(info.ID)){
                    mStreamVideoDatas.put(info.ID,new ConcurrentLinkedQueue<VideoData>());
                }
                if(!mVideoDecoders.containsKey(info.ID)){
                    mVideoDecoders.put(info.ID,new VideoDecoder(info.ID));
                }
            }

            // Removing from a ConcurrentHashMap while iterating its key set is allowed because its
            // iterators are weakly consistent. The sub check inside uses the previous
            // mSubStreamID, since the field is updated only after this loop.
            Set<String> streamIds = ((AbstractMap<String, VideoDecoder>) mVideoDecoders).keySet();
            for(String streamId : streamIds){
                // A decoder whose stream has left the list has its surface reset and is released;
                // the stream gets a new one if it comes back. The STREAM_SUB decoder has its
                // surface reset if the removed stream was the previous sub. Unless the server lists
                // STREAM_SUB itself, its decoder is also reset, and kept, on every refresh.
                if(!hasStream(streamId)){
                    VideoDecoder mediaDecoders = getInstance().getMediaDecoder(streamId);
                    mediaDecoders.configure(null);
                    if(!STREAM_SUB.equals(streamId)){
                        mVideoDecoders.remove(streamId).release();
                    }
                    if(streamId.equals(mSubStreamID)){
                        VideoDecoder subMediaDecoder = getInstance().getMediaDecoder(STREAM_SUB);
                        subMediaDecoder.configure(null);
                    }
                }
            }
		 // The main stream ID is always replaced; sub fields change only if the reply names a sub
		 // stream, and subSize keeps its old value when absent.
		 mCurStreamID = curStreamID;

		 if (jsonContent.has("subStreamID")) {
				mSubStreamID = jsonContent.getString("subStreamID");
				mSubStreamLocation = jsonContent.getInt("subLocation");
			    if (jsonContent.has("subSize")) {
			    	mSubStreamSize = jsonContent.getInt("subSize");
			    }
		 }
		 CRLog.debug(TAG, "decodeVideoStream StreamSize:" + mStreamList.size() + "  CurStreamID:" + curStreamID);
	}

    private boolean hasStream(String streamId){
        // Linear scan of the current list by ID; used to find decoders whose stream has gone.
        for(StreamInfo info : mStreamList){
            if(info.ID.equals(streamId)){
                return true;
            }
        }
        return false;
    }
	
	public VideoData getStreamVideoData(String stramId){
		VideoData videoData = null;
		// Peeks without removing; the consumer hands the same object back to poolVideoData once it
		// has used it.
		if(!TextUtils.isEmpty(stramId)){
			ConcurrentLinkedQueue<VideoData> videoDatas = mStreamVideoDatas.get(stramId);
			if(videoDatas != null && videoDatas.size() > 0){
				videoData = videoDatas.peek();
			}
		}
		
		return videoData;
	}

	public void poolVideoData(String streamId,VideoData data){
        // The head is removed only if it is the very object the consumer peeked. If an I-frame
        // emptied and refilled the queue in between, the head is a newer frame and stays.
        if(!TextUtils.isEmpty(streamId)){
            ConcurrentLinkedQueue<VideoData> videoDatas = mStreamVideoDatas.get(streamId);
            if(videoDatas != null && videoDatas.size() > 0){
                VideoData videoData = videoDatas.peek();
                if(videoData == data){
                    videoDatas.poll();
                }
            }
        }
	}

	
	private void analyzeGetVideoStreamRsp(String content) throws JSONException {
		// Both events follow a successful decode; a parse error instead ends in
		// EVENT_GET_VIDEO_STREAM_FAIL via sendCmdRsp.
		decodeVideoStream(content);

		mMainHandler.sendEmptyMessage(EVENT_STREAM_CHANGED);
		mMainHandler.sendEmptyMessage(EVENT_GET_VIDEO_STREAM_SUCCESS);
	}
	
	private void analyzeSetDefaultStreamRsp(String content) throws JSONException {
		JSONObject jsonContent = new JSONObject(content);
		String curStreamID = jsonContent.getString("curStreamID");
		CRLog.debug(TAG, "analyzeSetDefaultStreamRsp curStreamID:" + curStreamID);
		// When the main stream changes, configure(null) is called on the decoders of both the old
		// and the new main stream; either may be absent.
		if (!curStreamID.equals(mCurStreamID)) {
			VideoDecoder mediaDecoder = getMediaDecoder(mCurStreamID);
			if(mediaDecoder != null){
                mediaDecoder.configure(null);
            }
			mediaDecoder = getMediaDecoder(curStreamID);
			if(mediaDecoder != null){
			    mediaDecoder.configure(null);
            }
			mCurStreamID = curStreamID;
		}

		// Same sub-field rule as decodeVideoStream: updated only when subStreamID is present, with
		// subLocation then required.
		if (jsonContent.has("subStreamID")) {
			mSubStreamID = jsonContent.getString("subStreamID");
			mSubStreamLocation = jsonContent.getInt("subLocation");
		    if (jsonContent.has("subSize")) {
		    	mSubStreamSize = jsonContent.getInt("subSize");
		    }
		}
		
		mMainHandler.sendEmptyMessage(EVENT_STREAM_CHANGED);
		mMainHandler.sendEmptyMessage(EVENT_SET_DEFAULT_STREAM_SUCCESS);
	}

	
	private void analyzeGetVideoLevelRsp(String content) {
		try {
			// Catches its own errors, so a bad reply reaches sendCmdEx from here instead of from
			// sendCmdRsp.
			JSONObject jsonContent = new JSONObject(content);
			mVideoLevel = jsonContent.getInt("vLevel");
			
			mMainHandler.sendEmptyMessage(EVENT_VIDEOLEVEL_CHANGED);
			mMainHandler.sendEmptyMessage(EVENT_GET_VIDEO_LEVEL_SUCCESS);
		} catch (Exception e) {
			onAnalyzeRspDataException(CMD_DEF.CMD_GET_VIDEO_LEVEL);
		}
	}
	
	private void analyzeSetVideoLevelRsp(String content) throws JSONException {
		JSONObject jsonContent = new JSONObject(content);
		// The level is the server's echoed value, which may differ from the one requested.
		mVideoLevel = jsonContent.getInt("vLevel");
		
		mMainHandler.sendEmptyMessage(EVENT_VIDEOLEVEL_CHANGED);
		mMainHandler.sendEmptyMessage(EVENT_SET_VIDEO_LEVEL_SUCCESS);
	}
	
	private void analyzeStartPtzRsp(String content) {
		CRLog.debug(TAG, "StartPtz success");
		mMainHandler.sendEmptyMessage(EVENT_START_PTZ_SUCCESS);
	}
	
	private void analyzeStopPtzRsp(String content) {
		CRLog.debug(TAG, "StopPtz success");
		mMainHandler.sendEmptyMessage(EVENT_STOP_PTZ_SUCCESS);
	}

	private void analyzeHandShakeRsp(String content) {
		// Clears every pending timeout, so one reply covers all handshakes sent so far.
		mMainHandler.removeMessages(MSG_HAND_SHAKE_TIMEOUT);
	}
	
	private void analyzeSetBrightnessRsp(String content) {
		
	}
	
	private void analyzeGetBrightnessRsp(String content) throws JSONException {
		// The event carries the stream ID in obj and the brightness in arg1.
		JSONObject jsonContent = new JSONObject(content);
		String streamID = jsonContent.getString("streamID");
		int brightness = jsonContent.getInt("brightness");
		
		Message msg = mMainHandler.obtainMessage(EVENT_VIDEO_BRIGHTNESS_CHANGED);
		msg.obj = streamID;
		msg.arg1 = brightness;
		msg.sendToTarget();
	}

	private void analyzeAntiflickerRsp(String content) throws JSONException {
		JSONObject jsonContent = new JSONObject(content);
		String streamID = jsonContent.getString("streamID");
		int level = jsonContent.getInt("antiFlicker");

		Message msg = mMainHandler.obtainMessage(EVENT_ANTIFLICKER_SUCCESS);
		msg.obj = streamID;
		msg.arg1 = level;
		msg.sendToTarget();
	}

	private void onAnalyzeRspDataException(CMD_DEF cmd) {
		// Reports a malformed reply as a failure of that command with the RSP_DATA_ERR code.
		sendCmdEx(cmd, RSP_ERR_DEF.RSP_DATA_ERR.ordinal(), new Exception("invaild rsp data"));
	}
	
	/***********************ReceiveCallback**********************/
	@Override
	public void receiveCmd(final AMD_LiveCmd_sendCmd cb, final String para) {
		// The server is answered right away on the calling thread, with an error for unknown
		// commands; the command itself is then handled on mMainHandler.
		final CMD_DEF cmd = mLiveCmdImpl.decodeCmd(para);
		if (null == cmd) {
			mLiveCmdImpl.sendCmdException(cb, new Exception("unknown cmd"));
		} else {
			mLiveCmdImpl.sendCmdResponse(cb, LiveCmdImpl.getSuccessRsp());
		}

		// Only stream-change notices are acted on; an unknown command gives a null cmd here and
		// the runnable does nothing.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (CMD_DEF.CMD_VIDEO_STREAM_CHANGED == cmd) {
					analyzeReceiveVideoStreamChanged(para);
				}
			}
		});
	}

	private void analyzeReceiveVideoStreamChanged(String para) {
		try {
			// Parse errors are only printed, so listeners get no event for a malformed notice.
			decodeVideoStream(para);
			mMainHandler.sendEmptyMessage(EVENT_STREAM_CHANGED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void receiveBuffer(CMD_DEF cmd, String para, byte[] buffer) {
		// Buffers for any other command are ignored.
		if (CMD_DEF.CMD_VIDEO_STREAM == cmd) {
			analyzeReceiveVideoStream(para, buffer);
		} else if (CMD_DEF.CMD_AUDIO_STREAM == cmd) {
			analyzeReceiveAudioStream(para, buffer);
		}
		
	}

	private void analyzeReceiveVideoStream(String para, byte[] buffer) {
		try {
			// streamID, width, height and bufferSize are required; isIFrame is optional and
			// defaults to false.
			JSONObject jsonPara = new JSONObject(para);
			String streamID = jsonPara.getString("streamID");
			int width = jsonPara.getInt("width");
			int height = jsonPara.getInt("height");
			int bufferSize = jsonPara.getInt("bufferSize");
			boolean IFrame = false;
			if (jsonPara.has("isIFrame")) {
				IFrame = jsonPara.getBoolean("isIFrame");
			}
			
			// A frame is kept only if the declared size matches the bytes received: bufferSize
			// 4096 with 4000 bytes is dropped without a log line.
			if (bufferSize == buffer.length) {
				VideoData videoData = new VideoData();
				videoData.streamID = streamID;
				videoData.isIFrame = IFrame;
				videoData.width = width;
				videoData.height = height;
				videoData.buffer = buffer;
				receiveVideoStream(videoData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void receiveVideoStream(VideoData videoData) {
		// No queue means the stream is not in the current list or live data was cleared, so the
		// frame is dropped.
		ConcurrentLinkedQueue<VideoData> videoDatas = mStreamVideoDatas.get(videoData.streamID);

        if (videoDatas == null) return;

		//判断是否为IFrame
		if (videoData.isIFrame) {
			StringBuffer sb = new StringBuffer("receiveVideostream iFrame streamID:");
			sb.append(videoData.streamID).append("  size:").append(videoData.width).append("X").append(videoData.height).append(" bufferSize:").append(videoData.buffer.length);
			CRLog.debug(TAG, sb.toString());

			// An I-frame drops every older frame for the stream so decoding restarts from it; this
			// happens even when no consumer is registered.
			if(videoDatas.size() > 0){
				CRLog.debug(TAG,"receiveVideoStream IFrame clear old data size:" + videoDatas.size());
				videoDatas.clear();
			}
		}
		// Video is queued only while a VideoDataCallback is registered.
		mMediaCallbackLock.readLock().lock();
        //判断是否在显示阶段
        if (mMediaCallback == null) {
            mMediaCallbackLock.readLock().unlock();
            return;
        }
		mMediaCallbackLock.readLock().unlock();
        //缓存帧视频数据
        videoDatas.add(videoData);
        //激活显示
		notifyVideoDataMsg(videoData.streamID);
        // The same frame object is also queued under STREAM_SUB when it belongs to the current sub
        // stream, with the same I-frame clearing rule.
        boolean isSubStream = videoData.streamID.equals(mSubStreamID);
        if(isSubStream){
            ConcurrentLinkedQueue<VideoData> subVideoDatas = mStreamVideoDatas.get(STREAM_SUB);
            if(subVideoDatas != null) {
                if (videoData.isIFrame) {
                    subVideoDatas.clear();
                }
                subVideoDatas.add(videoData);
                notifyVideoDataMsg(STREAM_SUB);
            }
        }

	}

	private void notifyVideoDataMsg(String streamId){
        // Only wakes the decoder; the decoder fetches the frame through getStreamVideoData.
        VideoDecoder mediaDecoder = getMediaDecoder(streamId);
        if(mediaDecoder != null){
            Handler videoHandler = mediaDecoder.getVideoHandler();
            Message msg = videoHandler.obtainMessage(EVENT_NOTIFY_VIDEO_DATA);
            msg.obj = streamId;
            msg.sendToTarget();
        }
    }
	
	private void analyzeReceiveAudioStream(String para, byte[] buffer) {
		try {
			JSONObject jsonPara = new JSONObject(para);
			// Only bufferSize is read; a mismatched or malformed packet is dropped without
			// logging.
			int bufferSize = jsonPara.getInt("bufferSize");
			if (bufferSize == buffer.length) {
				receiveAudioStream(buffer);
			}
		} catch (Exception e) {
		}
	}

	private void receiveAudioStream(byte[] buffer) {
		AudioData audioData = new AudioData();
		audioData.buffer = buffer;

		// With 20 or more packets waiting the whole backlog is dropped, so this packet starts a
		// new queue of one.
		if(mAudioDatas.size() >= 20){
			CRLog.debug(TAG,"receiveAudioStream AudioDatas size:" + mAudioDatas.size());
			mAudioDatas.clear();
		}

		// Audio is queued only while a consumer is registered and listening is enabled.
		mMediaCallbackLock.readLock().lock();
		if (mMediaCallback == null || !mAudioListen) {
			mMediaCallbackLock.readLock().unlock();
			return;
		}
		mMediaCallbackLock.readLock().unlock();
		mAudioDatas.add(audioData);

		// At most one play message waits at a time; playAudio drains the whole queue when it runs.
		mAudioHandler.removeMessages(MSG_PLAY_AUDIO);
		mAudioHandler.sendEmptyMessage(MSG_PLAY_AUDIO);
		
        // Post-increment: the line is logged when the counter was 200, then reset, so one log line
        // per 201 packets.
        if(audioCount++ >= 200) {
			CRLog.debug(TAG, "receiveAudioStream:" + buffer.length);
            audioCount = 0;
        }
	}

	private Handler.Callback mAudioCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Returning false for other codes lets the Handler fall back to its own handleMessage.
            boolean result = true;
            switch(msg.what){
                case MSG_PLAY_AUDIO:
                    playAudio();
                    break;
                case MSG_STOP_AUDIOTRACK:
                    stopAudioTrack();
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        }
    };
	
	private void initAudioTrack() {
		if (mAudioTrack == null) {
			CRLog.debug(TAG, "initAudioTrack");
			// The track plays 16 kHz mono 16-bit PCM in streaming mode with twice the minimum
			// buffer and starts at once; a creation failure leaves the field null so the next play
			// attempt retries.
			int sampleRateInHz = 16000;
			try {
				int minBufSize = AudioTrack.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
	            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufSize * 2, AudioTrack.MODE_STREAM);
	            mAudioTrack.play();
			} catch(Exception e) {
				CRLog.warning(TAG, "initAudioTrack fail");
				mAudioTrack = null;
			}
            
		}
	}
	
	private void playAudio() {
		// Stops early if no track can be created, leaving the remaining packets queued for the
		// next attempt.
		while (mAudioDatas.size() > 0) {
			if (mAudioTrack == null) {
				initAudioTrack();
			}
			
			if (mAudioTrack == null) {
				break;
			}

			// Polled rather than assumed present, since another thread may have emptied the queue
			// after the size check.
			AudioData audioData = mAudioDatas.poll();
			if (audioData == null) {
				break;
			}
			
			try {
				byte[] buffer = audioData.buffer;
				// A short write only logs a warning; the rest of that packet is not retried.
				int ret = mAudioTrack.write(buffer, 0, buffer.length);
				if (ret != buffer.length) {
					CRLog.warning(TAG,"playAudioStream fail!");
				}
				mAudioTrack.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This runs on the audio thread. The track is stopped and released, and exceptions from
	 * either are ignored. The queue is emptied, and the next packet creates a new track.
	 */
	private void stopAudioTrack() {
		CRLog.debug(TAG, "stopAudioTrack");
		try {
			if (mAudioTrack != null) {
				mAudioTrack.stop();
				mAudioTrack.release();
			}
		} catch(Exception e) {
		}
		mAudioTrack = null;
		mAudioDatas.clear();
	}
	
	private void setSpeakerphoneOn(boolean status) {
		// Uses mContext, so init must have been called before the login reply arrives.
		AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		if (status) {
			audioManager.setSpeakerphoneOn(true);
		} else {
			audioManager.setSpeakerphoneOn(false);
		}
	}

}

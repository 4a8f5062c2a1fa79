/*
 * Device page: shows either a disconnected image, or the connected box's name, ID, network type
 * and net-detect result. It also holds switches for audio listening, audio playback and 5 GHz AP
 * use, stored in default SharedPreferences under AUDIO_LISTEN, AUDIO_PLAYBACK and AP_IS5G. Each
 * update method writes its key and sets the check icon. updateAudioListen also pushes the value to
 * LiveControlImpl, while the playback and AP changes are sent through LiveMgrImpl from the click
 * handler. updateView reads the current state from LiveMgrImpl, and handleMessage refreshes the
 * audio parts on LiveMgrImpl audio events.
 */
package com.alverio.livecontrol;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alverio.livecontrol.control.LiveControlImpl;
import com.alverio.livecontrol.control.LiveMgrImpl;
import com.alverio.livecontrol.control.PORTS_DETECT_RSLT;
import com.alverio.livecontrol.control.SPEED_DETECT_RSLT;
import com.alverio.livecontrol.model.LiveInfo;
import com.alverio.livecontrol.model.NETWORK_TYPE;
import com.alverio.livecontrol.view.CommonView;
import com.alverio.tool.BoxInfo;
import com.alverio.tool.LiveControlTool;
import com.alverio.tool.ToastUtil;

public class DeviceView extends PageView {

    private ImageView mDeviceWelcomeView = null;
    private View mDeviceInfoView = null;
    private View mDeviceSetView = null;
    private CommonView mAudioListenView = null;
    private CommonView mAudioSetView = null;
    private CommonView mNetSetView = null;
    private CommonView mAudioPlaybackView = null;
    private CommonView mAP5GView = null;
    private TextView mNetSpeedTV = null;
    private TextView mBoxNameTV = null;
    private TextView mBoxIdTV = null;

    public DeviceView(PageCallback callback) {
        super(callback);
        getActivity().getLayoutInflater().inflate(R.layout.layout_device, this);
        mDeviceWelcomeView = (ImageView) findViewById(R.id.iv_device_disconnect);
        mDeviceInfoView = findViewById(R.id.view_device_info);
        mDeviceSetView = findViewById(R.id.view_device_set);
        mNetSpeedTV = (TextView) findViewById(R.id.tv_netspeed);
        mBoxNameTV = (TextView) findViewById(R.id.tv_boxname);
        mBoxIdTV = (TextView) findViewById(R.id.tv_boxid);
        mAudioSetView = (CommonView) findViewById(R.id.view_audioset);
        mNetSetView = (CommonView) findViewById(R.id.view_netset);
        mAudioListenView = (CommonView) findViewById(R.id.view_audio_listen);
        mAudioPlaybackView = (CommonView) findViewById(R.id.view_audio_playback);
        mAP5GView = (CommonView) findViewById(R.id.view_apFreq);

        // Stored states are reapplied at construction; AP_IS5G defaults to true, the other two to
        // false.
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(getContext());
        updateAudioListen(pre.getBoolean("AUDIO_LISTEN", false));
        updateAudioPlayback(pre.getBoolean("AUDIO_PLAYBACK", false));
        boolean isAP5G = pre.getBoolean("AP_IS5G", true);
        updateAPFreq(isAP5G);

    }

    @Override
    public void updateView() {
        updateAudioDev();
        updateBoxInfo();
        // Only the connection flag decides visibility: disconnected shows the welcome image alone,
        // connected shows the info and settings blocks instead.
        boolean isDevConnect = LiveMgrImpl.getInstance().isDeviceConnect();
        mDeviceWelcomeView.setVisibility(isDevConnect ? View.GONE : View.VISIBLE);
        mDeviceInfoView.setVisibility(isDevConnect ? View.VISIBLE : View.GONE);
        mDeviceSetView.setVisibility(isDevConnect ? View.VISIBLE : View.GONE);
    }

    private void updateBoxInfo() {
        BoxInfo info = LiveMgrImpl.getInstance().getBoxInfo();
        // INVISIBLE rather than GONE keeps the space for the name and ID while no box info exists.
        if (info == null) {
            mBoxNameTV.setVisibility(INVISIBLE);
            mBoxIdTV.setVisibility(INVISIBLE);
        } else {
            mBoxNameTV.setVisibility(VISIBLE);
            mBoxNameTV.setText(info.boxName);
            mBoxIdTV.setVisibility(VISIBLE);
            String txt = info.boxID;
            // A non-empty userID is shown in place of boxID.
            if (!TextUtils.isEmpty(info.userID)) {
                txt = info.userID;
            }
            mBoxIdTV.setText(txt);
            // The box's AP band rewrites the stored AP_IS5G and the icon, without sending anything
            // back to the box.
            updateAPFreq(info.isAP5G);
        }

        boolean showNet = info != null && info.networkType != null;
        mNetSetView.setVisibility(showNet ? View.VISIBLE : View.GONE);
        // The row is reset to no arrow and not clickable on every refresh, so only a WIRED result
        // turns those on; a type other than DISAVIABLE or WIRED shows net_unknown.
        mNetSetView.setRightImageResId(0);
        mNetSetView.setClickable(false);
        if (showNet) {
            int txtId = R.string.net_unknown;
            if (info.networkType == NETWORK_TYPE.DISAVIABLE) {
                txtId = R.string.net_disaviable;
            } else if (info.networkType == NETWORK_TYPE.WIRED) {
                txtId = R.string.net_wired;
                mNetSetView.setRightImageResId(R.drawable.right);
                mNetSetView.setClickable(true);
            }
            mNetSetView.setTitleText(getContext().getString(txtId));
        }

        // Called with null info too; getNetSpeed treats that as no detection.
        String text = getNetSpeed(info);
        mNetSpeedTV.setText(text);
    }

    private String getNetSpeed(BoxInfo info) {
        // Port results are checked before speed results, so a port failure hides any speed result;
        // for example DETECT_TCP_INVAILD shows tcp_port_invaild whatever speedDetectRslt holds.
        boolean netSpeed = (info != null && info.portsDetectRslt != PORTS_DETECT_RSLT.DETECT_NO_DETECT);
        String text;
        if (!netSpeed) {
            text = getContext().getString(R.string.no_detect);
        } else if (info.portsDetectRslt == PORTS_DETECT_RSLT.DETECT_NO_ACCESS) {
            text = getContext().getString(R.string.no_access_server);
        } else if (info.portsDetectRslt == PORTS_DETECT_RSLT.DETECT_TCPUDP_INVAILD) {
            text = getContext().getString(R.string.all_port_invaild);
        } else if (info.portsDetectRslt == PORTS_DETECT_RSLT.DETECT_TCP_INVAILD) {
            text = getContext().getString(R.string.tcp_port_invaild);
        } else if (info.portsDetectRslt == PORTS_DETECT_RSLT.DETECT_UDP_INVAILD) {
            text = getContext().getString(R.string.udp_port_invaild);
        } else if (info.speedDetectRslt == SPEED_DETECT_RSLT.DETECT_CREATE_FAIL || info.speedDetectRslt == SPEED_DETECT_RSLT.DETECT_RUN_FAIL) {
            text = getContext().getString(R.string.speed_detect_fail);
        } else if (info.speedDetectRslt == SPEED_DETECT_RSLT.DETECT_NO_SERVER) {
            text = getContext().getString(R.string.no_detect_server);
        } else if (info.speedDetectRslt == SPEED_DETECT_RSLT.DETECT_TIMEOUT) {
            text = getContext().getString(R.string.speed_detect_timeout);
        } else {
            // netUpSpeed is divided by 1024 twice; e.g. 3145728 gives 3.0, which falls between 2.0
            // and 4.0 and picks net_speed_hd. 4.0 or more gives net_speed_ud, 1.0 up to 2.0
            // net_speed_sd, below 1.0 net_speed_bad.
            float netBPS = info.netUpSpeed / 1024.0f / 1024.0f;
            int lvTxtId = R.string.net_speed_bad;
            if (netBPS >= 4.0f) {
                lvTxtId = R.string.net_speed_ud;
            } else if (netBPS >= 2.0f) {
                lvTxtId = R.string.net_speed_hd;
            } else if (netBPS >= 1.0f) {
                lvTxtId = R.string.net_speed_sd;
            }
            // The computed float is passed as the format argument of the chosen level string.
            text = getContext().getString(lvTxtId, netBPS);
        }
        return text;
    }

    private void updateAudioDev() {
        String curDev = LiveMgrImpl.getInstance().getCurAudioDev();
        // The device id from LiveMgrImpl is turned into a display name by
        // AudioSetActivity.getAudioDevName.
        mAudioSetView.setTitleText(AudioSetActivity.getAudioDevName(getContext(), curDev));
    }

    private void updateAudioListen(boolean listen) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("AUDIO_LISTEN", listen);
        // commit writes synchronously, so a click that reads AUDIO_LISTEN right after sees the new
        // value.
        editor.commit();
        mAudioListenView.setRightImageResId(listen ? R.drawable.check : R.drawable.uncheck);
        // Unlike the other two update methods, this one also pushes the value to LiveControlImpl,
        // so every call, the one in the constructor included, changes listening.
        LiveControlImpl.getInstance().setAudioListen(listen);
    }

    private void updateAudioPlayback(boolean playback) {
        // Only the icon and the stored value change here; the box is told from the click handler,
        // so handleMessage can reuse this method without sending the setting again.
        mAudioPlaybackView.setRightImageResId(playback ? R.drawable.check : R.drawable.uncheck);
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("AUDIO_PLAYBACK", playback);
        editor.commit();
    }

    private void updateAPFreq(boolean isAP5G) {
        Log.d("View", "updateAPFreq isAP5G:" + isAP5G);
        // Like updateAudioPlayback this only stores and shows the value; startSetAPFreq is called
        // from the click handler, so updateBoxInfo can apply the box's value without echoing it
        // back.
        mAP5GView.setRightImageResId(isAP5G ? R.drawable.check : R.drawable.uncheck);
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("AP_IS5G", isAP5G);
        editor.commit();
    }

    private void netDetect() {
        LiveInfo info = LiveControlImpl.getInstance().getControlingLive();
        // No detection starts while a live is being controlled; a message dialog shows
        // net_detect_inlive instead.
        if (LiveControlImpl.getInstance().isLiveControling(info)) {
            LiveControlTool.showMessageDialog(getActivity(), getContext().getString(R.string.net_detect_inlive), null);
        } else {
            LiveMgrImpl.getInstance().startNetDetect();
            ToastUtil.showToast(R.string.net_detecting_prompt, Toast.LENGTH_LONG);
            // The speed line shows the detecting prompt until the next updateBoxInfo writes a
            // result.
            mNetSpeedTV.setText(R.string.net_detecting_prompt);
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.view_audioset: {
                Intent intent = new Intent(getActivity(), AudioSetActivity.class);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.view_netset: {
                Intent intent = new Intent(getActivity(), NetSetActivity.class);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.view_audio_listen: {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(getContext());
                // Each switch reads its stored value, inverts it and writes it back through the
                // matching update method, so the stored preference, not the icon, decides the next
                // toggle.
                boolean curListen = pre.getBoolean("AUDIO_LISTEN", false);
                updateAudioListen(!curListen);
            }
            break;
            case R.id.view_audio_playback: {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(getContext());
                boolean curListen = pre.getBoolean("AUDIO_PLAYBACK", false);
                boolean playback = !curListen;
                updateAudioPlayback(playback);
                // The inverted value is stored before startSetPlayback sends it.
                LiveMgrImpl.getInstance().startSetPlayback(playback);
            }
            break;
            case R.id.view_apFreq: {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(getContext());
                boolean curAP5G = pre.getBoolean("AP_IS5G", true);
                boolean ap5g = !curAP5G;
                updateAPFreq(ap5g);
                LiveMgrImpl.getInstance().startSetAPFreq(ap5g);
                // Switching to false, away from 5 GHz, also shows the ap_prompt toast.
                if(!ap5g){
                    ToastUtil.showToast(R.string.ap_prompt, Toast.LENGTH_LONG);
                }
            }
            break;
            case R.id.tv_netdetect:
                netDetect();
                break;
            default:
                break;

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // EVENT_GET_AUDIO_DEV_SUCCESS and EVENT_SET_AUDIO_DEV_SUCCESS refresh only the audio device name.
            case LiveMgrImpl.EVENT_GET_AUDIO_DEV_SUCCESS:
            case LiveMgrImpl.EVENT_SET_AUDIO_DEV_SUCCESS: {
                updateAudioDev();
                break;
            }
            case LiveMgrImpl.EVENT_AUDIO_PLAYBACK_CHANGED: {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(getContext());
                // EVENT_AUDIO_PLAYBACK_CHANGED reapplies the stored playback state to the check mark.
                boolean playback = pre.getBoolean("AUDIO_PLAYBACK", false);
                updateAudioPlayback(playback);
                break;
            }
        }
        return false;
    }
}

/*
 * Lets the user choose the box's audio input (built-in, 3.5 mm line-in or Bluetooth), pick and
 * connect a Bluetooth device, and tune the line-in gain and noise-suppression level. Every request
 * goes through the LiveMgrImpl singleton, and gain and noise changes are also sent to
 * LiveControlImpl. Replies come back as Message events to handleMessage, because the activity
 * registers itself as LiveMgrImpl's message callback in onCreate and unregisters in onDestroy.
 * Radio ids map to the key substrings "Build", "3.5mm" and "Bluetooth", which are matched against
 * LiveMgrImpl's device names. The Bluetooth list adapter reads LiveMgrImpl's device list live and
 * holds no copy.
 */
package com.alverio.livecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alverio.livecontrol.control.LiveControlImpl;
import com.alverio.livecontrol.control.LiveMgrImpl;
import com.alverio.livecontrol.model.BluetoothDevice;
import com.alverio.livecontrol.view.TitleView;
import com.alverio.tool.ToastUtil;

import java.util.ArrayList;

/**
 * Handles LiveMgrImpl events through Handler.Callback.
 */
public class AudioSetActivity extends Activity implements Handler.Callback {
    
    private TitleView mTitleView = null;
    private RadioGroup mAudioSetRG = null;
    private ListView mBTDeviceListView = null;

    /**
     * Container for the gain and noise controls. It is visible only while line-in is selected.
     */
    private View mLineinSet = null;
    private SeekBar mLineinGainPB = null;
    private RadioGroup mLineinNSStatusRG = null;
    
    /**
     * Adapter with no items of its own. It sizes and fills rows from LiveMgrImpl.getBTDevices().
     */
    private BTDeviceAdapter mBTDeviceAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_audioset);
        
        mTitleView = (TitleView) findViewById(R.id.title_bar);
        
        mBTDeviceListView = (ListView) findViewById(R.id.lv_bluetooth);
        // The adapter is attached before any device event can arrive, so EVENT_BT_DEV_CHANGED
        // always has an adapter to refresh.
        mBTDeviceAdapter = new BTDeviceAdapter(this);
        mBTDeviceListView.setAdapter(mBTDeviceAdapter);
        mBTDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The position indexes LiveMgrImpl's device list directly, the same list the
                // adapter reads. EVENT_BT_DEV_CHANGED must refresh the adapter whenever that list changes.
                BluetoothDevice info = LiveMgrImpl.getInstance().getBTDevices().get(position);
                LiveMgrImpl.getInstance().startConnectBtDevice(info.address);
                // The toast only reports that connecting has started; whether it succeeded shows
                // later as the check mark in the row.
                ToastUtil.showToast(getString(R.string.bt_connectint, info.name), Toast.LENGTH_LONG);
            }});
        
        mAudioSetRG = (RadioGroup) findViewById(R.id.rg_audio_set);
        // The listener is set before the check further down, so restoring the current device also
        // runs it. It re-sends startSetAudioDevice for that device and shows the matching panels,
        // and for line-in it asks for gain and noise status.
        mAudioSetRG.setOnCheckedChangeListener(mAudioChangeListener);
        
        mLineinGainPB = (SeekBar) findViewById(R.id.sb_linein_gain);
        mLineinGainPB.setOnSeekBarChangeListener(mLineinGainChangeListener);
        
        mLineinSet = findViewById(R.id.view_audio_linein_set);
        mLineinNSStatusRG = (RadioGroup) findViewById(R.id.rg_audio_nsstatus);
        mLineinNSStatusRG.setOnCheckedChangeListener(mLineinNSStatusCheckedListener);

        // getAudioCheckedId calls contains on this value, so LiveMgrImpl must return a non-null
        // string here.
        String curAudioDev = LiveMgrImpl.getInstance().getCurAudioDev();
        int checkedId = getAudioCheckedId(curAudioDev);
        // 0 means no key matched, so no button is checked and every input-specific panel keeps its
        // layout default.
        if(checkedId > 0) mAudioSetRG.check(checkedId);
        
        // Bluetooth is switched on whenever the screen opens, whichever input is current.
        LiveMgrImpl.getInstance().startEnableBluetooth();
        LiveMgrImpl.getInstance().registerMsgCallback(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Unregistering stops LiveMgrImpl from delivering events to a finished activity.
        LiveMgrImpl.getInstance().unregisterMsgCallback(this);
    }
    
    private RadioGroup.OnCheckedChangeListener mAudioChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // When no device name contains the key, dev is null and no set request is sent, but
            // the panels below still switch.
            String dev = getAudioDev(checkedId);
            if(!TextUtils.isEmpty(dev)){
                LiveMgrImpl.getInstance().startSetAudioDevice(dev);
            }
            // Choosing Bluetooth turns the title's right text into the Search button that
            // onViewClick handles. Resource id 0 clears that text for the other inputs.
            if(checkedId == R.id.rb_audio_bluetoolth){
                mTitleView.setRightBtnTextResId(R.string.search);
                mBTDeviceListView.setVisibility(View.VISIBLE);
            }else{
                mTitleView.setRightBtnTextResId(0);
                mBTDeviceListView.setVisibility(View.GONE);
            }
            
            if(checkedId == R.id.rb_audio_linein){
                // Line-in selection asks for the current gain and noise-suppression level; the
                // replies arrive as EVENT_GET_LINEIN_GAIN_SUCCESS and EVENT_GET_AUDIO_NSSTATUS_SUCCESS.
                LiveMgrImpl.getInstance().startGetLineinGain();
                LiveMgrImpl.getInstance().startGetAudioNSStatus();
            }
            
            mLineinSet.setVisibility(checkedId == R.id.rb_audio_linein ? View.VISIBLE : View.GONE);
        }
    };
    
    /**
     * Two steps: the radio id maps to a key, and the key maps to a full device name. An unknown
     * id, or a key with no matching device, yields null.
     */
    private String getAudioDev(int checkedId) {
        String key = null;
        switch (checkedId) {
        case R.id.rb_audio_buildin:
            key = "Build";
            break;
        case R.id.rb_audio_linein:
            key = "3.5mm";
            break;
        case R.id.rb_audio_bluetoolth:
            key = "Bluetooth";
            break;
        }

        return !TextUtils.isEmpty(key) ? getAudioDev(key) : null;
    }
    
    /**
     * Checks run in order Bluetooth, Build, 3.5mm, so a name containing several keys gets the
     * first match. For example, "Bluetooth" maps to rb_audio_bluetoolth.
     */
    private int getAudioCheckedId(String audioDev){
        return audioDev.contains("Bluetooth") ? R.id.rb_audio_bluetoolth 
                : audioDev.contains("Build") ? R.id.rb_audio_buildin 
                : audioDev.contains("3.5mm") ? R.id.rb_audio_linein 
                : 0;
    }
    
    /**
     * Static so that other screens can label a device name. Null, empty or unmatched names all get
     * mic_unset.
     */
    public static String getAudioDevName(Context ctx, String audioDev){
        if(!TextUtils.isEmpty(audioDev)){
            if(audioDev.contains("Bluetooth")){
                return ctx.getString(R.string.mic_bluetooth);
            }else if(audioDev.contains("Build")){
                return ctx.getString(R.string.mic_buildin);
            }else if(audioDev.contains("3.5mm")){
                return ctx.getString(R.string.mic_linein);
            }
        }
        return ctx.getString(R.string.mic_unset);
    }

    /**
     * Returns the first name, in LiveMgrImpl's list order, that contains the key, or null when
     * none does.
     */
    private String getAudioDev(String key) {
        boolean found = false;
        ArrayList<String> devs = LiveMgrImpl.getInstance().getAudioDevs();
        String devName = null;
        for (String dev : devs) {
            if (dev.contains(key)) {
                devName = dev;
                found = true;
                break;
            }
        }
        return found ? devName : null;
    }
    
    /**
     * The left title icon closes the screen. The right title text starts a Bluetooth search, and
     * its results arrive as EVENT_BT_DEV_CHANGED.
     */
    public void onViewClick(View v){
        if(v.getId() == R.id.titlebar_iv_left){
            finish();
        }else if(v.getId() == R.id.titlebar_tv_right){
            LiveMgrImpl.getInstance().startSearchBTDevice();
            ToastUtil.showToast(R.string.bt_searching, Toast.LENGTH_LONG);
        }
    }
    
    @SuppressLint("InflateParams")
    private class BTDeviceAdapter extends ArrayAdapter<BluetoothDevice> {

        public BTDeviceAdapter(Context context) {
            super(context, 0);
        }
        
        @Override
        public int getCount() {
            // The row count follows LiveMgrImpl's list exactly as it is when the ListView asks for
            // it.
            return LiveMgrImpl.getInstance().getBTDevices().size();
        }
        
        @Override
        public int getPosition(BluetoothDevice item) {
            return LiveMgrImpl.getInstance().getBTDevices().indexOf(item);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are. Each call resets both the text and the
            // check-mark visibility, so no stale state carries over.
            if(null == convertView){
                convertView = getLayoutInflater().inflate(R.layout.layout_bt_item, null);
            }
            
            final BluetoothDevice dev = LiveMgrImpl.getInstance().getBTDevices().get(position);
            // The connected address is compared with each row's address. When nothing is connected
            // (empty), every check mark is hidden.
            final String connectedDev = LiveMgrImpl.getInstance().getConnectedBTDev();
            TextView nameTV = (TextView) convertView.findViewById(R.id.text_bt_name);
            final ImageView stateIV = ((ImageView) convertView.findViewById(R.id.iv_bt_right));
            
            nameTV.setText(dev.name + " : " + dev.address);
            if(!TextUtils.isEmpty(connectedDev) && dev.address.equals(connectedDev)){
                stateIV.setVisibility(View.VISIBLE);
            }else{
                stateIV.setVisibility(View.GONE);
            }
            
            return convertView;
        }
        
    }

    public void onEventMainThread(Integer msgId){
        switch (msgId) {
        default:
            break;
        }
    }
    
    /**
     * Dragging sends a request for every progress step, not only the final value on release.
     */
    private SeekBar.OnSeekBarChangeListener mLineinGainChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser stops setProgress from EVENT_GET_LINEIN_GAIN_SUCCESS being echoed back as a set request. User
            // changes go to both LiveMgrImpl and LiveControlImpl.
            if (fromUser) {
                LiveMgrImpl.getInstance().startSetLineinGain(progress);
                LiveControlImpl.getInstance().startSetLineinGain(progress);
            }
        }
    };

    /**
     * Array order maps to noise level i+3, so index 0 to 3 stand for levels 3 to 6. handleMessage
     * reverses this with arg1-3; for example, level 5 checks rb_audio_nsstatus_hight.
     */
    private static int[] NSSTATUS_IDS = {
        R.id.rb_audio_nsstatus_lower,
        R.id.rb_audio_nsstatus_mode,
        R.id.rb_audio_nsstatus_hight,
        R.id.rb_audio_nsstatus_veryhight,
    };

    private RadioGroup.OnCheckedChangeListener mLineinNSStatusCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // handleMessage detaches this listener around its RadioGroup.check(), so a status read
            // back by EVENT_GET_AUDIO_NSSTATUS_SUCCESS is not sent out again as a set request.
            for(int i = 0; i < NSSTATUS_IDS.length; i++){
                if(checkedId == NSSTATUS_IDS[i]){
                    // 降噪等级从3开始
                    int nsstatus = i+3;
                    // The chosen level goes to both control paths, in the same way as the gain.
                    LiveMgrImpl.getInstance().startSetAudioNSStatus(nsstatus);
                    LiveControlImpl.getInstance().startSetAudioNSStatus(nsstatus);
                    break;
                }
            }
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case LiveMgrImpl.EVENT_DEV_INFO_CHANGED:{
                // EVENT_DEV_INFO_CHANGED closes the screen once box info is gone.
                if(LiveMgrImpl.getInstance().getBoxInfo()==null){
                    finish();
                }
                break;
            }
            case LiveMgrImpl.EVENT_BT_DEV_CHANGED:
                // The adapter reads the list live, so a redraw is enough to show added or removed
                // devices.
                mBTDeviceAdapter.notifyDataSetChanged();
                break;
            case LiveMgrImpl.EVENT_GET_LINEIN_GAIN_SUCCESS:
                // arg1 carries the gain read from the device.
                mLineinGainPB.setProgress(msg.arg1);
                break;
            case LiveMgrImpl.EVENT_GET_AUDIO_NSSTATUS_SUCCESS:
                mLineinNSStatusRG.setOnCheckedChangeListener(null);
                // arg1 must be a level from 3 to 6, because any other value falls outside
                // NSSTATUS_IDS.
                mLineinNSStatusRG.check(NSSTATUS_IDS[msg.arg1-3]);
                mLineinNSStatusRG.setOnCheckedChangeListener(mLineinNSStatusCheckedListener);
                break;
            default:
                break;
        }
        return false;
    }
}

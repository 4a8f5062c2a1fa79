/*
 * Fills a screen-share prompt from LiveMgrImpl's BoxInfo and listens to LiveControlImpl through a
 * private callback that is registered in onCreate and removed in onDestroy.
 */
package com.alverio.livecontrol;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alverio.livecontrol.control.LiveControlImpl;
import com.alverio.livecontrol.control.LiveMgrImpl;
import com.alverio.tool.BoxInfo;

/**
 * Shows the box IP and user ID as a prompt. The screen closes on EVENT_LIVE_DISCONNECT or EVENT_SCREENSHARE_CONNECTED.
 */
public class ScreenShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshare);
        
        TextView prompt = (TextView) findViewById(R.id.tv_screenshare_prompt);
        BoxInfo info = LiveMgrImpl.getInstance().getBoxInfo();
        // Without box info the prompt keeps the text from the layout.
        if (info != null) {
            // The IP and user ID fill the string resource's format arguments in that order.
            prompt.setText(getString(R.string.screenshare_prompt,
                    info.localIp, info.userID));
        }
        
        LiveControlImpl.getInstance().registerMsgCallback(mCallback);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        LiveControlImpl.getInstance().unregisterMsgCallback(mCallback);
    }
    
    public void onViewClick(View v) {
        if (v.getId() == R.id.titlebar_iv_left) {
            finish();
        }
    }
    
    /**
     * Created with the instance, so it exists when onCreate registers it, and the same object is
     * passed to unregister. Returns false for every message.
     */
    private Handler.Callback mCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case LiveControlImpl.EVENT_LIVE_DISCONNECT:
                finish();
                break;
            case LiveControlImpl.EVENT_SCREENSHARE_CONNECTED:
            	finish();
            	break;
            }
            return false;
        }           
    };
}

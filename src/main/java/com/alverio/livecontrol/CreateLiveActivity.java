package com.alverio.livecontrol;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * handleMessage returns false, so no message is consumed here.
 */
public class CreateLiveActivity extends Activity implements Handler.Callback {
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}

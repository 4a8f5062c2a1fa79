// Plain stand-in for the UMeng WeChat callback screen (no registry serves it): WeChat starts it to hand
// back a share's answer; with no WeChat SDK behind it, it closes at once.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

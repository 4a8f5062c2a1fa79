package com.alverio.livecontrol.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 友盟的微信回调
 *
 */
public class WXEntryActivity extends WXCallbackActivity {


}

/*
 * Edits the box's wired network setup: DHCP, or a static address, mask, gateway and two DNS
 * servers. Fields are filled from LiveMgrImpl's BoxInfo on start and on each
 * EVENT_DEV_INFO_CHANGED, and the static fields are editable only while the static mode is
 * checked. Saving validates the input, skips the request when nothing changed, and otherwise calls
 * startSetWiredInfo and shows a progress dialog until a success or failure event ends it.
 */
package com.alverio.livecontrol;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alverio.livecontrol.control.LiveMgrImpl;
import com.alverio.tool.BoxInfo;
import com.alverio.tool.LiveControlTool;
import com.alverio.tool.ToastUtil;

public class NetSetActivity extends Activity implements Handler.Callback {
    private static final String TAG = "NetSetActivity";
    /**
     * Address meaning unset; rejected for the required fields and sent in place of an empty second
     * DNS.
     */
    private static final String NULL_IPADDRESS = "0.0.0.0";
    
    private RadioGroup mNetModeRG = null;
    private EditText mIPAddressET = null;
    private EditText mIPMaskET = null;
    private EditText mGatewayET = null;
    private EditText mDNS1ET = null;
    private EditText mDNS2ET = null;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netset);
        
        // 获取输入控件
        mIPAddressET = (EditText)findViewById(R.id.et_ipaddress);
        mIPMaskET = (EditText)findViewById(R.id.et_ipmask);
        mGatewayET = (EditText)findViewById(R.id.et_gateway);
        mDNS1ET = (EditText)findViewById(R.id.et_dns1);
        mDNS2ET = (EditText)findViewById(R.id.et_dns2);
        
        mNetModeRG = (RadioGroup)findViewById(R.id.rg_net_mode);
        mNetModeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any choice other than the static button disables the fields.
                enableNetInfo(checkedId == R.id.rb_net_static);
            }
        });
        
        // 注册消息
        LiveMgrImpl.getInstance().registerMsgCallback(this);
        
        // 更新本地设置
        updateBoxInfo();
    }
    
    private void enableNetInfo(boolean enable) {
        
        mIPAddressET.setEnabled(enable);
        mIPMaskET.setEnabled(enable);
        mGatewayET.setEnabled(enable);
        mDNS1ET.setEnabled(enable);
        mDNS2ET.setEnabled(enable);
        // Moves focus off the fields being disabled.
        if (!enable) {
            mNetModeRG.requestFocus();
        }
    }
    
    private void updateBoxInfo() {
        BoxInfo info = LiveMgrImpl.getInstance().getBoxInfo();
        if (info != null) {
            // check() fires the listener above, so the fields are enabled or disabled to match the
            // box's mode. When info is null the fields keep what they hold.
            mNetModeRG.check(info.dhcp ? R.id.rb_net_dhcp : R.id.rb_net_static);
            mIPAddressET.setText(info.localIp);
            mIPMaskET.setText(info.ipMask);
            mGatewayET.setText(info.gateway);
            mDNS1ET.setText(info.dns1);
            mDNS2ET.setText(info.dns2);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        LiveMgrImpl.getInstance().unregisterMsgCallback(this);
    } 
    
    public void onViewClick(View v) {
        if (v.getId() == R.id.titlebar_iv_left) {
            finish();
        } else if (v.getId() == R.id.titlebar_tv_right) {
            saveWiredInfoCfg();
        }
    }
    
    /**
     * Returns false when input is rejected or no BoxInfo is available, true when the box already
     * has this exact static setup, and otherwise the result of startSetWiredInfo. In DHCP mode the
     * fields are ignored and empty strings are sent.
     */
    private boolean saveWiredInfoCfg() {
        boolean rslt = false;
        
        // 获取dhcp
        boolean dhcp = (mNetModeRG.getCheckedRadioButtonId() == R.id.rb_net_dhcp);
        String ipAddress = "";
        String ipMask = "";
        String gateway = "";
        String dns1 = "";
        String dns2 = "";
        
        // 静态有效配置检测
        if (!dhcp) {
            ipAddress = mIPAddressET.getEditableText().toString();
            ipMask = mIPMaskET.getEditableText().toString();
            gateway = mGatewayET.getEditableText().toString();
            dns1 = mDNS1ET.getEditableText().toString();
            dns2 = mDNS2ET.getEditableText().toString();
            
            // 为空判断
            if (TextUtils.isEmpty(ipAddress) || TextUtils.isEmpty(ipMask)
                    || TextUtils.isEmpty(gateway) || TextUtils.isEmpty(dns1)) {
                ToastUtil.showToast(R.string.net_ip_warning, Toast.LENGTH_SHORT);
                return rslt;
            }
            
            // 为0判断
            if (NULL_IPADDRESS.equals(ipAddress) || NULL_IPADDRESS.equals(ipMask)
                    || NULL_IPADDRESS.equals(gateway) || NULL_IPADDRESS.equals(dns1)) {
                ToastUtil.showToast(R.string.net_ip_warning, Toast.LENGTH_SHORT);
                return rslt;
            }
            
            // 有效IP判断
            if (!checkIPAddress(ipAddress) || !checkIPAddress(ipMask)
                    || !checkIPAddress(gateway) || !checkIPAddress(dns1)
                    || (!TextUtils.isEmpty(dns2) && !checkIPAddress(dns2))) {
                ToastUtil.showToast(R.string.net_ip_warning, Toast.LENGTH_SHORT);
                return rslt;
            }
            
            BoxInfo info = LiveMgrImpl.getInstance().getBoxInfo();
            if (info == null) {
                return rslt;
            }
            
            if (TextUtils.isEmpty(dns2)) {
                dns2 = NULL_IPADDRESS;
            }
            
            // 判断是否有效修改: a box in DHCP mode still needs the switch to static
            if (!info.dhcp && ipAddress.equals(info.localIp) && ipMask.equals(info.ipMask)
                    && gateway.equals(info.gateway) && dns1.equals(info.dns1) 
                    && dns2.equals(info.dns2)) {
                return true;
            }
        }
        
        // 保存配置到box
        rslt = LiveMgrImpl.getInstance().startSetWiredInfo(dhcp, ipAddress, ipMask, gateway, dns1, dns2);
        if (rslt) {
            // Stays up until EVENT_SET_WIREDINFO_SUCCESS or _FAIL arrives in handleMessage.
            LiveControlTool.showProcessDialog(this, getString(R.string.net_setting));
        }
        
        return rslt;
    }
    
    private boolean checkIPAddress(String addr) {
        boolean valid = false;
        
        String[] strs = addr.split("\\.");
        if (strs.length == 4) {
            try {
                for (int i=0; i<strs.length; i++) {
                    int tmp = Integer.parseInt(strs[i]);
                    if (tmp < 0 || tmp > 255) {
                        return valid;
                    }
                }
                valid = true;
            } catch(Exception e) {}
        }
        
        return valid;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case LiveMgrImpl.EVENT_SET_WIREDINFO_SUCCESS:
        	   // No break: success finishes and falls into the failure case, so the progress
        	   // dialog is hidden either way.
        	   finish();
        case LiveMgrImpl.EVENT_SET_WIREDINFO_FAIL:
        	    LiveControlTool.hideProcessDialog(this);
            break;
        case LiveMgrImpl.EVENT_DEV_INFO_CHANGED:
            // Box info gone closes the screen; otherwise the fields are refilled, replacing any
            // unsaved edits.
            if (LiveMgrImpl.getInstance().getBoxInfo() == null)
                finish();
            else
                updateBoxInfo();
            break;
        }
        
        return false;
    }
}

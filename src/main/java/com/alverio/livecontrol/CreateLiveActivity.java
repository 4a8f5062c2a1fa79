/*
 * Screen for entering a live's subject and description; it starts the create or update request
 * through the LiveMgrImpl singleton and waits for the result events. It registers itself as a
 * message callback in onCreate and unregisters in onDestroy, so results arrive only while it
 * exists. The mode is read from the static mEditLiveInfo in onCreate, and the title bar's right
 * button runs the validation and the request.
 */
package com.alverio.livecontrol;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alverio.livecontrol.control.ErrCodeUtils;
import com.alverio.livecontrol.control.LiveMgrImpl;
import com.alverio.livecontrol.control.RSP_ERR_DEF;
import com.alverio.livecontrol.model.LiveInfo;
import com.alverio.tool.LiveControlTool;
import com.alverio.tool.ToastUtil;

/**
 * Creates a live on the box from a subject and a description: EVENT_CREATE_LIVE_SUCCESS closes the screen, EVENT_CREATE_LIVE_FAIL
 * tells create_live_fail. Given a live (mEditLiveInfo), it edits that live's subject and
 * description instead: EVENT_UPDATE_LIVE_SUCCESS closes the screen, EVENT_UPDATE_LIVE_FAIL tells update_live_fail.
 */
public class CreateLiveActivity extends Activity implements Handler.Callback {
    /**
     * Static, so other code sets it before starting this screen; this class never resets it, so
     * the value left here keeps deciding the mode until other code changes it.
     */
    public static LiveInfo mEditLiveInfo = null;// 编辑的直播，null 时创建
    private EditText mSubjectET = null;
    private EditText mDescET = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createlive);
        mSubjectET = (EditText) findViewById(R.id.edit_live_subject);
        mDescET = (EditText) findViewById(R.id.edit_live_desc);
        // In edit mode the title changes to edit_live and both fields start with the live's
        // current values.
        if (mEditLiveInfo != null) {
            ((TextView) findViewById(R.id.titlebar_tv_title)).setText(R.string.edit_live);
            mSubjectET.setText(mEditLiveInfo.subject);
            mDescET.setText(mEditLiveInfo.desc);
        }
        LiveMgrImpl.getInstance().registerMsgCallback(this);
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
            String subject = mSubjectET.getText().toString();
            // An empty subject stops both modes with a toast; the description may be empty.
            if (TextUtils.isEmpty(subject)) {
                ToastUtil.showToast(R.string.null_subject_prompt, Toast.LENGTH_SHORT);
            } else if (mEditLiveInfo != null) {
                // The shared LiveInfo is changed before the request, so the new text stays on it
                // even if EVENT_UPDATE_LIVE_FAIL follows.
                mEditLiveInfo.subject = subject;
                mEditLiveInfo.desc = mDescET.getText().toString();
                // The progress dialog opens only when the start call returns true, so a refused
                // request leaves the screen with no dialog to hide.
                if (LiveMgrImpl.getInstance().startUpdateLiveInfo(mEditLiveInfo)) {
                    LiveControlTool.showProcessDialog(this, getString(R.string.live_modifing));
                }
            } else if (LiveMgrImpl.getInstance().startCreateLive(subject, mDescET.getText().toString())) {
                LiveControlTool.showProcessDialog(this, getString(R.string.live_creating));
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case LiveMgrImpl.EVENT_CREATE_LIVE_SUCCESS:
        case LiveMgrImpl.EVENT_UPDATE_LIVE_SUCCESS:
            LiveControlTool.hideProcessDialog(this);
            finish();
            break;
        case LiveMgrImpl.EVENT_CREATE_LIVE_FAIL:
            LiveControlTool.hideProcessDialog(this);
            // For the fail events msg.obj is cast to RSP_ERR_DEF, which ErrCodeUtils shows
            // together with the base string.
            ErrCodeUtils.showErrTaost(this, R.string.create_live_fail, (RSP_ERR_DEF) msg.obj);
            break;
        case LiveMgrImpl.EVENT_UPDATE_LIVE_FAIL:
            LiveControlTool.hideProcessDialog(this);
            ErrCodeUtils.showErrTaost(this, R.string.update_live_fail, (RSP_ERR_DEF) msg.obj);
            break;
        }
        return false;
    }
}

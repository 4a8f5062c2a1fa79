/*
 * Shows the login form and drives sign-in. The submit button is enabled only while both fields
 * hold text. A click checks the network, the phone format and READ_PHONE_STATE before handing the
 * credentials to LoginTask, with the fragment itself acting as LoginTask's success and failure
 * callback. Between onViewCreated and onDestroyView it listens to LiveMgrImpl messages, showing
 * the network-setting link only while box info exists. Register and forgot-password taps are
 * forwarded to the LaunchActivity captured in onAttach.
 */
package com.alverio.livecontrol.feature.launcher;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.qualerex.tool.AndroidTools;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.alverio.livecontrol.MainActivity;
import com.alverio.livecontrol.NetSetActivity;
import com.alverio.livecontrol.R;
import com.alverio.livecontrol.app.Constants;
import com.alverio.livecontrol.control.LiveMgrImpl;
import com.alverio.livecontrol.view.WaitHUD;
import com.alverio.tool.AccountUtil;
import com.alverio.tool.BoxInfo;
import com.alverio.tool.PermissionDialogUtil;
import com.alverio.tool.ToastUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func2;

public class LoginFragment extends Fragment implements Action0, Action1<Throwable> {

    private EditText mEtAccount;
    private EditText mEtPwd;
    private View mBtnSubmit;
    private View mTvNetSetting;

    /**
     * Set only when attached to a LaunchActivity; otherwise the jump methods do nothing.
     */
    private LaunchActivity mActivity;
    /**
     * Kept so that onDestroyView can unregister the same callback it registered.
     */
    private Handler.Callback mCmdCallback;

    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtAccount = (EditText) view.findViewById(R.id.ed_login_account);
        mEtPwd = (EditText) view.findViewById(R.id.ed_login_password);
        mBtnSubmit = view.findViewById(R.id.btn_login);
        mTvNetSetting = view.findViewById(R.id.tv_device_net_setting);
        // Starts disabled; the stream built in checkSubmit then sets the real state.
        mBtnSubmit.setEnabled(false);
        // Prefills the account with Constants.mobile and puts the cursor at its end.
        mEtAccount.setText(Constants.mobile);
        mEtAccount.setSelection(Constants.mobile.length());

        checkSubmit();
        // Created once per view and captured by the click listener below.
        final RxPermissions rxPermissions = new RxPermissions(getActivity());
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (network, account format, then the permission request), and
                // each failure shows a message and stops the click.
                boolean networkAvailable = AndroidTools.isNetworkAvailable(getActivity());
                if (!networkAvailable) {
                    ToastUtil.showToast("网络不可用", Toast.LENGTH_SHORT);
                    return;
                }
                String s = mEtAccount.getText().toString();
                boolean validPhoneAccount = AccountUtil.isValidPhoneAccount(s);
                if (!validPhoneAccount) {
                    Toast.makeText(getContext(), getString(R.string.login_phone_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Login starts only once READ_PHONE_STATE is granted. A refusal opens the
                // missing-permission dialog instead.
                rxPermissions.request(Manifest.permission.READ_PHONE_STATE).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (!aBoolean) {
                            PermissionDialogUtil.showMissingPermissionDialog(getActivity(), "缺少手机状态权限", true);
                            return;
                        }
                        // The overlay is dismissed by call() or call(Throwable), whichever
                        // LoginTask invokes.
                        WaitHUD.showLoadingMessage(getContext(), getString(R.string.login_loading), true);
                        // The account is read again rather than reusing s, so both fields are
                        // taken as they are when the permission result arrives.
                        LoginTask.getInstance().login(mEtAccount.getText().toString(), mEtPwd.getText().toString(), LoginFragment.this, LoginFragment.this);
                    }
                });
            }
        });

        view.findViewById(R.id.tv_login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpRegister();
            }
        });

        view.findViewById(R.id.tv_login_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpForget();
            }
        });

        mTvNetSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NetSetActivity.class);
                getActivity().startActivity(intent);
            }
        });
        // Sets the link's visibility once now; the callback below keeps it current afterwards.
        updateNet();
        // EVENT_GET_DEV_INFO_SUCCESS and EVENT_DEV_INFO_CHANGED refresh the network-setting entry. The callback returns false, so it
        // never claims a message.
        mCmdCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case LiveMgrImpl.EVENT_GET_DEV_INFO_SUCCESS:
                    case LiveMgrImpl.EVENT_DEV_INFO_CHANGED:
                        updateNet();
                        break;
                }
                return false;
            }
        };
        // Registered here and unregistered in onDestroyView, so the callback lives exactly as long
        // as the view.
        LiveMgrImpl.getInstance().registerMsgCallback(mCmdCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LiveMgrImpl.getInstance().unregisterMsgCallback(mCmdCallback);
    }

    private void updateNet() {
        // The link is visible only while LiveMgrImpl returns non-null box info.
        BoxInfo boxInfo = LiveMgrImpl.getInstance().getBoxInfo();
        if (boxInfo == null) {
            mTvNetSetting.setVisibility(View.GONE);
        } else {
            mTvNetSetting.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * textChanges emits each field's current text on subscribe, but the password stream skips that
     * first emission. combineLatest emits nothing until both streams have emitted. So with a
     * prefilled account and an empty password, the button stays disabled until the password field
     * changes at least once.
     */
    private void checkSubmit() {
        Observable.combineLatest(RxTextView.textChanges(mEtAccount), RxTextView.textChanges(mEtPwd).skip(1), new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence, CharSequence charSequence2) {
                return !TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(charSequence2);
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                mBtnSubmit.setEnabled(aBoolean);
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host is any other activity, mActivity stays null and the register and forget taps
        // are ignored.
        if (context instanceof LaunchActivity) {
            mActivity = (LaunchActivity) context;
        }
    }


    private void jumpRegister() {
        if (mActivity != null) {
            mActivity.startRegisterFrag();
        }
    }

    private void jumpForget() {
        if (mActivity != null) {
            mActivity.startForgetFrag();
        }

    }


    /**
     * Login success. The launcher finishes after starting MainActivity, so back does not return to
     * this screen. The fragment may already be detached when login completes, in which case
     * nothing is started.
     */
    @Override
    public void call() {
        WaitHUD.dismiss();
        if (getActivity() != null) {
            getActivity().startActivity(new Intent(getContext(), MainActivity.class));
            getActivity().finish();
        }
    }

    @Override
    public void call(Throwable throwable) {
        WaitHUD.dismiss();
        ToastUtil.showToast(throwable.getMessage(), Toast.LENGTH_SHORT);
    }
}

/*
 * Runs a two-step phone-and-password screen used for three flows: registration, forgotten-password
 * reset and password change, picked by an int argument set in newInstance. Step one takes a phone
 * number and a verification code, which RegisterTask sends and confirms. Step two takes the new
 * password, plus the old one when changing it, and calls the matching RegisterTask or LoginTask
 * operation. A one-second Rx countdown limits code requests. onStop saves the phone, the code and
 * the seconds left under keys suffixed by the type, so initSharedPreferences can resume the
 * countdown when the view is rebuilt. Failures from each task call end in call(Throwable), which
 * dismisses the wait HUD and shows the message.
 */
package com.alverio.livecontrol.feature.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.alverio.livecontrol.MainActivity;
import com.alverio.livecontrol.R;
import com.alverio.livecontrol.WebShowActivity;
import com.alverio.livecontrol.app.Constants;
import com.alverio.livecontrol.view.LiveToolbar;
import com.alverio.livecontrol.view.WaitHUD;
import com.alverio.tool.AccountUtil;
import com.alverio.tool.ToastUtil;
import com.alverio.tool.UserConfig;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * Implementing Action1<Throwable> lets the fragment itself be passed to RegisterTask as the error
 * callback.
 */
public class RegisterFragment extends Fragment implements Action1<Throwable> {

    /**
     * Screen types are stored in the arguments under KEY_TYPE and also suffixed onto preference
     * keys, so each flow keeps its own saved countdown.
     */
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_FORGET = 2;
    public static final int TYPE_MODIFY_PWD = 3;

    private static final String KEY_TYPE = "TYPE";

    Logger logger = Logger.getLogger(RegisterFragment.class);
    /**
     * STEP_ONE shows the phone and code section; STEP_TWO shows the password section.
     */
    private static final int STEP_ONE = 1;
    private static final int STEP_TWO = 2;
    /**
     * Second the countdown starts from: 60 normally, lower when a saved countdown is resumed, and
     * reset to 60 when a countdown ends.
     */
    private int startPercent = 60;
    /**
     * Seconds left as last shown by updateCountDown; 0 means no countdown is running, which onStop
     * uses to decide whether to save state.
     */
    private int currentPercent = 0;

    private View mContentPhone, mContentPwd;
    private EditText mEtPhone, mEtCode, mEtOldPwd, mEtNewPwd, mEtNewPwdAgin;
    private Button mBtnCode, mBtnSubmit;
    private View mContentProtocol;
    private RegisterTask mTask;
    /**
     * Replaced by each startTimeCountDown and unsubscribed when the countdown ends or the fragment
     * is destroyed.
     */
    private Subscription mCountDownsubscribe;
    private int mType = TYPE_REGISTER;
    private int mCurrentStep = STEP_ONE;
    private LiveToolbar mToolbar;
    /**
     * Set only when attached to a LaunchActivity; while it is null, jumpLogin does nothing.
     */
    private LaunchActivity mActivity;

    /**
     * The type is read back in onViewCreated, which falls back to TYPE_REGISTER if the key is
     * absent.
     */
    public static RegisterFragment newInstance(int type) {
        Bundle b = new Bundle();
        b.putInt(KEY_TYPE, type);
        RegisterFragment fr = new RegisterFragment();
        fr.setArguments(b);
        return fr;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_register, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before updateStep, checkSubmit and initSharedPreferences, because all
        // three use the views it looks up.
        mTask = new RegisterTask();
        mType = getArguments().getInt(KEY_TYPE, TYPE_REGISTER);
        logger.info("当前页面类型： " + (mType == TYPE_REGISTER ? "register" : "forget"));
        initView(view, mType);
        // Password change skips the phone step and starts at the password fields, using
        // Constants.profileId at submit time instead of a phone number.
        updateStep(mType == TYPE_MODIFY_PWD ? STEP_TWO : STEP_ONE);
        // The text watchers are subscribed before the restore below, so restored phone and code
        // texts pass through the submit-enabling check.
        checkSubmit();
        initSharedPreferences();
    }

    /**
     * Reads what onStop saved and subtracts the elapsed seconds from the saved remaining count.
     * Example: 45 seconds saved and 10 seconds since the save give 35, so the phone and code are
     * restored and the countdown resumes from 35. A result not strictly between 1 and 60, as when
     * onStop saved zeros or the time ran out, clears both fields and starts from 60.
     */
    private void initSharedPreferences() {
        String phone = UserConfig.getDataString(getContext(), "bind_phone_sp" + mType, "", "umlive_prefsname");
        long time = UserConfig.getDataLong(getContext(), "bind_time_sp" + mType, "umlive_prefsname");
        String code = UserConfig.getDataString(getContext(), "bind_code_sp" + mType, "", "umlive_prefsname");
        int countPercent = UserConfig.getDataInt(getContext(), "bind_countPercent_sp" + mType, 0, "umlive_prefsname");

        long nowtime = System.currentTimeMillis();//系统时间
        // Elapsed time in whole seconds, truncated by integer division.
        long distime = (nowtime - time) / 1000;
        if ((countPercent - distime) > 1 && (countPercent - distime) < 60) {
            startPercent = (int) (countPercent - distime);
            mEtPhone.setText(phone);
            mEtCode.setText(code);
            mEtPhone.setSelection(phone.length());
            mBtnCode.setEnabled(false);
            startTimeCountDown();
        } else {
            mEtPhone.setText("");
            mEtCode.setText("");
            startPercent = 60;
        }
    }

    /**
     * Looks up the views and wires the agreement links, the toolbar back button and the code
     * button. Only the phone section is shown, plus the agreement section for registration.
     */
    private void initView(View root, int type) {
        mBtnSubmit = (Button) root.findViewById(R.id.btn_register);
        mEtPhone = (EditText) root.findViewById(R.id.ed_register_account);
        mEtCode = (EditText) root.findViewById(R.id.ed_verification_code);
        mBtnCode = (Button) root.findViewById(R.id.btn_get_code);
        mContentPhone = root.findViewById(R.id.content_phone);
        mContentPwd = root.findViewById(R.id.content_pwd);
        mEtOldPwd = (EditText) root.findViewById(R.id.ed_update_paw_old);
        mEtNewPwd = (EditText) root.findViewById(R.id.ed_update_pwd);
        mEtNewPwdAgin = (EditText) root.findViewById(R.id.ed_update_pwd_again);
        mToolbar = (LiveToolbar) root.findViewById(R.id.toolbar);
        // Opens WebShowActivity on a fixed agreement page with a privacy-agreement title.
        root.findViewById(R.id.tv_register_agree1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebShowActivity.class);
                intent.putExtra(WebShowActivity.CURRENTURL, "http://www.app-vendor.example/servicePrivacyItem.jsp");
                intent.putExtra(WebShowActivity.TITLE, "隐私协议");
                getActivity().startActivity(intent);
            }
        });
        // Same as above for the service-use agreement page.
        root.findViewById(R.id.tv_register_agree2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebShowActivity.class);
                intent.putExtra(WebShowActivity.CURRENTURL, "http://www.app-vendor.example/serviceUseItem.jsp");
                intent.putExtra(WebShowActivity.TITLE, "服务使用协议");
                getActivity().startActivity(intent);
            }
        });

        mToolbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dealBack();
            }
        });
        // Checks that the phone is present and well formed before requesting a code. The button is
        // disabled and the countdown started only in the success callback, so a failed request
        // leaves the button usable. No request is made for TYPE_MODIFY_PWD, whose phone section is
        // never shown.
        mBtnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(mEtPhone.getText())) {
                    ToastUtil.showToast(R.string.login_phone_no, Toast.LENGTH_LONG);
                } else if (!AccountUtil.isValidPhoneAccount(mEtPhone.getText().toString())) {
                    ToastUtil.showToast(R.string.login_phone_wrong, Toast.LENGTH_LONG);
                } else {
                    if (mType == TYPE_REGISTER) {
                        mTask.getValideCodeByRegister(mEtPhone.getText().toString(), new Action0() {
                            @Override
                            public void call() {
                                mBtnCode.setEnabled(false);
                                startTimeCountDown();
                            }
                        }, RegisterFragment.this);
                    } else if (mType == TYPE_FORGET) {
                        mTask.getValideCodeByForget(mEtPhone.getText().toString(), new Action0() {
                            @Override
                            public void call() {
                                mBtnCode.setEnabled(false);
                                startTimeCountDown();
                            }
                        }, RegisterFragment.this);
                    }
                }
            }
        });
        mContentProtocol = root.findViewById(R.id.content_protocol);

        mContentPhone.setVisibility(View.VISIBLE);
        mContentPwd.setVisibility(View.GONE);
        mContentProtocol.setVisibility(type == TYPE_REGISTER ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LaunchActivity) {
            mActivity = (LaunchActivity) context;
        }
    }

    /**
     * Saves the phone, the code, the current time and the seconds left only while a countdown is
     * between 1 and 59. Otherwise it writes empty values and zeros, so the next view starts fresh.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (currentPercent > 0 && currentPercent < 60) {
            UserConfig.setData(getContext(), "bind_phone_sp" + mType, "" + mEtPhone.getText(), "umlive_prefsname");
            UserConfig.setData(getContext(), "bind_code_sp" + mType, "" + mEtCode.getText(), "umlive_prefsname");
            UserConfig.setData(getContext(), "bind_time_sp" + mType, System.currentTimeMillis(), "umlive_prefsname");
            UserConfig.setData(getContext(), "bind_countPercent_sp" + mType, currentPercent, "umlive_prefsname");
        } else {
            UserConfig.setData(getContext(), "bind_phone_sp" + mType, "", "umlive_prefsname");
            UserConfig.setData(getContext(), "bind_code_sp" + mType, "", "umlive_prefsname");
            UserConfig.setData(getContext(), "bind_time_sp" + mType, 0l, "umlive_prefsname");
            UserConfig.setData(getContext(), "bind_countPercent_sp" + mType, 0, "umlive_prefsname");
        }
    }

    /**
     * Stops the countdown and the task subscriptions so their callbacks no longer reach this
     * fragment's views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownsubscribe != null) {
            mCountDownsubscribe.unsubscribe();
        }
        if (mTask != null) {
            mTask.unsubscribeAll();
        }
    }

    /**
     * Always returns true, meaning the back action was handled. Password change closes the
     * activity, step two returns to step one with phone and code kept, and step one goes to the
     * login fragment.
     */
    public boolean dealBack() {
        if (mType == TYPE_MODIFY_PWD) {
            getActivity().finish();
        } else {
            if (mCurrentStep == STEP_TWO) {
                updateStep(STEP_ONE);
            } else {
                jumpLogin();
            }
        }
        return true;
    }

    private void jumpLogin() {
        if (mActivity != null) {
            mActivity.startLoginFrag();
        }
    }

    private void setTitle(String title) {
        mToolbar.setTitle(title);
    }

    /**
     * Receives the interval tick index and shows startPercent minus it. Example: start 60 at tick
     * 15 shows "45s". When nothing is left, it stops the countdown, restores the button, and
     * resets currentPercent to 0 and startPercent to 60 so the next request counts a full minute.
     * While the subscription field is still unset, a tick only updates the label.
     */
    private void updateCountDown(Long countPercent) {
        long remaining = startPercent - countPercent;
        if (remaining > 0 || mCountDownsubscribe == null) {
            currentPercent = (int) remaining;
            mBtnCode.setText(remaining + "s");
            return;
        }
        mCountDownsubscribe.unsubscribe();
        mBtnCode.setText(R.string.forget_get_code_again);
        mBtnCode.setEnabled(true);
        currentPercent = 0;
        startPercent = 60;
    }

    /**
     * Cancels any running countdown first so that two timers never write the same label.
     */
    private void startTimeCountDown() {
        if (mCountDownsubscribe != null) {
            mCountDownsubscribe.unsubscribe();
        }
        // Emits tick 0 at once and then one tick a second on a background scheduler. Ticks are
        // delivered on the main thread because they change the button. doOnNext updates every
        // tick, and the filter passes ticks from 60 on, which ends a full-minute run. A resumed
        // countdown that starts lower is ended earlier by updateCountDown.
        mCountDownsubscribe = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        updateCountDown(aLong);
                    }
                }).filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        return aLong >= 60;
                    }
                }).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        mCountDownsubscribe.unsubscribe();
                        mBtnCode.setText(R.string.forget_get_code_again);
                        mBtnCode.setEnabled(true);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });

    }

    /**
     * Switches the visible section, sets the title and resets the submit button for the given
     * step. Step two clears all password fields and disables submit until the checkSubmit watchers
     * enable it again.
     */
    private void updateStep(final int step) {
        mCurrentStep = step;

        mContentPhone.setVisibility(step == STEP_ONE ? View.VISIBLE : View.GONE);
        mContentPwd.setVisibility(step == STEP_ONE ? View.GONE : View.VISIBLE);
        mContentProtocol.setVisibility(mType == TYPE_REGISTER && step == STEP_ONE ? View.VISIBLE : View.GONE);
        // The old-password field appears only in the password-change flow.
        mEtOldPwd.setVisibility(mType == TYPE_MODIFY_PWD && step == STEP_TWO ? View.VISIBLE : View.GONE);

        // Re-registered on every step change; dealSubmitClick reads mCurrentStep at click time, so
        // the same listener serves both steps.
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dealSubmitClick();
            }
        });
        if (mType == TYPE_REGISTER) {
            getString(R.string.register);
            if (step == STEP_ONE) {
                String title = getString(R.string.register);
                setTitle(title);
                // Enabled only when both the code and the phone are already filled, for example
                // when returning from step two.
                mBtnSubmit.setEnabled(!TextUtils.isEmpty(mEtCode.getText()) && !TextUtils.isEmpty(mEtPhone.getText()));
            } else {
                String title = getString(R.string.update_pawseting);
                setTitle(title);
                mEtNewPwd.setText("");
                mEtOldPwd.setText("");
                mEtNewPwdAgin.setText("");
                mBtnSubmit.setEnabled(false);
            }
        } else {
            getString(R.string.update_paw);
            if (step == STEP_ONE) {
                String title = getString(R.string.update_paw);
                setTitle(title);
                mBtnSubmit.setEnabled(!(TextUtils.isEmpty(mEtCode.getText()) || TextUtils.isEmpty(mEtPhone.getText())));
            } else {
                String title = getString(R.string.mine_text4);
                mEtNewPwd.setText("");
                mEtOldPwd.setText("");
                mEtNewPwdAgin.setText("");
                mBtnSubmit.setEnabled(false);
                // For password change, the title and submit label differ from the
                // forgotten-password flow, which reaches step two through the same branch.
                if (mType == TYPE_MODIFY_PWD) {
                    title = getString(R.string.update_paw);
                    mBtnSubmit.setText(getString(R.string.ok));
                }
                setTitle(title);
            }
        }
    }

    /**
     * Step one checks only the phone format here. The submit button is kept disabled until the
     * code is filled. A confirmed code moves the flow to step two.
     */
    private void dealSubmitClick() {
        if (mCurrentStep == STEP_ONE) {
            if (!AccountUtil.isValidPhoneAccount(mEtPhone.getText().toString())) {
                ToastUtil.showToast(R.string.login_phone_wrong, Toast.LENGTH_LONG);
            } else {
                WaitHUD.showLoadingMessage(getContext(), "请稍候…");
                mTask.confirmVC(mEtPhone.getText().toString(), mEtCode.getText().toString(), new Action0() {
                    @Override
                    public void call() {
                        WaitHUD.dismiss();
                        updateStep(STEP_TWO);
                    }
                }, this);
            }
        } else if (mCurrentStep == STEP_TWO) {
            // Checks run in this order: both filled, equal, no special character, then at least 6
            // characters of ASCII letters and digits only. Example: "abc 123" fails the
            // special-character check because space is listed, and "abc12" fails on length.
            final String wordPwd = mEtNewPwd.getText().toString();
            final String wordPwdAgin = mEtNewPwdAgin.getText().toString();
            if (wordPwd.isEmpty() || wordPwdAgin.isEmpty()) {
                ToastUtil.showToast(R.string.login_password_no, Toast.LENGTH_LONG);
            } else if (!wordPwd.equals(wordPwdAgin)) {
                ToastUtil.showToast(getString(R.string.update_paw_2_wrong), Toast.LENGTH_LONG);
            } else if (isSpecialChar(wordPwd) || isSpecialChar(wordPwdAgin)) {
                ToastUtil.showToast("密码中不能包含特殊字符", Toast.LENGTH_LONG);
            } else if (wordPwd.length() < 6 || !wordPwd.matches("[0-9a-zA-Z]*")) {
                ToastUtil.showToast(getString(R.string.update_paw_wrong), Toast.LENGTH_LONG);
            } else {
                WaitHUD.showLoadingMessage(getContext(), "请稍候…");
                if (mType == TYPE_REGISTER) {
                    mTask.registerUser(mEtPhone.getText().toString(), mEtNewPwd.getText().toString(), new Action0() {
                        @Override
                        public void call() {
                            ToastUtil.showToast("注册成功", Toast.LENGTH_LONG);
                            logger.info("注册成功");
                            WaitHUD.showLoadingMessage(getActivity(), "登录中...");
                            // After registering, the app logs in with the same phone and password.
                            // Success opens MainActivity and finishes this activity; failure
                            // dismisses the HUD and shows the error.
                            LoginTask.getInstance().login(mEtPhone.getText().toString(), mEtNewPwd.getText().toString(), new Action0() {
                                @Override
                                public void call() {
                                    WaitHUD.dismiss();
                                    FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        activity.startActivity(new Intent(getActivity(), MainActivity.class));
                                        getActivity().finish();
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Login failure after registration goes to the same handler as
                                    // the task errors.
                                    RegisterFragment.this.call(throwable);
                                }
                            });
                        }
                    }, this);
                } else if (mType == TYPE_FORGET) {
                    // A successful reset returns to the login fragment.
                    mTask.resetPwd(mEtPhone.getText().toString(), mEtNewPwd.getText().toString(), new Action0() {
                        @Override
                        public void call() {
                            ToastUtil.showToast("密码设置成功", Toast.LENGTH_LONG);
                            WaitHUD.dismiss();
                            jumpLogin();
                        }
                    }, this);
                } else if (mType == TYPE_MODIFY_PWD) {
                    // Sends the stored profile id with the old and new passwords. On success it
                    // logs out and starts LaunchActivity.
                    mTask.modifyPwd(Constants.profileId, mEtOldPwd.getText().toString(), mEtNewPwd.getText().toString(), new Action0() {
                        @Override
                        public void call() {
                            WaitHUD.dismiss();
                            LoginTask.getInstance().logout();
                            LaunchActivity.startActivity(getActivity());
                        }
                    }, this);
                }
            }
        }
    }

    /**
     * Three combineLatest pipelines drive the same submit button, and whichever emits last decides
     * its state. skip(1) drops the value RxTextView emits on subscribe. Because combineLatest
     * waits for every source, each pipeline starts only after all of its fields have changed at
     * least once.
     */
    private void checkSubmit() {
        Observable<CharSequence> phoneChage = RxTextView.textChanges(mEtPhone).skip(1);
        Observable<CharSequence> codeObservable = RxTextView.textChanges(mEtCode).skip(1);
        //注册
        Observable.combineLatest(phoneChage, codeObservable, new Func2<CharSequence, CharSequence, Boolean>() {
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
        // The check below needs the old and both new passwords, each longer than 5 characters,
        // which is the same minimum of 6 that dealSubmitClick enforces.
        Observable<CharSequence> oldPwdObservable = RxTextView.textChanges(mEtOldPwd).skip(1);
        Observable<CharSequence> newPwdObservable = RxTextView.textChanges(mEtNewPwd).skip(1);
        Observable<CharSequence> newPwdAginObservable = RxTextView.textChanges(mEtNewPwdAgin).skip(1);
        //修改密码
        Observable.combineLatest(oldPwdObservable, newPwdObservable, newPwdAginObservable, new Func3<CharSequence, CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3) {
                return !TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(charSequence2) && !TextUtils.isEmpty(charSequence3)
                        && charSequence.length() > 5 && charSequence2.length() > 5 && charSequence3.length() > 5;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                mBtnSubmit.setEnabled(aBoolean);
            }
        });
        //重置密码
        Observable.combineLatest(newPwdObservable, newPwdAginObservable, new Func2<CharSequence, CharSequence, Boolean>() {
            // Needs only the two new-password fields, each longer than 5 characters. This is the
            // check used by registration and forgotten-password step two.
            @Override
            public Boolean call(CharSequence charSequence, CharSequence charSequence2) {
                return !TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(charSequence2) && charSequence.length() > 5 && charSequence2.length() > 5;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // Password change leaves submit to the check above, which needs the old one too.
                if (mType != TYPE_MODIFY_PWD) {
                    mBtnSubmit.setEnabled(aBoolean);
                }
            }
        });
    }


    /**
     * Shared failure path for the task calls. Dismissing the HUD is harmless when none is showing,
     * as happens after a failed code request.
     */
    @Override
    public void call(Throwable throwable) {

        WaitHUD.dismiss();
        ToastUtil.showToast(throwable.getMessage(), Toast.LENGTH_SHORT);
    }

    //密码特殊字符判断
    private boolean isSpecialChar(String str) {
        //特殊字符的正则
        String regEx = "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        // find() rejects a password containing any one listed character anywhere. The list
        // includes space, underscore, ASCII and full-width punctuation, and newline, carriage
        // return and tab. The pattern is compiled again on each call.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }
}

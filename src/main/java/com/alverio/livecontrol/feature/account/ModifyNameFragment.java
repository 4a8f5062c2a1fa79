/*
 * Lets the user edit their display name. The toolbar's save action checks the text, shows a
 * loading overlay and calls modifyName. modifyName fetches a SignValue, hands it with a
 * ModifyUserReq to save, does the work on an IO thread and handles the answer on the main thread.
 * There it either updates Constants and closes the activity, or shows the error. save is
 * protected, so a subclass can override how the request is sent.
 */
package com.alverio.livecontrol.feature.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.alverio.livecontrol.R;
import com.alverio.livecontrol.app.Constants;
import com.alverio.livecontrol.manager.SignValueManager;
import com.alverio.livecontrol.model.SignValue;
import com.alverio.livecontrol.view.LiveToolbar;
import com.alverio.livecontrol.view.WaitHUD;
import com.alverio.tool.ToastUtil;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.ModifyUserReq;
import com.torvodex.common.httpmodule.service.UMLiveService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ModifyNameFragment extends Fragment {

    private LiveToolbar toolbar;
    private EditText mEtModify;

    /**
     * The arguments bundle is empty because the fragment takes no input.
     */
    public static ModifyNameFragment newInstance() {
        Bundle args = new Bundle();
        ModifyNameFragment fragment = new ModifyNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_modify_name, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (LiveToolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.update_name);
        mEtModify = (EditText) view.findViewById(R.id.et_modify);

        // Back closes the whole host activity, not just this fragment.
        toolbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The right toolbar item, labelled with the save_image string, starts the save.
        toolbar.setOnRightNavClick(getString(R.string.save_image), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable text = mEtModify.getText();
                // TextUtils.isEmpty covers both null and zero-length text, so an empty field never
                // reaches the length check.
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showToast("姓名不能为空", Toast.LENGTH_LONG);
                    return;
                }
                // The text is not trimmed, so spaces count toward the length; for example "a"
                // fails and "ab" passes.
                if (text.toString().length() < 2) {
                    ToastUtil.showToast(R.string.msg_name_ed_fail, Toast.LENGTH_LONG);
                    return;
                }
                // The overlay stays up until one of modifyName's two handlers dismisses it.
                WaitHUD.showLoadingMessage(getActivity(), "请稍后...");
                modifyName(text.toString());
            }

        });
    }

    private void modifyName(final String name) {
        // A fresh service instance is created for each save.
        final UMLiveService umLiveService = HttpManager.createUmLiveService();
        // The sign value is fetched first because save needs its sign and valid code to
        // authenticate the request.
        SignValueManager.getInstance().getSignValue()
                .flatMap(new Func1<SignValue, Observable<APIResult>>() {
                    @Override
                    public Observable<APIResult> call(SignValue signValue) {
                        // The request carries Constants.profileId and the new name, with its third
                        // field left null.
                        return save(umLiveService, signValue,
                                new ModifyUserReq(Constants.profileId, name, null));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<APIResult>() {
                    @Override
                    public void call(APIResult apiResult) {
                        // Any emitted APIResult counts as success. The locally held name changes
                        // only after the server replies, also when the user has left the screen
                        // meanwhile; then there is no activity left to close.
                        Constants.updateName(name);
                        WaitHUD.dismiss();
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the screen stays open with the typed name, and the toast
                        // shows the exception's message.
                        WaitHUD.dismiss();
                        ToastUtil.showToast(throwable.getMessage(), Toast.LENGTH_LONG);
                    }
                });
    }

    /** The request that saves the name. */
    protected Observable<APIResult> save(UMLiveService service, SignValue signValue, ModifyUserReq req) {
        // Authenticates with Constants.loginId, then the sign value's sign and valid code, in that
        // argument order.
        return service.modifyUser(Constants.loginId, signValue.getSign(), signValue.getValidCode(), req);
    }

}

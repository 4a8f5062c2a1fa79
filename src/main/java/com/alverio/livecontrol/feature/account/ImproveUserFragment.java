package com.alverio.livecontrol.feature.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Completes a profile that the server reports as not improved: the user gives a name, which goes
 * to improveUser. Success stores the name and closes the host activity.
 */
public class ImproveUserFragment extends Fragment {

    private EditText mEtName;

    public static ImproveUserFragment newInstance() {
        return new ImproveUserFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_modify_name, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LiveToolbar toolbar = (LiveToolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.improve_user);
        mEtName = (EditText) view.findViewById(R.id.et_modify);
        toolbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        toolbar.setOnRightNavClick(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mEtName.getText().toString();
                if (TextUtils.isEmpty(name) || name.length() < 2) {
                    ToastUtil.showToast(R.string.msg_name_ed_fail, Toast.LENGTH_LONG);
                    return;
                }
                WaitHUD.showLoadingMessage(getActivity(), "请稍后...");
                improveUser(name);
            }
        });
    }

    private void improveUser(final String name) {
        SignValueManager.getInstance().getSignValue()
                .flatMap(new Func1<SignValue, Observable<APIResult>>() {
                    @Override
                    public Observable<APIResult> call(SignValue signValue) {
                        return HttpManager.createUmLiveService().improveUser(Constants.loginId, signValue.getSign(),
                                signValue.getValidCode(), new ModifyUserReq(Constants.profileId, name, null));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<APIResult>() {
                    @Override
                    public void call(APIResult apiResult) {
                        Constants.updateName(name);
                        WaitHUD.dismiss();
                        getActivity().finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        WaitHUD.dismiss();
                        ToastUtil.showToast(throwable.getMessage(), Toast.LENGTH_LONG);
                    }
                });
    }
}

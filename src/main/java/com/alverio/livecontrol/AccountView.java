/*
 * Shows the signed-in user's name, phone and round avatar on the account page and routes its taps
 * to the settings, help and about screens. On construction it chains the sign value from
 * SignValueManager into a user-info request. The result is written into both the views and
 * Constants, and updateView later redraws from Constants without fetching again. The subscription
 * is handed to the hosting BaseActivity, so the page needs a BaseActivity as its activity.
 */
package com.alverio.livecontrol;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualerex.tool.AndroidTools;
import com.alverio.livecontrol.app.Constants;
import com.alverio.livecontrol.feature.account.ASettingActivity;
import com.alverio.livecontrol.feature.account.AboutActivity;
import com.alverio.livecontrol.feature.account.ModifyInfoActivity;
import com.alverio.livecontrol.manager.SignValueManager;
import com.alverio.livecontrol.model.SignValue;
import com.alverio.tool.GlideRoundTransform;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.HttpModuleManager;
import com.torvodex.common.httpmodule.entity.response.GetProfileIdResp;
import com.torvodex.common.httpmodule.entity.response.UserInfo;
import com.torvodex.common.httpmodule.service.UMLiveService;
import com.torvodex.common.httpmodule.utils.DataUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Account page built on PageView. Its children come from layout_account, which is inflated
 * straight into this view.
 */
public class AccountView extends PageView {
    /**
     * Name, phone and avatar views; both the fetch callback and updateView write to them.
     */
    private final TextView mTvName, mTvPhone;
    private final ImageView mIvHead;
    /**
     * Service created once in the constructor and used only inside the flatMap below.
     */
    private final UMLiveService umLiveService;

    /**
     * The inflate call must run before any findViewById, since the looked-up ids live in the
     * inflated layout.
     */
    public AccountView(PageCallback callback) {
        super(callback);

        getActivity().getLayoutInflater().inflate(R.layout.layout_account, this);
        mTvName = (TextView) findViewById(R.id.tv_mine_name);
        mTvPhone = (TextView) findViewById(R.id.tv_mine_phone);
        mIvHead = (ImageView) findViewById(R.id.iv_mine_head);
        // A tap anywhere on the content_mine block opens the settings screen.
        findViewById(R.id.content_mine).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ASettingActivity.startActivity(getActivity());
            }
        });

        //调接口获取用户信息
        umLiveService = HttpManager.createUmLiveService();
        // The sign and valid code come first because the user-info request needs them. The request
        // runs on io and results arrive on the main thread because they touch views; the screen
        // drops the request when it is destroyed.
        ((BaseActivity) getActivity()).addSubscription(SignValueManager.getInstance().getSignValue()
                .flatMap(new Func1<SignValue, Observable<UserInfo>>() {
                    @Override
                    public Observable<UserInfo> call(SignValue signInfo) {
                        // Each sign value emitted upstream produces exactly one userInfo request
                        // built from its sign and valid code.
                        String sign = signInfo.getSign();
                        String validCode = signInfo.getValidCode();
                        // The request body wraps the static Constants.profileId, and the login id
                        // also comes from Constants, so both must be set before this page is
                        // built.
                        GetProfileIdResp getProfileIdResp = new GetProfileIdResp(Constants.profileId);
                        // The raw response goes through DataUtils.dataTransformer, so the
                        // subscriber below receives a UserInfo.
                        return umLiveService.userInfo(Constants.loginId, sign, validCode, getProfileIdResp)
                                .compose(DataUtils.<UserInfo>dataTransformer());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserInfo>() {
                    @Override
                    public void call(UserInfo userInfo) {
                        //improved为"0"时跳转到修改信息页面
                        if ("0".equals(userInfo.getImproved())) {
                            // The page still fills in name, phone and avatar after this launch,
                            // because nothing here returns early.
                            ModifyInfoActivity.startActivity(getActivity(), 3);
                        }
                        // The name and avatar are stored in Constants so that a later updateView
                        // shows the same values.
                        Constants.updateName(userInfo.getName());
                        mTvName.setText(userInfo.getName());
                        mTvPhone.setText(userInfo.getMobile());

                        //头像
                        Constants.updateAvatar(userInfo.getAvatar());
                        // Glide loads the avatar just stored, shows icon_default_head until it
                        // arrives, and rounds the corners by 2 dp converted to pixels.
                        Glide.with(getActivity()).load(Constants.avatar)
                                .placeholder(R.drawable.icon_default_head)
                                .transform(new GlideRoundTransform(getActivity(), AndroidTools.dip2px(getActivity(), 2)))
                                .into(mIvHead);

                    }
                }, new Action1<Throwable>() {
                    // An error in either the sign-value step or the user-info step ends here with
                    // no message. The views keep whatever updateView last set.
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

    }

    @Override
    public void updateView() {
        super.updateView();
        mTvName.setText(Constants.niceName);
        mTvPhone.setText(Constants.mobile);
        Glide.with(getActivity()).load(Constants.avatar)
                .placeholder(R.drawable.icon_default_head)
                .transform(new GlideRoundTransform(getActivity(), AndroidTools.dip2px(getActivity(), 2)))
                .into(mIvHead);
    }

    @Override
    public void onViewClick(View view) {
        // Only the help and about ids are handled; other ids fall through with no effect.
        switch (view.getId()) {
            case R.id.content_help: {
                Intent help = new Intent(getActivity(), WebShowActivity.class);
                // The help page address is the configured HTTP base URL plus a fixed path. It
                // opens inside WebShowActivity and not in an external browser.
                String baseUrl = HttpModuleManager.getInstance().getConfig().getBaseUrl();
                help.putExtra(WebShowActivity.CURRENTURL, baseUrl + "/Moos/static/director/index.html#/help");
                help.putExtra(WebShowActivity.TITLE, "\u5e2e\u52a9");
                getActivity().startActivity(help);
                break;
            }
            case R.id.content_about: {
                Intent about = new Intent(getActivity(), AboutActivity.class);
                getActivity().startActivity(about);
                break;
            }
        }
    }
}

package com.alverio.livecontrol.feature.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alverio.livecontrol.R;
import com.alverio.livecontrol.app.Constants;
import com.alverio.livecontrol.model.SignValue;
import com.alverio.livecontrol.view.LiveToolbar;
import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.ModifyUserReq;
import com.torvodex.common.httpmodule.service.UMLiveService;

import rx.Observable;

/**
 * Completes a profile that the server reports as not improved: the name form of ModifyNameFragment,
 * whose name goes to improveUser. Success stores the name and closes the host activity.
 */
public class ImproveUserFragment extends ModifyNameFragment {

    public static ImproveUserFragment newInstance() {
        return new ImproveUserFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((LiveToolbar) view.findViewById(R.id.toolbar)).setTitle(R.string.improve_user);
    }

    @Override
    protected Observable<APIResult> save(UMLiveService service, SignValue signValue, ModifyUserReq req) {
        return service.improveUser(Constants.loginId, signValue.getSign(), signValue.getValidCode(), req);
    }
}

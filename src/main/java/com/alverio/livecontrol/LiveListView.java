/*
 * Shows the list of lives held by LiveMgrImpl and lets the user search, open, share, edit, delete
 * or create a live. The constructor wires the list view and starts two fetches; result events
 * later reach handleMessage, which calls updateLiveList. The adapter holds no data of its own: its
 * count, positions and rows are read directly from LiveMgrImpl.getInstance().getLiveInfos(). Each
 * row's buttons carry their LiveInfo as the view tag, and one shared listener dispatches share,
 * edit and delete. A delete goes through a confirm dialog and a progress dialog, and handleMessage
 * hides the progress dialog on either delete event.
 */
package com.alverio.livecontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alverio.livecontrol.control.ErrCodeUtils;
import com.alverio.livecontrol.control.LiveControlImpl;
import com.alverio.livecontrol.control.LiveMgrImpl;
import com.alverio.livecontrol.control.RSP_ERR_DEF;
import com.alverio.livecontrol.manager.HttpLiveManager;
import com.alverio.livecontrol.model.LiveInfo;
import com.alverio.livecontrol.share.SharePopWindow;
import com.alverio.livecontrol.view.XListView;
import com.alverio.tool.CustomProgressDialog;
import com.alverio.tool.DialogUtil;
import com.alverio.tool.LiveControlTool;
import com.alverio.tool.ToastUtil;
import com.alverio.tool.Utils;
import com.torvodex.common.httpmodule.HttpModuleManager;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class LiveListView extends PageView implements XListView.IXListViewListener,
                                                       AbsListView.OnScrollListener {


    //加载图片的类
    ImageLoader imageLoader = ImageLoader.getInstance();
     Logger logger = Logger.getLogger(LiveListView.class);
    private View mNoLiveView                    = null;
    private XListView mLiveListView              = null;
    private LiveAdapter mLiveAdapter              = null;

    public LiveListView(PageView.PageCallback callback) {
        super(callback);
        //加载布局
        getActivity().getLayoutInflater().inflate(R.layout.layout_livelist, this);

        mNoLiveView = findViewById(R.id.view_no_live);
        mLiveListView = (XListView)findViewById(R.id.livelist_view);

        //实例化适配器
        mLiveAdapter = new LiveAdapter(getContext());
        //添加显示搜索的视图
        View layout_sreach = LayoutInflater.from(getContext()).inflate(R.layout.layout_listview_head_search, null);
        // The header is added before setAdapter because older platform versions reject ListView
        // headers added after an adapter is set.
        mLiveListView.addHeaderView(layout_sreach);

        //设置不显示刷新和加载布局
        mLiveListView.setPullLoadEnable(false);
        mLiveListView.setPullRefreshEnable(false);
        // This class receives the refresh, load and scroll callbacks, but its handlers for them
        // are empty or only log.
        mLiveListView.setXListViewListener(this);
        mLiveListView.setOnScrollListener(this);
        //把适配器添加在listview上
        mLiveListView.setAdapter(mLiveAdapter);

        mLiveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is handled as the search header; any other positive position is
                // treated as a live, but only when LiveMgrImpl reports a device connection.
                if (position == 1) {//点击搜索
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SereachLiveActivity.class);
                    getActivity().startActivity(intent);
                } else if (position > 0) {//点击直播中的某一个
                    boolean isDevConnect = LiveMgrImpl.getInstance().isDeviceConnect();
                    if (!isDevConnect) {
                        DialogUtil.showCommondCancelDialog("还未连接设备wifi", "操作说明", "关闭" , getActivity(),
                                new DialogUtil.CommonDialogListener() {
                                    // Confirming the dialog clicks the activity's device-connect
                                    // view for the user; any exception, such as one from a missing
                                    // view, is swallowed.
                                    @Override
                                    public void sure() {
                                    	try {
                                            View v=getActivity().findViewById(R.id.tbv_device_connect);
                                            v.callOnClick();
										} catch (Exception e) {
										}
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                        return;
                    }
                    // 前两项为列表头，直播项从 2 开始
                    int index = position - 2;
                    LiveInfo info = LiveMgrImpl.getInstance().getLiveInfos().get(index);
                    enterLive(info);
                }
			}
		});

        logger.info("livelogin  即将执行 startGetLivelistByLoc ");
        // Both requests are asynchronous; until an event triggers updateLiveList, the list shows
        // whatever getLiveInfos already holds.
        LiveMgrImpl.getInstance().startGetLivelistByLoc();
        //获取直播列表
        LiveMgrImpl.getInstance().startGetLivelist(1, LiveInfo.COMMON_STR);

    }

    private void enterLive(LiveInfo info) {
        // Entry is refused only when a different live, compared by ID, is being controlled and has
        // Started status; the toast names that live's subject. Otherwise the full live is fetched
        // by subject id. It is stored in the static mPreEnterLiveInfo before LiveControlActivity
        // starts, so it is there when the activity reads it, and a result that is not a LiveInfo
        // is ignored without feedback.
        LiveInfo cLive = LiveControlImpl.getInstance().getControlingLive();
        if (cLive != null && cLive.ID != info.ID &&
                cLive.status == LiveInfo.LiveStatus.Started) {
            String str = getContext().getString(R.string.quit_live_when_enter, cLive.subject);
            ToastUtil.showToast(str, Toast.LENGTH_LONG);
            return;
        }

        LiveMgrImpl.getInstance().startGetLiveBySubjectId(info.getSubjectId(), new HttpLiveManager.OnResultListener() {
            @Override
            public void onResult(Object result) {
                if (result instanceof LiveInfo){
                    LiveControlActivity.mPreEnterLiveInfo = (LiveInfo) result;
                    Intent intent = new Intent(getActivity(), LiveControlActivity.class);
                    getActivity().startActivity(intent);
                }

            }
        });
    }

    @Override
    public void updateView() {

        updateLiveList();

        LiveMgrImpl.getInstance().isDeviceConnect();
        // mDialog exists only after a share has been started, so it is dismissed only if one was
        // created.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

	private void updateLiveList() {
        // The size cannot be negative, so the list is hidden exactly when it is empty.
        if(LiveMgrImpl.getInstance().getLiveInfos().size() <=0){
            mLiveListView.setVisibility(View.GONE);
        }else{
            mLiveListView.setVisibility(View.VISIBLE);
        }
        mLiveAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        logger.info("list nRefresh");
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
    private void showDeleteLiveDialog(final LiveInfo info) {
        LiveControlTool.showYesConfirmDialog(getActivity(),
                getActivity().getString(R.string.delete_live_title),
                new LiveControlTool.YesDialogCallback() {
                    @Override
                    public boolean onInputFinish(boolean falg) {
                        if (falg) {
                            LiveMgrImpl.getInstance().startDeleteLive(info.ID);
                            LiveControlTool.showProcessDialog(getActivity(),
                                    getActivity().getString(R.string.live_deleting));
                            return true;
                        }
                        return false;
                    }
                });
    }
    private View.OnClickListener mLiveOptionClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_live_share:
				// The tag was set by initClickListener for the row that owns the button, so the
				// cast yields that row's live.
				LiveInfo shareInfo = (LiveInfo) v.getTag();
				// Kept in mDialog so that updateView can dismiss it later.
				mDialog = CustomProgressDialog.createDialog(getActivity());
				new SharePopWindow(getActivity(), shareInfo,mDialog)
						.showPopupWindow(getActivity().findViewById(
								android.R.id.content));
				break;
			case R.id.iv_live_edit:
				LiveInfo editInfo = (LiveInfo) v.getTag();
				Intent intent = new Intent(getActivity(), WebShowActivity.class);
				// The edit page is addressed by the live's subject id, appended to the configured
				// base URL.
				intent.putExtra(WebShowActivity.CURRENTURL, HttpModuleManager.getInstance().getConfig().getBaseUrl()
						+ "/Moos/static/director/index.html#/editlive?liveId="
						+ editInfo.getSubjectId());
				intent.putExtra(WebShowActivity.TITLE, getResources().getString(R.string.edit));
				getActivity().startActivity(intent);
				break;
            case R.id.iv_live_delete: {
			    	LiveInfo deleteInfo = (LiveInfo) v.getTag();
                // A live that is currently being controlled cannot be deleted; the same toast as
                // in enterLive is shown instead.
                boolean status = LiveControlImpl.getInstance().isLiveControling(deleteInfo);
                if (status) {
                    ToastUtil.showToast(getActivity().getString(R.string.quit_live_when_enter,
                            deleteInfo.subject), Toast.LENGTH_LONG);
                } else {
                    showDeleteLiveDialog(deleteInfo);
                }
                break;
            }
			}
		}
	};

    private CustomProgressDialog mDialog;

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                logger.info("livelist 点击刷新 直播列表  进入startGetLivelist() ");
                LiveMgrImpl.getInstance().startGetLivelist(1, LiveInfo.COMMON_STR);
                ToastUtil.showToast(R.string.livelist_updating,Toast.LENGTH_SHORT);
                break;
            case R.id.titlebar_iv_right:
                // 获取学校列表信息,并打开创建直播的页面
                HttpLiveManager.getInstance().getMoosNameList(new HttpLiveManager.OnResultListener() {
                    @Override
                    public void onResult(Object result) {
                        if (result instanceof ArrayList) {
                            ArrayList<String> schoolNames = (ArrayList<String>) result;
                            if (schoolNames != null && schoolNames.size() > 0) {
                                Intent intent = new Intent(getActivity(), WebShowActivity.class);
                                intent.putExtra(WebShowActivity.CURRENTURL,
                                        HttpModuleManager.getInstance().getConfig().getBaseUrl()
                                                + "/Moos/static/director/index.html#/createlive");
                                intent.putExtra(WebShowActivity.TITLE, "创建直播");
                                getActivity().startActivity(intent);
                            } else {
                                logger.info("livelist  没有权限可以创建直播的  Thread == " + Thread.currentThread().getId());
                                DialogUtil.showCreateLiveNoSign(getActivity());
                            }
                        }
                    }
                });
                break;
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Every case returns false. Both delete outcomes hide the progress dialog shown by
        // showDeleteLiveDialog, and a failure also shows the error carried in msg.obj.
        switch (msg.what) {
            case LiveMgrImpl.EVENT_GET_LIVE_SUCCESS:
            case LiveMgrImpl.EVENT_CREATE_LIVE_SUCCESS:
            case LiveMgrImpl.EVENT_UPDATE_LIVE_SUCCESS:
            case LiveControlImpl.EVENT_LIVEINFO_CHANGED:
            	updateLiveList();
                break;
            case LiveMgrImpl.EVENT_DELETE_LIVE_SUCCESS:
                LiveControlTool.hideProcessDialog(getActivity());
            	updateLiveList();
            	break;
            case LiveMgrImpl.EVENT_DELETE_LIVE_FAIL:
            	updateLiveList();
            	LiveControlTool.hideProcessDialog(getActivity());
            	// For EVENT_DELETE_LIVE_FAIL, msg.obj must be an RSP_ERR_DEF or this cast throws.
            	ErrCodeUtils.showErrTaost(getContext(), R.string.delete_live_fail, (RSP_ERR_DEF)msg.obj);
            	break;
        }
        return false;
    }


    @SuppressLint("InflateParams")
	private class LiveAdapter extends ArrayAdapter<LiveInfo> {

        public LiveAdapter (Context context) {
            // A resource id of 0 is enough because getView inflates its own layout, and the items
            // come from LiveMgrImpl rather than from this adapter's array.
            super(context, 0);

            //使用默认配置初始化imageLoader
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }


        @Override
        public int getCount() {
            return LiveMgrImpl.getInstance().getLiveInfos().size();
        }

        @Override
        public int getPosition(LiveInfo item) {
            return LiveMgrImpl.getInstance().getLiveInfos().indexOf(item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //判断是否存在，如果不存在则添加一个新的
        	if (convertView == null) {
                //根据布局 ，获取到视图
                convertView = getActivity().getLayoutInflater().inflate(R.layout.layout_live_item, null);
            }

            //根据 position 获取到直播实体类对象
            LiveInfo info = LiveMgrImpl.getInstance().getLiveInfos().get(position);

            //设置操作按钮的点击事件
            initClickListener(convertView.findViewById(R.id.iv_live_edit), info);
            initClickListener(convertView.findViewById(R.id.iv_live_share), info);
            initClickListener(convertView.findViewById(R.id.iv_live_delete), info);

            //获取控件对象
            TextView liveSubject = (TextView)convertView.findViewById(R.id.text_live_subject);
            TextView liveStatus = (TextView)convertView.findViewById(R.id.text_live_state);

            //设置主题
            liveSubject.setText(info.subject);
            //设置直播状态
            if (info.getStatus() == LiveInfo.LiveStatus.Started) {
                liveStatus.setText(R.string.live_status_started);
                liveStatus.setEnabled(true);
            } else if (Utils.isBooleanStr(info.getPilotFlag())) {
                liveStatus.setText(R.string.live_status_started_trying);
                liveStatus.setEnabled(true);
            } else {
                liveStatus.setText(R.string.live_status_unstart);
                liveStatus.setEnabled(false);
            }


            ImageView img_live_ice = (ImageView) convertView.findViewById(R.id.img_live_ice);

            TextView text_live_from = (TextView) convertView.findViewById(R.id.text_live_from);
            //获取封面图片 和 学校名称 并设置
            imageLoader.displayImage(info.getCoverImage(),img_live_ice, LiveControlApplication.options_liveinfo_default_icon);
            text_live_from.setText(info.getSchoolName());

            return convertView;
        }
        
        private void initClickListener(View v, LiveInfo info) {
        	v.setTag(info);
        	v.setOnClickListener(mLiveOptionClickListener );
        	
        }

    }
}

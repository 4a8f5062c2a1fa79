/*
 * Search screen for lives. A tag cloud of names is loaded when the screen opens, and a typed
 * keyword or a tapped tag fetches a page of matching lives. Each fetch replaces the shared result
 * list and posts to the handler, which shows either the list or, when nothing is found, the tag
 * cloud. Each row has edit, share and delete buttons. Delete goes through LiveMgrImpl, and its
 * result comes back through handleMessage(Message), which removes the row. The callback registered
 * in onCreate is unregistered in onDestroy.
 */
package com.alverio.livecontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alverio.livecontrol.control.LiveControlImpl;
import com.alverio.livecontrol.control.LiveMgrImpl;
import com.alverio.livecontrol.manager.HttpLiveManager;
import com.alverio.livecontrol.model.LiveInfo;
import com.alverio.livecontrol.share.SharePopWindow;
import com.alverio.livecontrol.view.XListView;
import com.alverio.livecontrol.view.flowlayout.FlowLayout;
import com.alverio.livecontrol.view.flowlayout.TagAdapter;
import com.alverio.livecontrol.view.flowlayout.TagFlowLayout;
import com.alverio.tool.CustomProgressDialog;
import com.alverio.tool.DialogUtil;
import com.alverio.tool.LiveControlTool;
import com.alverio.tool.ToastUtil;
import com.alverio.tool.Utils;
import com.umeng.socialize.utils.ContextUtil;
import com.torvodex.common.httpmodule.entity.response.dbp.GetLiveListResp;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SereachLiveActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AbsListView.OnScrollListener, Handler.Callback
{
	/**
	 * Posted after a fetch has replaced the contents of sereachLiveInfos.
	 */
	private static final int MSG_GET_LIVE_SUCCESS = 100;
	private XListView livelist_view = null;
	private LiveAdapter mLiveAdapter = null;
	/**
	 * The adapter is given this same list instance, so changes here show up once
	 * notifyDataSetChanged is called.
	 */
	private List<LiveInfo> sereachLiveInfos = new ArrayList<LiveInfo>();
	
	private TextView tv_sereach;
	private RelativeLayout rl_back;
	private Context mContext;
	private String searchKeyWord;
	private LayoutInflater mInflater;
	private TextView tv;
	/**
	 * Page number used by onLoadMore, which increments it before each call; the other searches
	 * pass page 1 directly.
	 */
	private int sereachCurrent = 1;

	private Logger logger = Logger.getLogger(SereachLiveActivity.class);
	private static final int MSG_GET_MOOS_NAME_LIST= 101;
	private TagFlowLayout mFlowLayout;
	private ScrollView sl_flowlayout;
	private EditText et_search_content;
	private ArrayList<String> schoolNames;
	private CustomProgressDialog mDialog;
	/**
	 * Live whose delete is pending, kept so the success event can remove its row.
	 */
	private LiveInfo mDeleteLive;
	
	
	/**
	 * Built with no looper argument while the activity is created, so it uses the main thread's
	 * looper. The HTTP callbacks post here so that views are only touched on that thread.
	 */
	public Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_GET_LIVE_SUCCESS:
				// An empty result shows a toast, shows the tag cloud again and hides the list.
				if(sereachLiveInfos.size()==0){
					 Toast.makeText(LiveControlApplication.getContext(), "没有找到相关直播", Toast.LENGTH_LONG).show();
					 sl_flowlayout.setVisibility(View.VISIBLE);
					 livelist_view.setVisibility(View.GONE);
					 mLiveAdapter.notifyDataSetChanged();
				}else{
					sl_flowlayout.setVisibility(View.GONE);
					livelist_view.setVisibility(View.VISIBLE);
					mLiveAdapter.notifyDataSetChanged();
				}
				break;
			case MSG_GET_MOOS_NAME_LIST:
				// A new TagAdapter is built each time the name list arrives, and every tag is
				// inflated as a TextView from sereach_flow_item_tv.
				mFlowLayout.setAdapter(new TagAdapter<String>(schoolNames)
				{

					@Override
					public View getView(FlowLayout parent, int position, String s)
					{
						tv = (TextView) mInflater.inflate(R.layout.sereach_flow_item_tv,
								mFlowLayout, false);
						tv.setText(s);
						return tv;
					}
				});
				break;
			}
			super.handleMessage(msg);
		}
		
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sereach);
		mContext = this;
		mInflater = LayoutInflater.from(this);
		initView();
		// Lets handleMessage(Message) receive delete results; paired with the unregister call in
		// onDestroy.
		LiveMgrImpl.getInstance().registerMsgCallback(this);
		// Asynchronous; only an ArrayList result is kept, and it is stored before the message is
		// posted so the handler sees it.
		HttpLiveManager.getInstance().getMoosNameList(new HttpLiveManager.OnResultListener() {

			@Override
			public void onResult(Object obj)
			{
				if(obj instanceof ArrayList){
					schoolNames = (ArrayList<String>)obj;
					handler.sendEmptyMessage(MSG_GET_MOOS_NAME_LIST);
				}
			}
		});
	}
	
	private void initView()
	{
		tv_sereach = (TextView) findViewById(R.id.tv_sereach);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		livelist_view = (XListView) findViewById(R.id.livelist_view);
		sl_flowlayout = (ScrollView) findViewById(R.id.sl_flowlayout);
		
		livelist_view.setPullLoadEnable(false);
		livelist_view.setPullRefreshEnable(false);
		livelist_view.setXListViewListener(this);
		livelist_view.setOnScrollListener(this);
		
		mLiveAdapter = new LiveAdapter(this, sereachLiveInfos);
		livelist_view.setAdapter(mLiveAdapter);
		livelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 is treated as a non-item row, and position n maps to item n - 1, so a
				// tap at position 1 opens item 0.
				if (position > 0)
				{
					boolean isDevConnect = LiveMgrImpl.getInstance().isDeviceConnect();
					if(!isDevConnect)
					{
						// Without a device connection the live is not entered. Confirming opens
						// the device view and closes this screen, and any exception from that is
						// ignored.
						DialogUtil.showCommondCancelDialog("还未连接设备wifi", "操作说明", "关闭",SereachLiveActivity.this, new DialogUtil.CommonDialogListener() {
							@Override
							public void sure() {
								try
								{
									LiveMgrImpl.getInstance().runMainDeviceView();
									finish();
								}
								catch (Exception e)
								{
								}
							}
							@Override
							public void cancel() {
							}
						});
						return;
					}
					LiveInfo info = sereachLiveInfos.get(position - 1);
					// 进入直播
					enterLive(info);
				}
			}

		});
		rl_back.setOnClickListener(this);
		tv_sereach.setOnClickListener(this);
		mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
		mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
		{
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent)
			{
				// The tapped name is copied into the search box and searched as page 1.
				if(schoolNames!=null&&schoolNames.size() >= position){
					et_search_content.setText(schoolNames.get(position));
				}
				getLiveLists(1, schoolNames.get(position), LiveInfo.COMMON_STR);
				return true;
			}
		});
		et_search_content = (EditText) findViewById(R.id.et_search_content);
		et_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				logger.info("et_search_content actionId == " + actionId);
				// Either the keyboard's search action or an Enter key starts a page-1 search.
				// Returning false leaves the editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
					{
						searchKeyWord = et_search_content.getText().toString();
						getLiveLists(1, searchKeyWord, LiveInfo.COMMON_STR);
					}
				return false;
			}
		});
		et_search_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

		@Override
		protected void onResume()
		{
			super.onResume();
			// Dismisses the progress dialog created for sharing when the user comes back to this
			// screen.
			if(mDialog!=null){
				mDialog.dismiss();
			}
		}
		
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LiveMgrImpl.getInstance().unregisterMsgCallback(this);
	}

	/** Delete result (26, 27; LiveListView tells a failure): the row of the deleted live goes. */
	@Override
	public boolean handleMessage(Message msg)
	{
		// Both delete outcomes hide the progress dialog shown when the delete started.
		if (msg.what == LiveMgrImpl.EVENT_DELETE_LIVE_SUCCESS || msg.what == LiveMgrImpl.EVENT_DELETE_LIVE_FAIL)
			LiveControlTool.hideProcessDialog(this);
		// The row is removed by list equality, and the list is refreshed only if something was
		// actually removed.
		if (msg.what == LiveMgrImpl.EVENT_DELETE_LIVE_SUCCESS && sereachLiveInfos.remove(mDeleteLive))
			mLiveAdapter.notifyDataSetChanged();
		return false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_sereach://搜索
			searchKeyWord = et_search_content.getText().toString();
			getLiveLists(1, searchKeyWord, LiveInfo.COMMON_STR);
			break;
		case R.id.rl_back://返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {}

	@Override
	public void onLoadMore() {
		// Asks for the next page with the last keyword stored from the box; the reply replaces the
		// list rather than adding to it.
		sereachCurrent++;
		getLiveLists(sereachCurrent, searchKeyWord, LiveInfo.COMMON_STR);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount)
	{
	}
	
	/**
	 * 响应单击事件进入直播间
	 * */
    private void enterLive(LiveInfo info)
    {
		 // If a different live, by ID, is being controlled and has Started, entry is refused with
		 // a toast naming that live's subject.
		 LiveInfo mLive = LiveControlImpl.getInstance().getControlingLive();
		 if(mLive != null && mLive.ID != info.ID && mLive.status == LiveInfo.LiveStatus.Started){
			 String str = ContextUtil.getContext().getString(R.string.quit_live_when_enter, mLive.subject);
			 ToastUtil.showToast(str,Toast.LENGTH_LONG);
			 return;
		 }
		 // The chosen live reaches LiveControlActivity through this static field, so it must be
		 // set before startActivity.
		 LiveControlActivity.mPreEnterLiveInfo = info;
	    Intent intent = new Intent(SereachLiveActivity.this, LiveControlActivity.class);
	    startActivity(intent);
    }
    
    /**
     * Every row button carries its LiveInfo as a view tag, set in initClickListener, so one shared
     * listener serves all rows.
     */
    private View.OnClickListener mLiveOptionClickListener = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.iv_live_edit://编辑直播
				LiveInfo mLiveinfo = (LiveInfo)v.getTag();
				CreateLiveActivity.mEditLiveInfo = mLiveinfo;
				Intent intent = new Intent(mContext, CreateLiveActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_live_share://直播分享
				LiveInfo mLiveshare = (LiveInfo)v.getTag();
				// Kept in mDialog so that onResume can dismiss it.
				mDialog = CustomProgressDialog.createDialog(mContext);
				new SharePopWindow(mContext,mLiveshare,mDialog).showPopupWindow(findViewById(android.R.id.content));
				break;
			case R.id.iv_live_delete://删除直播
				LiveInfo mLivedel = (LiveInfo)v.getTag();
				// A live that is currently being controlled cannot be deleted; the same quit-first
				// message is shown instead.
				boolean isExit = LiveControlImpl.getInstance().isLiveControling(mLivedel);
				if(isExit)
				{
					ToastUtil.showToast(mContext.getString(R.string.quit_live_when_enter , mLivedel.subject), Toast.LENGTH_LONG);
					return;
				}
				LiveControlTool.showYesConfirmDialog(mContext, getString(R.string.delete_live_title), new LiveControlTool.YesDialogCallback() {
					@Override
					public boolean onInputFinish(boolean falg) {
						if (falg) {
							// Stored before the delete starts, so the result event can find the
							// row to remove.
							mDeleteLive = mLivedel;
							LiveMgrImpl.getInstance().startDeleteLive(mLivedel.ID);
							LiveControlTool.showProcessDialog(SereachLiveActivity.this, getString(R.string.live_deleting));
						}
						return falg;
					}
				});
				break;
			}
		}
	};
	/**
	 * 获取直播列表
	 * 
	 */
	public void getLiveLists(int current, String kw, String type) {
		// Any result other than GetLiveListResp is ignored. On success the list is cleared and
		// refilled on the callback's thread, then the handler is told to refresh the views.
		HttpLiveManager.getInstance().getLiveList(new HttpLiveManager.OnResultListener() {

			@Override
			public void onResult(Object obj) {
				if (obj instanceof GetLiveListResp) {
					GetLiveListResp resp = (GetLiveListResp) obj;
					ArrayList<LiveInfo> infos = Utils.getliveInfoByHttp(resp);
					sereachLiveInfos.clear();
					sereachLiveInfos.addAll(infos);
					handler.sendEmptyMessage(MSG_GET_LIVE_SUCCESS);
				}

			}

		}, current, kw, type);

	}
	/**
	 * Passes no items to ArrayAdapter and overrides getCount, getPosition and getView, so all rows
	 * come from the supplied list; a null list counts as 0 rows.
	 */
	@SuppressLint("InflateParams")
	private class LiveAdapter extends ArrayAdapter<LiveInfo>
	{

		ImageLoader imageLoader = ImageLoader.getInstance();

		public LiveAdapter(Context context)
		{
			super(context, 0);
		}

		List<LiveInfo> sereachLiveInfos;

		public LiveAdapter(Context context, List<LiveInfo> sereachLiveInfos)
		{
			super(context, 0);
			this.sereachLiveInfos = sereachLiveInfos;
			// Initialises the shared ImageLoader with the default configuration each time an
			// adapter is built with a list.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}

		@Override
		public int getCount()
		{
			return sereachLiveInfos == null ? 0 : sereachLiveInfos.size();
		}

		@Override
		public int getPosition(LiveInfo item)
		{
			return sereachLiveInfos.indexOf(item);
		}

		public View getView(int position, View view, ViewGroup parent)
		{
			View convertView = view;
			// A recycled row view is reused and only inflated when none is given.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.layout_live_item, null);
			}
			LiveInfo liveInfo = sereachLiveInfos.get(position);
			// The tags are set again on every bind, so a recycled row's buttons act on the live it
			// now shows.
			initClickListener(convertView.findViewById(R.id.iv_live_edit), liveInfo);
			initClickListener(convertView.findViewById(R.id.iv_live_share), liveInfo);
			initClickListener(convertView.findViewById(R.id.iv_live_delete), liveInfo);
			
			TextView subject = (TextView) convertView.findViewById(R.id.text_live_subject);
			TextView status = (TextView) convertView.findViewById(R.id.text_live_state);
			subject.setText(liveInfo.subject);
			// The status reads started only when this live is the one being controlled; the
			// label's enabled state follows the same check.
			boolean isStart = LiveControlImpl.getInstance().isLiveControling(liveInfo);
			status.setText(isStart ? R.string.live_status_started
					: R.string.live_status_unstart);
			status.setEnabled(isStart);
			ImageView imageview = (ImageView) convertView.findViewById(R.id.img_live_ice);
			TextView from = (TextView) convertView.findViewById(R.id.text_live_from);
			imageLoader.displayImage(liveInfo.getCoverImage(), imageview, LiveControlApplication.options_liveinfo_default_icon);
			from.setText(liveInfo.getSchoolName());
			return convertView;
		}
		private void initClickListener(View btn,LiveInfo liveinfo)
		{
			btn.setTag(liveinfo);
			btn.setOnClickListener(mLiveOptionClickListener);
		}

	}
}

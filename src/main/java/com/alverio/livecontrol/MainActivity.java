/*
 * Hosts the main screen: a ViewPager of prebuilt PageView pages (live list, device, account) kept
 * in step with a row of TabBtnView buttons and a title bar that changes per tab. Messages from
 * LiveMgrImpl and LiveControlImpl arrive in handleMessage, which refreshes views for device-info
 * events and then passes every message to every page. Layout clicks go through onViewClick, either
 * to Wi-Fi settings or to the current page. Callbacks and the connectivity receiver are registered
 * in onCreate and released in onDestroy, and a recreated instance re-runs a short login when the
 * session is gone.
 */
package com.alverio.livecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alverio.livecontrol.app.Constants;
import com.alverio.livecontrol.control.LiveControlImpl;
import com.alverio.livecontrol.control.LiveMgrImpl;
import com.alverio.livecontrol.feature.launcher.LaunchActivity;
import com.alverio.livecontrol.feature.launcher.LoginTask;
import com.alverio.livecontrol.feature.websocket.WebSocketSingle;
import com.alverio.livecontrol.manager.SignValueManager;
import com.alverio.livecontrol.model.LiveInfo;
import com.alverio.livecontrol.view.TabBtnView;
import com.alverio.livecontrol.view.TitleView;
import com.alverio.livecontrol.view.WaitHUD;
import com.alverio.tool.CheckVersionUtil;
import com.alverio.tool.LiveControlTool;
import com.alverio.tool.NetTipHelper;
import com.alverio.tool.ToastUtil;
import com.alverio.tool.Utils;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

import org.apache.log4j.Logger;

import rx.functions.Action1;

public class MainActivity extends BaseActivity implements Handler.Callback, PageView.PageCallback {
	Logger logger = Logger.getLogger(MainActivity.class);
	private static final String TAG = MainActivity.class.getSimpleName();
	private TitleView mTitlebarView = null;
	private ViewPager mTabPager = null;
	private LinearLayout mTabBtnContainer = null;
	private ViewGroup mViewGropNet = null;
	/**
	 * Position in this list is the tab index used by the pager, updatePage and onViewClick, so its
	 * order must stay list, device, account.
	 */
	private ArrayList<PageView> mPageViews = new ArrayList<PageView>();
	private ArrayList<TabBtnView> mTabBtns = new ArrayList<TabBtnView>();
	private View.OnClickListener mTabBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectTabBtn(v);
		}
	};
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
	 */
	private long last_click_back = 0;
	/**
	 * Serves the same PageView objects for the life of the activity instead of creating pages on
	 * demand.
	 */
	private PagerAdapter mTabPageAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mPageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewPager pager = (ViewPager) container;
			PageView view = mPageViews.get(position);
			pager.removeView(view);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pager = (ViewPager) container;
			PageView view = mPageViews.get(position);
			pager.addView(view);
			return view;
		}
	};
	private ViewPager.OnPageChangeListener mTabPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int page) {
			View v = mTabBtnContainer.getChildAt(page);
			selectTabBtn(v);
			updatePage(page);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private NetTipHelper netTipHelper;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.info("livelogin  onCreate()  savedInstanceState == " + savedInstanceState);
		setContentView(R.layout.activity_main);
		// A non-null bundle means the activity is being recreated, possibly in a new process where
		// the login state was lost.
		if (savedInstanceState != null) {
			boolean login = LoginTask.getInstance().isLogin();
			logger.info("livelogin  onCreate()  login ==  " + login);
			checkLogin(login);
		}
		logger.info("livelogin  即将执行 new    LiveListView() ");
		mPageViews.add(new LiveListView(this));
		mPageViews.add(new DeviceView(this));
		mPageViews.add(new AccountView(this));
		initTabBtn(R.id.tbv_livelist);
		initTabBtn(R.id.tbv_device_connect);
		initTabBtn(R.id.tbv_account);

		mTitlebarView = (TitleView) findViewById(R.id.view_titlebar);
		mTabPager = (ViewPager) findViewById(R.id.view_mainpage);
		mTabBtnContainer = (LinearLayout) findViewById(R.id.view_tabbtn);
		mViewGropNet = (ViewGroup) findViewById(R.id.msg_list_item_layout_net);// 获取main
																				// tips
		mViewGropNet.setVisibility(View.GONE);
		mTabPager.setAdapter(mTabPageAdapter);
		mTabPager.setOnPageChangeListener(mTabPageChangeListener);
		updateView();

		// 注册消息
		LiveMgrImpl.getInstance().registerMsgCallback(this);
		LiveControlImpl.getInstance().registerMsgCallback(this);
		// 启动展示
		findViewById(R.id.tbv_livelist).callOnClick();
		addSubscription(CheckVersionUtil.checkVersion(this));
		
		if (LiveControlApplication.width == 0)
			Utils.setDensityWH(this);

		netTipHelper = new NetTipHelper(mViewGropNet);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered only when the helper has a receiver; onDestroy unregisters under the same
		// check so the calls stay paired.
		if(netTipHelper.mNetChangeReceiver!=null)
			this.registerReceiver(netTipHelper.mNetChangeReceiver, filter);
	}

	/**
	 * Does nothing while logged in. Otherwise it clears the stored sign value, shows a wait dialog
	 * and re-logs in; true reloads the location and common live lists, while false or an error
	 * clears Constants, opens LaunchActivity and finishes this screen.
	 */
	private void checkLogin(boolean login) {
		if (!login) {
			SignValueManager.getInstance().invalide();
			WaitHUD.showLoadingMessage(this, "请稍后...", true);
			Constants.apply();
			LoginTask.getInstance().shortLogin(new Action1<Boolean>() {
				@Override
				public void call(Boolean aBoolean) {
					logger.info("livelogin  call()  aBoolean ==  " + aBoolean);
					WaitHUD.dismiss();
					if (aBoolean) {
						LiveMgrImpl.getInstance().startGetLivelistByLoc();
						LiveMgrImpl.getInstance().startGetLivelist(1, LiveInfo.COMMON_STR);
					} else {
						Constants.clear();
						LaunchActivity.startActivity(MainActivity.this);
						MainActivity.this.finish();
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					WaitHUD.dismiss();
					Constants.clear();
					LaunchActivity.startActivity(MainActivity.this);
					finish();
				}
			});
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		logger.info("livelogin  onRestart() ");
	}

	@Override
	protected void onResume() {
		super.onResume();
		logger.info("livelogin  onResume()");
		updateView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LiveMgrImpl.getInstance().unregisterMsgCallback(this);
		LiveControlImpl.getInstance().unregisterMsgCallback(this);
		// Dismisses any progress dialog still attached to this activity so it does not outlive it.
		LiveControlTool.hideProcessDialog(this);
		if(netTipHelper.mNetChangeReceiver!=null)
			this.unregisterReceiver(netTipHelper.mNetChangeReceiver);
	}

	private void initTabBtn(int tabBtnId) {
		TabBtnView tabBtn = (TabBtnView) findViewById(tabBtnId);
		tabBtn.setOnClickListener(mTabBtnClickListener);
		mTabBtns.add(tabBtn);
	}

	/**
	 * Non-TabBtnView views are ignored. The tab index is the button's position among
	 * mTabBtnContainer's children, so button order there must match mPageViews; a button outside
	 * the container (index -1) is highlighted but moves no page.
	 */
	private void selectTabBtn(View v) {
		if (v instanceof TabBtnView) {
			TabBtnView tabBtn = (TabBtnView) v;
			int tab = mTabBtnContainer.indexOfChild(tabBtn);
			if (tab >= 0) {
				mTabPager.setCurrentItem(tab);
			}
			tabBtn.setSelected(true);

			for (TabBtnView view : mTabBtns) {
				if (view != tabBtn) {
					view.setSelected(false);
				}
			}
		}
	}

	/**
	 * Each title field starts at 0 and is set only where the tab uses it, so tab 2 clears both
	 * buttons. Example: tab 1 with no device gives the disconnected title plus a Wi-Fi settings
	 * text button, which onViewClick handles.
	 */
	private void updatePage(int curTab) {
		boolean isDevConnect = LiveMgrImpl.getInstance().isDeviceConnect();
		int titleResId = 0;
		int rightBtnImgResId = 0;
		int leftBtnImgResId = 0;
		int rightBtnTextResId = 0;

		switch (curTab) {
		case 0:
			titleResId = R.string.live_list;
			rightBtnImgResId = R.drawable.add;
			leftBtnImgResId = R.drawable.reflush;
			break;

		case 1:
			if (isDevConnect) {
				titleResId = R.string.device_connected;
			} else {
				titleResId = R.string.device_disconnect;
			}

			if (isDevConnect) {
				rightBtnTextResId = 0;
			} else {
				rightBtnTextResId = R.string.wifi_set;
			}
			break;

		case 2:
			titleResId = R.string.account;
			break;
		default:
			break;
		}

		mTitlebarView.setTitleTextResId(titleResId);
		mTitlebarView.setRightBtnImgResId(rightBtnImgResId);
		mTitlebarView.setLeftBtnImgResId(leftBtnImgResId);
		mTitlebarView.setRightBtnTextResId(rightBtnTextResId);
	}

	/**
	 * Refreshes every page, not only the visible one. It also starts a device connection whenever
	 * none exists, so each resume and each EVENT_GET_DEV_INFO_SUCCESS or EVENT_DEV_INFO_CHANGED retries the connection.
	 */
	private void updateView() {
		for (PageView view : mPageViews) {
			view.updateView();
		}
		updatePage(mTabPager.getCurrentItem());
		if (!LiveMgrImpl.getInstance().isDeviceConnect()) {
			LiveMgrImpl.getInstance().startConnectDevice();
		}
	}
 
	private void showWifiSetting() {
		// Starting the settings screen can throw, for instance when no activity handles the
		// intent; the failure is ignored and nothing opens.
		try {
			Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			startActivity(wifiSettingsIntent);
		} catch (Exception e) {
		}
	}

	/**
	 * Only the title bar's right text is handled here; every other id goes to the page currently
	 * shown, so a page sees clicks only while selected.
	 */
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_tv_right:
			showWifiSetting();
			break;

		default:
			int curtab = mTabPager.getCurrentItem();
			PageView view = mPageViews.get(curtab);
			view.onViewClick(v);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pressed twice within 3000 ms exits. Example: a press at t=10000 with
		// last_click_back 0 shows the toast and stores 10000; a press at 11500 gives 1500 < 3000,
		// closes the WebSocket and kills the process, while one at 14000 would show the toast
		// again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - last_click_back) >= 3000) {
				ToastUtil.showToast("再按一次退出", Toast.LENGTH_SHORT);
				last_click_back = System.currentTimeMillis();
				// Consumed, so the default back handling that finishes the activity does not run.
				return true;
			} else {
				WebSocketSingle.getInstance().close();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// EVENT_DEV_INFO_SHOW switches to the device tab by clicking its button, so page and button
		// selection stay in step.
		switch (msg.what) {
		case LiveMgrImpl.EVENT_GET_DEV_INFO_SUCCESS:
			updateView();
			break;
		case LiveMgrImpl.EVENT_DEV_INFO_CHANGED:
			updateView();
			break;
		case LiveMgrImpl.EVENT_BEEN_KICKOUT:
			ToastUtil.showToast(R.string.kickout_prompt, Toast.LENGTH_LONG);
			break;
		case LiveMgrImpl.EVENT_DEV_INFO_SHOW:
			View tbv_device_connect=findViewById(R.id.tbv_device_connect);
			tbv_device_connect.callOnClick();
			break;
		}

		// Pages receive every message after the activity's own handling, including ones it does
		// not recognize.
		for (PageView view : mPageViews) {
			view.handleMessage(msg);
		}
		return false;
	}

	/**
	 * Supplies the Activity that each PageView uses as its Context.
	 */
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded to the UMeng share SDK so share or login flows it started can complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Coordinates log uploads. init stores the product name, context and detail flag, and creates
 * ClientLog and LogReportParameter, which starts the default server lookup. startReportLog starts
 * an error upload and a detail upload, then re-arms itself every two minutes through mMainHandler
 * until stopReportLog. Error logs get a header and zlib compression before going to ClientLog.
 * Detail logs are sent only over Wi-Fi, under a name built from the log file name and product.
 */
package com.qualerex.logreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qualerex.log.CRLog;
import com.qualerex.tool.AndroidTools;
import com.qualerex.tool.Tools;
import com.qualerex.tool.ZLibUtil;

import java.io.UnsupportedEncodingException;

public class LogReport {

	private final static String TAG = "LogUtil";
	private static LogReport mInstance = null;
	private final static int REPORT_LOG = 0;
	private Context mContext;
	private static boolean mDetailLogReportAllways = true;
	private String mProductName;
	private int mMeetId;
	private String mLogFileName;
	private static long mLastRepertTime;

	private LogReport() {
	}

	public static LogReport getInstance() {
		synchronized (TAG) {
			if (mInstance == null) {
				mInstance = new LogReport();
			}
		}
		return mInstance;
	}

	public void init(Context context, boolean logAllways, String productName) {
		mDetailLogReportAllways = logAllways;
		mProductName = productName;
		mContext = context.getApplicationContext();
		ClientLog.getInstance().init(context);
		LogReportParameter.getInstance();
	}

	public void setLogFileName(String logFileName) {
		if (!TextUtils.isEmpty(logFileName)) {
			mLogFileName = logFileName;
		}
	}

	public void setMeetId(int meetId) {
		mMeetId = meetId;
	}

	public void startReportLog() {
		// Runs when no timer is pending; while one is pending, a call runs only if 60000 ms have
		// passed since mLastRepertTime.
		if((!mMainHandler.hasMessages(REPORT_LOG)) || (System.currentTimeMillis() - mLastRepertTime) >= 60000){
			// Exceptions are swallowed so the timer below is still re-armed.
			try {
				startReportErrLog(mContext);
				startReportDetailLog(mContext);
			} catch (Exception e) {
			}
			// Removing first leaves exactly one pending REPORT_LOG; 2 * 60 * 1000 = 120000 ms.
			mMainHandler.removeMessages(REPORT_LOG);
			mMainHandler.sendEmptyMessageDelayed(REPORT_LOG, 2 * 60 * 1000);
		}
	
	}

	public void stopReportLog() {
		mMainHandler.removeMessages(REPORT_LOG);
	}

	@SuppressLint("HandlerLeak")
	private  Handler mMainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REPORT_LOG:
				startReportLog();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns null for an empty log. Otherwise it sends a line
	 * "version:…;client:<mLogFileName>;clientIP:…;module:<product>;conferenceID:<id>;termID:;",
	 * then the log, as zlib-compressed UTF-8 bytes.
	 */
	private byte[] getErrLogBytes(Context context, String log) {
		byte[] array = null;
		if (!Tools.isStringEmpty(log)) {
			StringBuffer strBuff = new StringBuffer();
			strBuff.append("--------------------\n");
			strBuff.append("version:")
					.append(AndroidTools.getVersionName(context)).append(";");
			String clientId = mLogFileName;
			strBuff.append("client:").append(clientId).append(";");
			strBuff.append("clientIP:")
					.append(AndroidTools.getIPAddress(true)).append(";");
			strBuff.append("module:" + mProductName + ";");
			int meetId = mMeetId;
			strBuff.append("conferenceID:").append(meetId).append(";");
			// termID is always written empty.
			String siteID = "";
			strBuff.append("termID:").append(siteID).append(";");

			strBuff.append("\n");
			strBuff.append(log);
			try {
				array = ZLibUtil.compress(strBuff.toString().getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				CRLog.error(TAG, e);
			}
		}
		return array;
	}

	//上报log
	public boolean reportErrLog(Context context, String log) {
		boolean ret = false;
		// True only when a non-empty log was queued; false when there is no config or the log is
		// empty. CrashHandler calls this on the crashing thread.
		if (ClientLog.getInstance() != null && ClientLog.getInstance().canReport()) {
			LogReportParameter.LogCfg mLogCfg = LogReportParameter.getInstance().getLogCfg();
			if (mLogCfg == null) {
				CRLog.warning(TAG, "startReportErrLog (logReportAddress  is null)");
			} else if (!TextUtils.isEmpty(log)) {
				byte[] arrayByte = getErrLogBytes(context, log);
				ClientLog.getInstance().reportErrLog(mMeetId, arrayByte);
				ret = true;
			}
		}
		return ret;

	}

	/**
	 * True means the error-log fetch was started; the callback's reportErrLog result is not
	 * checked.
	 */
	public boolean startReportErrLog(final Context context) {
		boolean hasTest = false;
		if (context != null && AndroidTools.isNetworkAvailable(context)) {
			if (LogReportParameter.getInstance().isLogCfgNull()) {
				CRLog.warning(TAG, "startReportErrLog (logReportAddress  is null)");
			} else if (ClientLog.getInstance() != null 
					&& ClientLog.getInstance().canReport()) {

				CRLog.startGetErrLog(new CRLog.GetErrLogCallback() {

					@Override
					public void onGetLog(String log) {
						 reportErrLog(context, log);
					}
				});
				hasTest = true;
			}
		} else {
			CRLog.warning(TAG, "startReportErrLog (network  is not available)");
		}

		return hasTest;
	}

	//上报详细日志
	public void startReportDetailLog(final Context context) {
		// Runs before the config check, so backup appending happens even when no server is known.
		CRLog.appendLogToBakFile(false, mDetailLogReportAllways);
		if (LogReportParameter.getInstance().isLogCfgNull()) {
			CRLog.warning(TAG, "startReportDetailLog (logReportAddress  is null)");
		} else if (ClientLog.getInstance() != null 
				&& ClientLog.getInstance().canReport()) {

			// On any network other than Wi-Fi, no detail upload starts.
			if (AndroidTools.getNetworkType(context) == ConnectivityManager.TYPE_WIFI) {

				CRLog.startGetLog(new CRLog.GetLogCallback() {
					@Override
					public void onGetLog(byte[] array) {
						if(array != null && array.length > 0)
						{
							// Checked again because the fetch is asynchronous; if sending is no
							// longer possible, the bytes go back through returnReportLog.
							if (ClientLog.getInstance() != null 
									&& ClientLog.getInstance().canReport()) {
								StringBuffer strBuff = new StringBuffer();
								// For example, mLogFileName "abc" and product "p" give the file
								// name "abc_p.log".
								strBuff.append(mLogFileName).append("_").append(mProductName)
										.append(".log");
								ClientLog.getInstance().reportDetailLog(
										mMeetId, strBuff.toString(), array);
							} else {
								CRLog.returnReportLog(array);
							}
						}else{
							CRLog.warning(TAG, "detail  log is null !");
						}
					}

				});
			}

		}
	}
}

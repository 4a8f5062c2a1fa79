package com.qualerex.logreport;

import android.os.Handler;
import android.text.TextUtils;

import com.qualerex.log.CRLog;
import com.qualerex.tool.AndroidTools;
import com.qualerex.tool.Tools;

public class LogReportParameter {

	public final static String DEFAULT_LOGSERVER = "logserver.example";

	private final static String TAG = "LogReportParameter";

	private Handler mMainHandler = new Handler();

	private static LogReportParameter mInstance = null;

	private String mLogServer = null;

	private LogReportParameter() {

		// The default domain is resolved in the background, so mLogCfg stays null until the lookup
		// finishes.
		setDefaultServer(DEFAULT_LOGSERVER);

	}

	public static LogReportParameter getInstance() {
			if (mInstance == null) {
				mInstance = new LogReportParameter();
			}
		return mInstance;
	}

	public boolean isLogCfgNull() {

		return mLogCfg == null || mLogCfg.ip == null;
	}

	public boolean setDefaultServer(final String domain) {

		// The DNS lookup runs on its own thread so the caller is not blocked.
		Thread tempThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// 根据域名获取ip
				String ip = AndroidTools.GetInetAddress(domain);
				if (!TextUtils.isEmpty(ip)) {

					LogCfg tmp = new LogCfg();
					// A config built from a resolved domain gets doMain 0 and the default ports.
					tmp.doMain = 0;
					tmp.ip = ip;
					tmp.icePort = LogReportParameter.DEFAULT_ICE_PORT;
					tmp.httpPort = LogReportParameter.DEFAULT_HTTP_PORT;
					final LogCfg logCfg = tmp;

					mMainHandler.post(new Runnable() {

						@Override
						public void run() {
							// Applied only if this domain is still the latest server set (init clears
							// it), so an older lookup finishing late cannot replace a newer server.
							if (domain.equals(mLogServer)) {
								mLogCfg = logCfg;
							}

						}
					});
				}
			}
		});

		tempThread.start();
		mLogServer = domain;
		// Always returns true, even before the lookup has finished or if it fails.
		return true;
	}

	private LogCfg mLogCfg;

	public class LogCfg {
		public int doMain;
		public String ip;
		public int icePort;
		public int httpPort;
	}

	public LogCfg getLogCfg() {
		return mLogCfg;
	}

	// "domain;ip:iceport:httpport"
	public static final int DEFAULT_ICE_PORT = 12005;
	public static final int DEFAULT_HTTP_PORT = 3366;

	/**
	 * Expects "domain;ip:iceport:httpport", for example "1;host:12005:3366". Returns false unless
	 * there are exactly two ';' parts and three ':' parts and all numbers parse.
	 */
	public boolean init(String strConfig) {
		String[] strs = strConfig.split(";");
		if (strs != null && strs.length == 2 && !Tools.isStringEmpty(strs[1])) {

			String[] ipCfg = strs[1].split(":");
			if (ipCfg != null && ipCfg.length == 3) {

				try {
					// Built aside, so a config that does not parse leaves the previous one in place.
					LogCfg logCfg = new LogCfg();
					logCfg.doMain = Integer.parseInt(strs[0]);
					logCfg.ip = ipCfg[0];
					logCfg.icePort = Integer.parseInt(ipCfg[1]);
					logCfg.httpPort = Integer.parseInt(ipCfg[2]);
					mLogCfg = logCfg;
					// No domain is the latest one set any more, so a lookup still running cannot
					// replace this server.
					mLogServer = null;

					return true;
				} catch (Exception e) {
					CRLog.error(TAG, e);
				}
			}
		}
		return false;
	}

}

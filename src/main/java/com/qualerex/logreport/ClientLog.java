/*
 * Singleton that sends log payloads to the ClientLogServer over Ice. Each report is posted to a
 * dedicated HandlerThread, which builds a proxy from LogReportParameter's current config and
 * starts an asynchronous call. Success callbacks clear the reporting log and ask LogReport for the
 * next detail upload, so successful uploads chain one after another. Failure callbacks give the
 * bytes back to CRLog. init must run before a success callback, because that callback reads
 * mContext.
 */
package com.qualerex.logreport;

import Ice.Communicator;
import Ice.LocalException;

import LogSpace.Callback_ClientLogServer_log;
import LogSpace.Callback_ClientLogServer_logDetail;
import LogSpace.ClientLogServerPrx;
import LogSpace.ClientLogServerPrxHelper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.qualerex.log.CRLog;
import com.qualerex.tool.Tools;

public class ClientLog {
	private final static String TAG = "ClientLog";
	private static ClientLog mInstance = null;
	private HandlerThread mHandlerThread = new HandlerThread("ClientLog");

	private Handler mIceHandler = null;

	private Context mContext;

	private ClientLog() {
		// Started in the constructor, so every proxy build and send runs serialized on this thread
		// rather than the caller's.
		mHandlerThread.start();
		mIceHandler = new Handler(mHandlerThread.getLooper());
	}

	private Runnable mReportSuccessRunnable = new Runnable() {

		@Override
		public void run() {
			CRLog.clearReportingLog();
			// 尝试从正常log里去
			LogReport.getInstance().startReportDetailLog(mContext);
		}
	};

	public static ClientLog getInstance() {
		synchronized ("ClientLog") {
			if (mInstance == null) {
				mInstance = new ClientLog();
			}
		}
		return mInstance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Returns null until LogReportParameter holds a config, for example while the default server's
	 * address is still being looked up.
	 */
	private ClientLogServerPrx getProxy(boolean noErrWhenNull) {
		ClientLogServerPrx tempProxy = null;

		LogReportParameter.LogCfg logCfg = LogReportParameter.getInstance().getLogCfg();
		if (logCfg != null) {
			StringBuffer tmpStr = new StringBuffer();
			// With icePort 12005 this yields "Log.ClientLogServer:tcp -h <ip> -p 12005".
			tmpStr.append("Log.ClientLogServer:tcp -h ").append(logCfg.ip)
					.append(" -p ").append(logCfg.icePort);
			Communicator iceCommunicator = IceLogCommunication.getInstance()
					.getIceCommunicator();
			// uncheckedCast makes no remote call, so a non-null proxy does not show that the
			// server is reachable.
			tempProxy = ClientLogServerPrxHelper.uncheckedCast(iceCommunicator
					.stringToProxy(tmpStr.toString()));
		}

		return tempProxy;
	}

	//上报错误日志
	public void reportErrLog(final int confId, final byte[] log) {
		mIceHandler.post(new Runnable() {

			@Override
			public void run() {
				ClientLogServerPrx tempProxy = getProxy(true);
				if (tempProxy != null) {
					tempProxy.begin_log(log, new ReportErrLogResponse(log));
				} else {
					CRLog.error(TAG, "reportErrLog (prx is null)");
				}
			}
		});
	}

	/**
	 * 上报详细专用
	 * 
	 * @param confId
	 * @param fileName
	 * @param log
	 */
	public void reportDetailLog(final int confId, final String fileName,
			final byte[] log) {

		mIceHandler.post(new Runnable() {
			@Override
			public void run() {
				ClientLogServerPrx tempProxy = getProxy(true);
				if (tempProxy != null) {
					tempProxy.begin_logDetail(confId, fileName, log,
							new ReportDetailLogResponse(log));

				} else {
					CRLog.error(TAG, "reportDetailLog (prx is null)");
				}
			}
		});
	}

	/**
	 * True whenever a config exists; no connection is attempted.
	 */
	public boolean canReport() {
		return getProxy(true) != null;
	}

	//上报详细日志成功返回
	private class ReportDetailLogResponse extends
			Callback_ClientLogServer_logDetail {
		
		private byte[] mLog;
		ReportDetailLogResponse(byte[] log)
		{
			mLog = log;
		}

		@Override
		public void response() {
			CRLog.debug(TAG, "report detail log success ! ");
			// Posted back to the handler thread, so clearing the log and starting the next upload
			// do not run on Ice's callback thread.
			mIceHandler.post(mReportSuccessRunnable);
		}

		//上报详细日志返回异常
		@Override
		public void exception(LocalException ex) {
			CRLog.error(TAG, "report detail log fail:" + Tools.getThrowableInfo(ex));
			
			// The whole payload is returned so a later detail upload can retry it.
			CRLog.returnReportLog(mLog);

		}

	}

	//上报错误日志成功返回
	private class ReportErrLogResponse extends Callback_ClientLogServer_log {
		private byte[] mLog;
		ReportErrLogResponse(byte[] log)
		{
			mLog = log;
		}
		
		@Override
		public void response() {
			CRLog.debug(TAG, "report errLog success ! ");
			mIceHandler.post(mReportSuccessRunnable);
		}

		//上报错误日志返回异常
		@Override
		public void exception(LocalException ex) {
			CRLog.error(TAG, "report errLog fail:" + Tools.getThrowableInfo(ex));
			// Arrays.copyOf makes the returned buffer exactly 5 * 1024 = 5120 bytes, cut from mLog
			// or zero-padded.
			CRLog.returnReportLog(java.util.Arrays.copyOf(mLog, 5 * 1024)); // one report.log record
		}

	}

}

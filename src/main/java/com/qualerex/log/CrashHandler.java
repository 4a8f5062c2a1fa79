/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps whichever
 * handler was installed before, so it can pass crashes on to it. On a crash it formats the
 * throwable as an error-level log entry and offers it to LogReport for upload, or writes it
 * through CRLog.crash when LogReport declines. It then decides whether the previous handler also
 * sees the crash.
 */
package com.qualerex.log;

import android.content.Context;
import android.os.Looper;

import com.qualerex.logreport.LogReport;
import com.qualerex.tool.Tools;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 *
 */
public class CrashHandler implements UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	private boolean mShowCrashDialog = true;

	/**
	 * 设置为默认的未捕获异常处理器
	 * 
	 * @param context
	 * @param showCrashDialog
	 *            子线程crash是否弹出对话框
	 */
	public static void initThreadCrashHandler(Context context,
			boolean showCrashDialog) {

		// Read before replacing, so the handler this one passes crashes to is whatever was
		// installed earlier, not itself.
		UncaughtExceptionHandler oldHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		CrashHandler crashHandler = new CrashHandler(
				context.getApplicationContext(), oldHandler);
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		crashHandler.mShowCrashDialog = showCrashDialog;
	}

	private CrashHandler(Context context, UncaughtExceptionHandler defaultHandler) {
		mDefaultHandler = defaultHandler;
		mContext = context;
	}

	public void setDefaultUncaughtExceptionHandler(UncaughtExceptionHandler crashHandler) {
		mDefaultHandler = crashHandler;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The thread id goes into the entry so the report shows which thread crashed.
		String msg = CRLog.FormatLog(CRLog.LEVEL.ERR, TAG, Tools.getThrowableInfo(ex),
				 thread.getId());

		// 尝试上传
		boolean ret = LogReport.getInstance().reportErrLog(mContext, msg);
		// True only means the entry was queued on ClientLog's background thread, not that the
		// server accepted it.
		if (ret) {
			// 追加到日志上传备份文件
			CRLog.appendLogToBakFile(true, true);
		} else {
			CRLog.crash(TAG, ex);
		}

		// When false, the previous handler is skipped only for worker threads; a main-thread crash
		// always goes on to it, which ends the process.
		if (mShowCrashDialog || thread == Looper.getMainLooper().getThread()) {
			mDefaultHandler.uncaughtException(thread, ex);
		}

	}
}

/*
 * Writes SDK log lines into one folder: a plain log that rolls to a backup, a small error log, and
 * a report file of fixed 5120-byte zlib-compressed records handed out one at a time. init must run
 * first; it fixes the file paths, registers an Ice process logger, and starts the "LogWriter"
 * thread whose handler does the queued appends. The level methods format a line and queue it to
 * that thread, while crash writes on the caller's thread. Reporting goes appendLogToBakFile, then
 * getReportLog to take a record, then clearReportingLog once it is delivered, or returnReportLog
 * to put it back.
 */
package com.qualerex.log;

import Ice.Util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.qualerex.tool.Tools;
import com.qualerex.tool.ZLibUtil;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * SDK日志类
 */
@SuppressLint("SimpleDateFormat")
public class CRLog{
	/**
	 * Folder path set by init; the same String object is also the monitor every file read and
	 * write below synchronizes on.
	 */
	private static String LOG_FOLDER = "";
	
	public static final SimpleDateFormat LOG_DATE = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss.SSS]");
	private static final String LOG_FILE_NAME = "log.log";
	private static final String ERRLOG_FILE_NAME = "errlog.log";
	private static final String REPORT_FILE_NAME = "report.log";
	private static final String BAK_FILE_NAME = "log.log.bak";
	private static final String REPORTING_FILE_NAME = "reporting";
	/**
	 * The plain log rolls over past 1 MiB and the error log restarts past 10 KiB; both 5120-byte
	 * limits size one report record.
	 */
	private static final int LOG_FILE_LIMIT = 1024 * 1024;
	private static final int ERRLOG_FILE_LIMIT = 1024 * 10;
	private static final int REPORT_PACKAGE_LIMIT = 1024 * 5;
	private static final int PACKAGE_LIMIT = 1024 * 5;
	private static boolean showConsoleLog = false;
	private static HandlerThread mLoaderThread;
	private static Handler mLoaderHandler;
	private static File mErrFile = null;
	private static File mLogFile = null;
	private static File mReportFile = null;
	private static File mReportingFile = null;
	/**
	 * Set only when the folder exists after init; until then writeLog, getErrLog, getReportLog and
	 * returnReportLog do nothing or return null.
	 */
	private static boolean mBInit = false;
	
	public static enum LEVEL {
		DBG, INF, WAR, ERR, CRIT
	}
	
	/** @hide */
	public static void init(String savePath, boolean logToConsole) {
		showConsoleLog = logToConsole;
		
		LOG_FOLDER = savePath;
		
		File logSavePath = new File(LOG_FOLDER);
		if (!logSavePath.exists()) {
			logSavePath.mkdirs();
		}
		
		// If mkdirs failed, no paths, handler or flag are set, so later logging is silently
		// dropped.
		if (logSavePath.exists()) {
			mLogFile = new File(LOG_FOLDER, LOG_FILE_NAME);
            mErrFile = new File(LOG_FOLDER, ERRLOG_FILE_NAME);
            mReportFile = new File(LOG_FOLDER, REPORT_FILE_NAME);
            mReportingFile = new File(LOG_FOLDER, REPORTING_FILE_NAME);
            
            Util.setProcessLogger(new IceLog());
            
            mBInit = true;
            
            mLoaderThread = new HandlerThread("LogWriter");
            mLoaderThread.start();
            mLoaderHandler = new Handler(mLoaderThread.getLooper(), new Handler.Callback(){

				@Override
				public boolean handleMessage(Message msg) {
					// LOG_ERR first forces the whole plain log into the backup and report files,
					// then appends the line to the error log. writeLog queues LOG before LOG_ERR,
					// so the error line is already in the plain log when it is flushed.
					switch (msg.what) {
					case LOG:
						writeLogToFile((String) msg.obj);
						break;
					case LOG_ERR:
						appendLogToBakFile(true, true);
						writeLogToErrFile((String) msg.obj);
						break;
					}
					return true;
				}
            	
            });
		}
	}
	
	/** @hide */
	public static void log(LEVEL level, String tag, long tid, String log) {
		// A null tag drops the message entirely; null text is logged as an empty line.
		if (tag != null) {
			if (log == null) {
				log = "";
			}
			writeLog(level, tag, tid, log, false);
			if (showConsoleLog) {
				systemLog(level, tag, log);
			}
		}
	}
	
	/** @hide */
	public static void debug(String tag, String log) {
		log(LEVEL.DBG, tag, Thread.currentThread().getId(), log);
	}
	
	/** @hide */
	public static void info(String tag, String log) {
		log(LEVEL.INF, tag, Thread.currentThread().getId(), log);
	}
	
	/** @hide */
	public static void warning(String tag, String log) {
		log(LEVEL.WAR, tag, Thread.currentThread().getId(), log);
	}

	/** @hide */
	public static void error(String tag, String log) {
		log(LEVEL.ERR, tag, Thread.currentThread().getId(), log);
	}
	
	/** @hide */
	public static void error(String tag, Throwable e) {
		// Unlike the other level methods, this prints the stack trace regardless of
		// showConsoleLog.
		systemLog(e);
		writeLog(LEVEL.ERR, tag, Thread.currentThread().getId(), Tools.getThrowableInfo(e), false);
	}
	
	/** @hide */
	public static void crit(String tag, String log) {
		log(LEVEL.CRIT, tag, Thread.currentThread().getId(), log);
	}
	
	/** @hide */
	public static void crash(String tag, Throwable e) {
		systemLog(e);
		// sync is true, so the line is written on the calling thread and is on disk when this
		// returns; CRIT does not reach the error log.
		writeLog(LEVEL.CRIT, tag, Thread.currentThread().getId(), "crash:" + Tools.getThrowableInfo(e), true);
	}
	
	private static void systemLog(Throwable e) {
		e.printStackTrace();
	}
	
	private static void systemLog(LEVEL level, String tag, String log) {
		switch (level) {
		case DBG:
			Log.d(tag, log);
			break;
		case INF:
			Log.i(tag, log);
			break;
		case WAR:
			Log.w(tag, log);
			break;
		case ERR:
			Log.e(tag, log);
			break;
		case CRIT:
			Log.e(tag, log);
			break;
		}
	}

	/** @hide */
	public static String FormatLog(LEVEL level, String tag, String log, long tid) {
		// Example: level INF, tag "Net", tid 12 and text "a\nb" give the timestamp followed by
		// "[INF][Net:12] a\rb", one physical line per entry.
		StringBuffer sb = new StringBuffer();
		
		sb.delete(0, sb.length());
		// Each line is the bracketed timestamp, then [LEVEL][tag:tid], a space and the text.
		// The shared formatter is not thread-safe, and callers format on their own threads.
		synchronized (CRLog.LOG_DATE) {
			sb.append(Tools.getCurrentTimeStr(CRLog.LOG_DATE));
		}
		sb.append("[").append(level.toString()).append("]");
		sb.append("[").append(tag).append(":").append(tid).append("] ");
		sb.append(log.replace("\n", "\r"));
		
		return sb.toString();
	}
	
	/**
	 * Message codes for the worker handler.
	 */
	private static final int LOG = 0;
	private static final int LOG_ERR = 3;
	
	/**
	 * Only ERR lines also go to the error log; CRIT and the rest go to the plain log alone. If the
	 * handler is missing, the async path returns before the error-log step.
	 */
	private static void writeLog(LEVEL level, String tag, long tid, String log, boolean sync) {
		if (!mBInit) {
			return;
		}
		
		String format = FormatLog(level, tag, log, tid);

		if (sync) {
			writeLogToFile(format);
		} else {
			if (mLoaderHandler == null) {
				return;
			}
			Message msg = mLoaderHandler.obtainMessage(LOG);
			msg.obj = format;
			msg.sendToTarget();
		}
		
		if (level == LEVEL.ERR) {
			if (sync) {
				writeLogToErrFile(format);
			} else {
				Message msg = mLoaderHandler.obtainMessage(LOG_ERR);
				msg.obj = format;
				msg.sendToTarget();
			}
		}
	}
	
	private static void writeLogToErrFile(String log) {
		synchronized (LOG_FOLDER) {
			FileWriter fw = null;
            BufferedWriter bw = null;
			
            try {
            	// Once the error log exceeds 10240 bytes, the next write overwrites it, leaving
            	// only the newest line.
            	if (mErrFile.length() > ERRLOG_FILE_LIMIT) {
            		fw = new FileWriter(mErrFile, false);
            	} else {
            		fw = new FileWriter(mErrFile, true);
            	}
            	
            	bw = new BufferedWriter(fw);

            	bw.write(log);
            	bw.newLine();
            } catch (IOException e) {
            } finally {
            	try {
            		if (bw != null) {
            			bw.close();
            		}
            		if (fw != null) {
            			fw.close();
            		}
            	} catch (IOException e) {
            	}
            }
		}
	}
	
	private static void writeLogToFile(String log) {
		synchronized (LOG_FOLDER) {
            FileWriter fw = null;
            BufferedWriter bw = null;
            
            try {
            	// Past 1 MiB the log is renamed to the backup, and the FileWriter without append
            	// then starts a fresh file.
            	if (mLogFile.length() > LOG_FILE_LIMIT) {
            		copyLogToBakFile();
            		fw = new FileWriter(mLogFile, false);
            	} else {
            		fw = new FileWriter(mLogFile, true);
            	}
            	bw = new BufferedWriter(fw);

            	bw.write(log);
            	bw.newLine();
            } catch (IOException e) {
            } finally {
            	try {
            		if (bw != null) {
            			bw.close();
            		}
            		if (fw != null) {
            			fw.close();
            		}
            	} catch (IOException e) {
            	}
            }
		}
	}
	
	/**
	 * The old backup is deleted first so the rename has a free target; a failed rename is ignored.
	 */
	private static void copyLogToBakFile() {
		File targetFile = new File(LOG_FOLDER, BAK_FILE_NAME);
		if (targetFile.exists()) {
			targetFile.delete();
		}
		mLogFile.renameTo(targetFile);
	}
	
	/** @hide */
	public static void appendLogToBakFile(boolean force, boolean report) {
		synchronized (LOG_FOLDER) {
			if (force || (report && mLogFile.length() >= REPORT_PACKAGE_LIMIT)) {
				File bak_file = new File(LOG_FOLDER, BAK_FILE_NAME);
				if (bak_file.length() > 2 * LOG_FILE_LIMIT) {
					bak_file.delete();
				}
				
				if (mReportFile.length() > 2 * LOG_FILE_LIMIT) {
	        		mReportFile.delete();
	        	}
				
	            FileReader fr_log = null;
	            FileOutputStream fos = null;
	            FileOutputStream reportLog = null;
	            
	            try {
	            	fr_log = new FileReader(mLogFile);
	            	fos = new FileOutputStream(bak_file, true);
	            	reportLog = new FileOutputStream(mReportFile, true);
	            	
	            	// Each chunk is at most 5120 chars. Its UTF-8 bytes go uncompressed to the
	            	// backup, while the compressed bytes are zero-padded into one fixed 5120-byte
	            	// record of report.log. A chunk whose compressed bytes do not fit one record
	            	// (multibyte text) is halved until each part fits, one record per part.
	            	char[] cbuf = new char[PACKAGE_LIMIT];
	            	while (true) {
	            		int read = fr_log.read(cbuf);
	            		if (read <= 0) {
	            			break;
	            		}

	            		// Example: 5120 chars read whose compressed form is 5300 bytes gives len
	            		// 2560; if that fits, one record is written, start becomes 2560 and len
	            		// the remaining 2560, which is tried again.
	            		for (int start = 0, len = read; start < read; ) {
	            			byte[] buf = new String(cbuf, start, len).getBytes("utf-8");
	            			byte[] zip = ZLibUtil.compress(buf);
	            			if (zip.length > PACKAGE_LIMIT) {
	            				len /= 2;
	            				continue;
	            			}
	            			fos.write(buf);
	            			
	            			// The zero-filled tail keeps every record exactly 5120 bytes, so
	            			// readers can split report.log by fixed offsets.
	            			byte[] data = new byte[PACKAGE_LIMIT];
	            			for(int i = 0; i < zip.length; i++) {
	            				data[i] = zip[i];
	            			}
	            			
	            			reportLog.write(data);
	            			start += len;
	            			len = read - start;
	            		}
	            	}
	            	mLogFile.delete();
	            } catch (IOException e) {
	            } finally {
	            	try {
	            		if (fr_log != null) {
	                    	fr_log.close();
	            		}
	            		if (fos != null) {
	            			fos.close();
	            		}
	            		if (reportLog != null) {
	            			reportLog.close();
	            		}
	            	} catch (IOException e) {
	            	}
	            }
			}
		}
	}
	
	/** @hide */
	public static boolean startGetErrLog(final GetErrLogCallback callback) {
		boolean result = false;

		if (callback != null && mLoaderHandler != null) {
			mLoaderHandler.post(new Runnable() {
	
				@Override
				public void run() {
					final String errLog = CRLog.getErrLog();
					mMainThreadHandler.post(new Runnable(){
	
						@Override
						public void run() {
							callback.onGetLog(errLog);
						}});
				}
			});
			
			result = true;
		}
	
		return result;
	}
	
	/** @hide */
	public static boolean startGetLog(final GetLogCallback callback) {
		boolean result = false;

		if (callback != null && mLoaderHandler != null) {
			mLoaderHandler.post(new Runnable() {
	
				@Override
				public void run() {
					final byte[] log = CRLog.getReportLog();
					mMainThreadHandler.post(new Runnable(){
	
						@Override
						public void run() {
							callback.onGetLog(log);
						}});
				}
			});
			result = true;
		}
	
		return result;
	}
	
	/**
	 * Returns null before init or when no error log exists. Any read error is swallowed and the
	 * text read so far is returned; the file is deleted whenever something was read, so each error
	 * line is handed out once.
	 */
	static String getErrLog() {
		synchronized (LOG_FOLDER) { 
			String errlogText = null;
			if (mBInit && mErrFile.exists()) {
				
				StringBuffer mStringBuffer = new StringBuffer();
				FileReader mFileReader = null;
				try {
					mFileReader = new FileReader(mErrFile);
					char[] mChar = new char[1024];
					int len = 0;
					while ((len = mFileReader.read(mChar, 0, mChar.length)) != -1) {
						mStringBuffer.append(mChar, 0, len);
					}
				} catch (Exception e1) {
				}
				
				if (mFileReader != null) {
					try {
						mFileReader.close();
					} catch (IOException e1) {}
				}
				
				if(mStringBuffer.length() > 0){
					mErrFile.delete();
				}
				
				errlogText = mStringBuffer.toString();
			}
			
			return errlogText;
		}
	}
	
	/**
	 * While the "reporting" file holds data, its first 5120 bytes are returned again and
	 * report.log is untouched, so the same record is repeated until clearReportingLog deletes it.
	 * Otherwise the first record of report.log is moved into "reporting" and the rest is
	 * rewritten.
	 */
	static byte[] getReportLog() {
		synchronized (LOG_FOLDER) {
			byte data[] = null;
			
			if (!mBInit) {
				return  null;
			}
			
	        if(mReportingFile.exists() && mReportingFile.length() > 0){
	        	FileInputStream readingFile = null;
	        	try {
	        		data = new byte[PACKAGE_LIMIT];
					readingFile = new FileInputStream(mReportingFile);
					readingFile.read(data);
					return data;
				} catch (Exception e) {
				} finally {
					if (readingFile != null) {
						try {
							readingFile.close();
						} catch (IOException e) {}
					}
				}
	        }
			
	        data = null;
	        
	        DataInputStream dis = null;
	        FileInputStream fis = null;
	        FileOutputStream fos_o = null;
	        DataOutputStream dos_o = null;
	        FileOutputStream fos = null;
	        DataOutputStream dos = null;
	        
	        try {
	        	fis = new FileInputStream(mReportFile);
		        dis = new DataInputStream(fis);
		        
		        byte readBuffer[] = new byte[PACKAGE_LIMIT];
		        
			    // A missing report.log throws here, is caught, and null is returned; an empty one
			    // returns null directly.
			    int length = dis.read(readBuffer);
			    if(length <= 0){
			    	return data;
			    }
			    
			    // Cloned because readBuffer is reused below to copy the remaining records.
			    data = readBuffer.clone();
			    
			    fos_o = new FileOutputStream(mReportingFile);
			    dos_o = new DataOutputStream(fos_o);
			    dos_o.write(readBuffer);//直接用字节流原样保存到待发送池
			    
			    //开始释放 Report.log
			    File reportBak = new File(mReportFile.getAbsolutePath() + ".bak");
			    fos = new FileOutputStream(reportBak);
			    dos = new DataOutputStream(fos);
			    
			    // The remaining records go to a .bak copy, which then replaces report.log by
			    // delete and rename.
			    while (true) {
			            length = dis.read(readBuffer);
			            if (length <= 0)
			                break;

			            dos.write(readBuffer);
			    }
			    
			    mReportFile.delete();
			    reportBak.renameTo(mReportFile);
	        } catch (Exception e) {}
	        finally{
	        	try{
	        		if(dis != null) dis.close();
	        		if(fis != null) fis.close();
	        		if(dos != null) dos.close();
	        		if(fos != null) fos.close();
	        		if(dos_o != null) dos_o.close();
	        	}catch (IOException e) {
				}
	        }
	        
	        return data;
		}
	}
	
	/** @hide */
	public static void clearReportingLog(){
		// Posted to the worker so the delete runs after writes already queued there.
		mLoaderHandler.post(new Runnable() {
			
			@Override
			public void run() {
				synchronized (LOG_FOLDER) {
				    mReportingFile.delete();
				}
			}
		});
	}
	
	/** @hide */
	public static void returnReportLog(byte[] data) {
		// Writes data ahead of the existing report.log content, making it the next record
		// getReportLog takes. data should be one 5120-byte record as returned by getReportLog, or
		// later fixed-size reads lose alignment.
		synchronized (LOG_FOLDER) {
			if(!mBInit){
				return;
			}
			
			byte readBuffer[] = null;
	        FileInputStream fis = null;
	        DataInputStream dis = null;
	        FileOutputStream fos = null;
	        DataOutputStream dos = null;
	        
	        try {
	        	fis = new FileInputStream(mReportFile);
		        dis = new DataInputStream(fis);
		        
		        //开始释放 Report.log
			    File reportBak = new File(mReportFile.getAbsolutePath() + ".bak");
			    fos = new FileOutputStream(reportBak);
			    dos = new DataOutputStream(fos);
			    
			    dos.write(data);
			    readBuffer = new byte[PACKAGE_LIMIT];
			    int length = 0;
			    
			    while (true) {
		            length = dis.read(readBuffer);
		            if (length <= 0)
		                break;

		            dos.write(readBuffer);
			    }
			    
			    mReportFile.delete();
			    reportBak.renameTo(mReportFile);
	        } catch (Exception e) {}
	        finally{
	        	try{
	        		if(dis != null) dis.close();
	        		if(fis != null) fis.close();
	        		if(dos != null) dos.close();
	        		if(fos != null) fos.close();
	        	}catch (IOException e) {
				}
	        }
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that initializes this class; both
	 * start methods deliver callbacks there.
	 */
	static Handler mMainThreadHandler = new Handler();
	
    /** @hide */
	public static interface GetLogCallback{
		/** @hide */
		public void onGetLog(byte[] log);
	}
	
    /** @hide */
	public static interface GetErrLogCallback{
		/** @hide */
		public void onGetLog(String log);
	}
}

/*
 * Keeps one Ice command channel to a remote service. An AsyncTask resolves the address, registers
 * local servants on the same connection and publishes the proxy; sendCmd then issues asynchronous
 * calls whose results come back through SendCallback. The proxy field is the shared connection
 * state: it is guarded by a read-write lock, null means disconnected, and a send failure or
 * disconnectServer clears it. Outgoing calls and replies to the peer run on one handler thread,
 * received buffers on a second, and command results are posted to the constructing thread's
 * looper.
 */
package com.alverio.livecontrol.control;

import Ice.Communicator;
import Ice.Current;
import Ice.Identity;
import Ice.LocalException;
import Ice.ObjectAdapter;
import Ice.ObjectPrx;
import Ice.UserException;

import DaltaVio.AMD_LiveCmd_sendBuffer;
import DaltaVio.AMD_LiveCmd_sendCmd;
import DaltaVio.Callback_LiveCmd_sendCmd;
import DaltaVio.CmdError;
import DaltaVio.LiveCmdPrx;
import DaltaVio.LiveCmdPrxHelper;
import DaltaVio._LiveCmdDisp;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.qualerex.log.CRLog;
import com.qualerex.tool.AndroidTools;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveCmdImpl
{
    /**
     * One per instance: connectServer cancels only this channel's pending connection.
     */
    private CommunicateTask mServerCommunicateTask = null;
    private String TAG = "LiveCmdImpl";
    /**
     * Runs every outgoing sendCmd and every reply to an incoming call, so these go out one at a
     * time in posting order.
     */
    private HandlerThread mHandlerThread = new HandlerThread("LiveCmdImpl");
    private Handler mIceHandler = null;

    /**
     * Hands received buffers to receiveBuffer at urgent display priority, off the Ice dispatch
     * thread and the send thread.
     */
    private HandlerThread mBufferThread = new HandlerThread("BufferThread", Process.THREAD_PRIORITY_URGENT_DISPLAY);
    private Handler mBufferHandler = null;

    /**
     * connectServerRslt comes from the connect task's onPostExecute, or directly from
     * connectServer for an empty address; the two command results arrive on the constructing
     * thread's looper, and errCode is an RSP_ERR_DEF ordinal.
     */
    public interface SendCallback {
        void connectServerRslt(boolean success);

        void sendCmdRsp(CMD_DEF cmd, String strRsp);

        void sendCmdEx(CMD_DEF cmd, int errCode, Exception ex);
    }

    /**
     * receiveCmd runs on the Ice dispatch thread and must answer later through sendCmdResponse or
     * sendCmdException; receiveBuffer runs on the buffer thread and may get a null cmd.
     */
    public interface ReceiveCallback {
        void receiveCmd(AMD_LiveCmd_sendCmd _cb, String param);

        void receiveBuffer(CMD_DEF cmd, String param, byte[] data);
    }

    private SendCallback mSendCallback = null;
    private ReceiveCallback mReceiveCallback = null;

    private Handler mCmdHandler = new Handler(); //runs on the constructing thread's looper
    /**
     * Non-null only between a successful connect and the next disconnect or send failure;
     * LiveCmdCallback compares against it to drop results from an older connection.
     */
    private LiveCmdPrx mLiveCmdPrx = null;
    private ReentrantReadWriteLock mLiveCmdPrxLock = new ReentrantReadWriteLock();

    public LiveCmdImpl(String serviceName, SendCallback sendCallback, ReceiveCallback receiveCallback)
    {
        TAG = serviceName;
        mSendCallback = sendCallback;
        mReceiveCallback = receiveCallback;

        mHandlerThread.start();
        mIceHandler = new Handler(mHandlerThread.getLooper());

        mBufferThread.start();
        mBufferHandler = new Handler(mBufferThread.getLooper());
    }

    public void connectServer(String strIceAddress)
    {
        CRLog.debug(TAG, "connectServer");
        // An empty or null address fails at once on the calling thread, leaving any earlier
        // connection and pending task untouched.
        if (TextUtils.isEmpty(strIceAddress))
        {
            CRLog.warning(TAG, "initIce IceCommunicateSvr is empty");
            mSendCallback.connectServerRslt(false);
            return;
        }

        resetAsyncTask();
        mServerCommunicateTask = new CommunicateTask();
        mServerCommunicateTask.execute(strIceAddress);
    }

    /**
     * Only forgets the proxy: the Ice connection and both handler threads stay up, and results
     * still in flight are then dropped by the checks in LiveCmdCallback and analyzeSendCmdRsp.
     */
    public void disconnectServer()
    {
        mLiveCmdPrxLock.writeLock().lock();
        mLiveCmdPrx = null;
        mLiveCmdPrxLock.writeLock().unlock();
    }

    private void resetAsyncTask()
    {
        CRLog.debug(TAG, "resetAsyncTask");
        if (mServerCommunicateTask != null)
        {
            if (!mServerCommunicateTask.isCancelled())
            {
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a superseded
                // attempt never overwrites the proxy or reports a result.
                mServerCommunicateTask.cancel(true);
            }

            mServerCommunicateTask = null;
        }
    }

    public boolean isConnectServer()
    {
        boolean bConnect = false;

        mLiveCmdPrxLock.readLock().lock();
        bConnect = (mLiveCmdPrx != null);
        mLiveCmdPrxLock.readLock().unlock();

        return bConnect;
    }

    /**
     * Bound to the proxy used for one call; each outcome is dropped once the current proxy is no
     * longer that one, so results from a dropped or replaced connection never reach SendCallback.
     */
    private class LiveCmdCallback extends Callback_LiveCmd_sendCmd
    {
        CMD_DEF mCmd = null;
        LiveCmdPrx mPrx = null;

        private LiveCmdCallback(CMD_DEF cmd, LiveCmdPrx prx)
        {
            this.mCmd = cmd;
            this.mPrx = prx;
        }

        @Override
        public void response(final String ret)
        {
            //post the result to the handler thread
            mLiveCmdPrxLock.readLock().lock();
            if (mLiveCmdPrx != this.mPrx) {
                mLiveCmdPrxLock.readLock().unlock();
                return;
            }
            mLiveCmdPrxLock.readLock().unlock();

            final CMD_DEF cmd = this.mCmd;
            mCmdHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    analyzeSendCmdRsp(cmd, ret);
                }
            });
        }

        @Override
        public void exception(final UserException ex)
        {
            mLiveCmdPrxLock.readLock().lock();
            if (mLiveCmdPrx != this.mPrx) {
                mLiveCmdPrxLock.readLock().unlock();
                return;
            }
            mLiveCmdPrxLock.readLock().unlock();

            ///post the result to the handler thread
            final CMD_DEF cmd = this.mCmd;
            mCmdHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    analyzeSendCmdEx(cmd, ex);
                }
            });
        }

        /**
         * Ice local errors such as timeouts and lost connections land here and, like user
         * exceptions, end in analyzeSendCmdEx, which drops the connection.
         */
        public void exception(final LocalException ex)
        {
            mLiveCmdPrxLock.readLock().lock();
            if (mLiveCmdPrx != this.mPrx) {
                mLiveCmdPrxLock.readLock().unlock();
                return;
            }
            mLiveCmdPrxLock.readLock().unlock();

            ///post the result to the handler thread
            final CMD_DEF cmd = this.mCmd;
            mCmdHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    analyzeSendCmdEx(cmd, ex);
                }
            });
        }
    }

    private void analyzeSendCmdRsp(CMD_DEF cmd, String strRsp)
    {
        mLiveCmdPrxLock.readLock().lock();
        // The proxy can be cleared between the post and this run; the result is then dropped
        // silently.
        if (mLiveCmdPrx == null) {
            mLiveCmdPrxLock.readLock().unlock();
            return;
        }
        mLiveCmdPrxLock.readLock().unlock();

        CRLog.debug(TAG, "analyzeSendCmdRsp:"+cmd);
        int retCode=0;
        try
        {
            JSONObject jsonRsp = new JSONObject(strRsp);
            retCode = jsonRsp.getInt("retCode");

            // The wire code is compared with enum ordinals, so RSP_ERR_DEF's declaration order
            // must match the peer's codes; a retCode equal to the RSP_SUCCESS ordinal sends the
            // raw reply text to sendCmdRsp.
            if (retCode == RSP_ERR_DEF.RSP_SUCCESS.ordinal())
            {
                mSendCallback.sendCmdRsp(cmd, strRsp);
            }
            else
            {
                // A non-success code is passed on unchanged with the whole reply as the exception
                // message, and the connection stays up.
                mSendCallback.sendCmdEx(cmd, retCode, new Exception(strRsp));
            }
        }
        catch (Exception e)
        {
            // Text that is not JSON or lacks an integer retCode is reported as RSP_DATA_ERR.
            mSendCallback.sendCmdEx(cmd, RSP_ERR_DEF.RSP_DATA_ERR.ordinal(), new Exception("invaild rsp data"));
        }
    }

    /**
     * Any send failure drops the connection, and only the first failure is reported. Later ones
     * see a null proxy and return until connectServer succeeds again. The code passed on is always
     * RSP_SEND_FAIL. A command sent while no connection exists is reported by sendCmd itself.
     */
    private void analyzeSendCmdEx(CMD_DEF cmd, Exception ex)
    {
        mLiveCmdPrxLock.writeLock().lock();
        if (mLiveCmdPrx == null)
        {
            mLiveCmdPrxLock.writeLock().unlock();
            return;
        }
        // Clearing under the write lock makes every later result for this proxy fail the identity
        // check in LiveCmdCallback.
        mLiveCmdPrx = null;
        mLiveCmdPrxLock.writeLock().unlock();

        mSendCallback.sendCmdEx(cmd, RSP_ERR_DEF.RSP_SEND_FAIL.ordinal(), ex);
    }

    public void sendCmd(final CMD_DEF cmd, final String content)
    {
        // The caller only posts; the Ice call is made on the send thread, so commands are issued
        // in call order.
        mIceHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                CRLog.debug(TAG, "sendCmd:" + content);

                mLiveCmdPrxLock.readLock().lock();
                if (mLiveCmdPrx != null)
                {
                    // The read lock is held across begin_sendCmd so the proxy cannot be cleared
                    // mid-call, and the callback captures this same proxy for its later identity
                    // check.
                    mLiveCmdPrx.begin_sendCmd(content, new LiveCmdCallback(cmd, mLiveCmdPrx));
                    mLiveCmdPrxLock.readLock().unlock();
                }
                else
                {
                    mLiveCmdPrxLock.readLock().unlock();
                    // Posted to the constructing thread's looper so this failure arrives on the
                    // same thread as every other command result.
                    mCmdHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mSendCallback.sendCmdEx(cmd, RSP_ERR_DEF.RSP_SEND_FAIL.ordinal(), new Exception("do not connect server"));
                        }
                    });
                }
            }
        });
    }

    //Tools ************************************************************
    public static JSONObject getJSONObjectParam(String name, Object param)
    {
        // Builds a one-key object {name: param}; the result is null when put throws JSONException,
        // so callers must check it.
        JSONObject jsonParam = null;
        try
        {
            jsonParam = new JSONObject();
            jsonParam.put(name, param);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonParam = null;
        }

        return jsonParam;
    }

    /**
     * Builds the command envelope with keys cmd (the enum name), cmdID and, only when parma is
     * non-null, param; returns null if any put throws JSONException.
     */
    public static JSONObject getCmdJson(CMD_DEF cmdType, JSONObject parma)
    {
        JSONObject objCmd = null;
        try
        {
            objCmd = new JSONObject();
            objCmd.put("cmd", cmdType.toString());

            // Joins the string from AndroidTools.getIPAddress(true) and the millisecond clock with
            // an underscore, so a string A and a clock of 12345 give A_12345.
            String cmdID = AndroidTools.getIPAddress(true) + "_" + System.currentTimeMillis();
            objCmd.put("cmdID", cmdID);

            if (parma != null) {
                objCmd.put("param", parma);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            objCmd = null;
        }
        return objCmd;
    }

    /**
     * Produces the reply shape analyzeSendCmdRsp parses: retCode set to the RSP_SUCCESS ordinal
     * and retDesc success; null only if put fails.
     */
    public static String getSuccessRsp()
    {
        String strRslt = null;
        JSONObject json = new JSONObject();
        try
        {
            json.put("retCode", RSP_ERR_DEF.RSP_SUCCESS.ordinal());
            json.put("retDesc", "success");
            strRslt = json.toString();
        }
        catch (JSONException e) {
            e.printStackTrace();
            strRslt = null;
        }
        return strRslt;
    }
    //end ****************************************************************

    private class LiveCmdDisp extends _LiveCmdDisp
    {
        private static final long serialVersionUID = -329736280731192673L;

        /**
         * Runs on the Ice dispatch thread; the AMD callback is handed on unanswered, so the peer
         * waits until the receiver calls sendCmdResponse or sendCmdException.
         */
        @Override
        public void sendCmd_async(AMD_LiveCmd_sendCmd _cb, final String param, Current __current) throws CmdError
        {
            mReceiveCallback.receiveCmd(_cb, param);
        }

        @Override
        public void sendBuffer_async(AMD_LiveCmd_sendBuffer _cb, final String param, final byte[] sendBuffer, Current __current) throws CmdError
        {
           // The peer is answered before the buffer is processed: success for a known cmd, an
           // exception otherwise, and receiveBuffer is still called in both cases, with cmd null
           // in the second.
           final CMD_DEF cmd = decodeCmd(param);
            if (cmd == null) {
                sendBufferException(_cb, new Exception("unknown cmd"));
            } else {
                sendBufferResponse(_cb, getSuccessRsp());
            }
            // Frees the Ice dispatch thread at once; the buffer thread hands buffers on one at a
            // time in arrival order.
            mBufferHandler.post(new Runnable()
            {
                @Override
                public void run() {
                    mReceiveCallback.receiveBuffer(cmd, param, sendBuffer);
                }
            });
        }
    }

    /**
     * Replies are posted to the send thread, so they leave on the same thread as outgoing commands
     * rather than the caller's; the three methods below do the same.
     */
    public void sendCmdResponse(final AMD_LiveCmd_sendCmd cb, final String rsp) {
        mIceHandler.post(new Runnable() {
            @Override
            public void run() {
                cb.ice_response(rsp);
            }
        });
    }

    public void sendCmdException(final AMD_LiveCmd_sendCmd cb, final Exception ex) {
        mIceHandler.post(new Runnable() {
            @Override
            public void run() {
                cb.ice_exception(ex);
            }
        });
    }

    public void sendBufferResponse(final AMD_LiveCmd_sendBuffer cb, final String rsp) {
        mIceHandler.post(new Runnable() {
            @Override
            public void run() {
                cb.ice_response(rsp);
            }
        });
    }

    public void sendBufferException(final AMD_LiveCmd_sendBuffer cb, final Exception ex)
    {
        mIceHandler.post(new Runnable() {
            @Override
            public void run() {
                cb.ice_exception(ex);
            }
        });
    }

    /**
     * Returns null on any failure: param not JSON, no string cmd, or a name CMD_DEF.valueOf
     * rejects.
     */
    protected CMD_DEF decodeCmd(String param) {
        CMD_DEF cmd = null;
        try {
            JSONObject json = new JSONObject(param);
            String strCmd = json.getString("cmd");
            cmd = CMD_DEF.valueOf(strCmd);
        } catch (Exception e) {
        }

        return cmd;
    }

    private class CommunicateTask extends AsyncTask<String, Void, LiveCmdPrx>
    {
        /**
         * Skips an identity already on the adapter, since Ice rejects a second servant under the
         * same identity; this lets a reconnect reuse the connection's adapter.
         */
        private void addIdentity(Communicator communicator,  final ObjectAdapter adapter, String strServant)
        {
            Identity identify = communicator.stringToIdentity(strServant);
            ObjectPrx objectPrx = adapter.find(identify);
            if (objectPrx == null) {
                adapter.add(new LiveCmdDisp(), identify);
            }
        }

        @Override
        protected LiveCmdPrx doInBackground(String... params)
        {
            LiveCmdPrx servicePrx = null;

            CRLog.debug(TAG, "CommunicateTask initIce");
            try
            {
                String strAdd = params[0];
                CRLog.info(TAG, "ice address "+strAdd);

                // Runs on a background thread; ice_getConnection below opens the connection, so an
                // unreachable address throws and the task returns null.
                Communicator communicator = LiveMgrCommunication.getInstance().getCommunicator();
                ObjectPrx objectPrx = communicator.stringToProxy(strAdd);
                servicePrx = LiveCmdPrxHelper.uncheckedCast(objectPrx);
                if (servicePrx != null)
                {
                    // An adapter already on the connection is reused, otherwise a new one is
                    // created; the same adapter is attached back below.
                    ObjectAdapter destAdapter = servicePrx.ice_getConnection().getAdapter();
                    if (destAdapter == null) {
                        destAdapter = communicator.createObjectAdapter("");
                    }

                    addIdentity(communicator, destAdapter, "LiveClient");
                    addIdentity(communicator, destAdapter, "VideoClient");
                    addIdentity(communicator, destAdapter, "AudioClient");
                    destAdapter.activate();

                    // Attaching the adapter to the outgoing connection lets the peer call the
                    // registered servants back over it.
                    servicePrx.ice_getConnection().setAdapter(destAdapter);
                }
            }
            catch (Exception e)
            {
                servicePrx = null;
            }

            return servicePrx;
        }

        @Override
        protected void onPostExecute(LiveCmdPrx result)
        {
            super.onPostExecute(result);
            mLiveCmdPrxLock.writeLock().lock();
            // Runs on the main thread under the write lock, so connectServerRslt is called while
            // the lock is held and any thread reading the proxy waits until it returns.
            mLiveCmdPrx = result;
            mSendCallback.connectServerRslt(mLiveCmdPrx != null);
            mLiveCmdPrxLock.writeLock().unlock();
        }
    }

}

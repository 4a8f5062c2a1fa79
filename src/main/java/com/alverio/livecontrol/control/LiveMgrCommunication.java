/*
 * Creates on first use a single Ice communicator for the whole process, with network tracing,
 * ordered endpoint selection, serialized dispatch and 60-second timeouts, and hands it to callers
 * in this package through getCommunicator. Creation happens under a lock, so concurrent first
 * calls share one communicator.
 */
package com.alverio.livecontrol.control;

import Ice.Communicator;
import Ice.InitializationData;
import Ice.Util;

import com.qualerex.log.CRLog;

public class LiveMgrCommunication {
    private Communicator mCommunicator = null;
    private static LiveMgrCommunication mInstance = null;
    private static final String TAG = "LiveMgrCommunication";

    interface ConnectRouterCallback {
        void connectRouterFinished(boolean rslt);
    }

    private LiveMgrCommunication() {
        if (!initCommunicator()) {
            CRLog.error(TAG, "initialize communicator failed!");
        }
    }

    public static LiveMgrCommunication getInstance() {
        // Locks on the TAG string constant, so the null check and creation happen at most once
        // across threads.
        synchronized(TAG) {
            if (null == mInstance) {
                mInstance = new LiveMgrCommunication();
            }
        }
        return mInstance;
    }

    private boolean initCommunicator() {
        CRLog.debug(TAG, "initializeCommunicator");

        InitializationData initData = new InitializationData();
        initData.properties = Util.createProperties();

        // The flag is fixed to true, so the three trace and warning properties are always set.
        boolean enableNetWorkTrace = true;
        if (enableNetWorkTrace) {
            initData.properties.setProperty("Ice.Trace.Network", "1");
            initData.properties.setProperty("Ice.Trace.Slicing", "1");
            initData.properties.setProperty("Ice.Warn.Dispatch", "2");
        }

        //use order selection
        initData.properties.setProperty("Ice.Default.EndpointSelection", "Ordered");

        //server communicate serialize dispatch
        initData.properties.setProperty("Ice.ThreadPool.Server.Serialize", "1");
        // With both pools serialized, calls arriving on one connection are dispatched one at a
        // time in order.
        initData.properties.setProperty("Ice.ThreadPool.Client.Serialize", "1");

        //set override connect timeout to 60 seconds
        initData.properties.setProperty("Ice.Override.Timeout", "60000");         //set invocation timeout to 60 seconds
        initData.properties.setProperty("Ice.Override.ConnectTimeout", "60000");  //set connect timeout to 60 seconds

        mCommunicator = Util.initialize(initData);
        return mCommunicator != null;
    }

    Communicator getCommunicator() {
        return mCommunicator;
    }
}

/*
 * Lazily creates one Ice communicator that log uploads use. The first getInstance call builds it
 * in the constructor. If initCommunicator reports failure, the error is logged but the instance is
 * still kept, and getIceCommunicator then returns null. Every ClientLog proxy is made from this
 * communicator.
 */
package com.qualerex.logreport;

import Ice.Communicator;
import Ice.InitializationData;
import Ice.Util;

import com.qualerex.log.CRLog;

public class IceLogCommunication {

	private static IceLogCommunication mInstance = null;
	private final static String TAG = "IceLogCommunication";
	private Communicator mCommunicator = null;


	 interface ConnectRouterCallback
	{
		void connectRouterFinished(boolean success);
	}
	private IceLogCommunication() {

		if (!initCommunicator()) {
			CRLog.error(TAG, "initialize communicator failed!");
		}
	}

	public static IceLogCommunication getInstance() {
		synchronized (TAG) {
			if (mInstance == null) {

				mInstance = new IceLogCommunication();
			}
		}
		return mInstance;
	}

	private boolean initCommunicator() {
		CRLog.debug(TAG, "initializeCommunicator");

		InitializationData initData = new InitializationData();
		initData.properties = Util.createProperties();

		// Fixed at false, so the tracing properties below are set only when this literal is
		// changed.
		boolean networkLog = false; // for debug log
		if (networkLog) {
			initData.properties.setProperty("Ice.Trace.Network", "1");
			initData.properties.setProperty("Ice.Trace.Slicing", "1");
			initData.properties.setProperty("Ice.Warn.Dispatch", "2");
		}
		initData.properties.setProperty("Ice.Default.EncodingVersion", "1.0");
		// Ordered makes Ice try a proxy's endpoints in the order they are listed.
		initData.properties.setProperty("Ice.Default.EndpointSelection",
				"Ordered");
		// Serialize set to 1 makes each thread pool dispatch messages from one connection one at a
		// time.
		initData.properties.setProperty("Ice.ThreadPool.Server.Serialize", "1");
		initData.properties.setProperty("Ice.ThreadPool.Client.Serialize", "1");

		// Override values apply to every proxy from this communicator: 60000 ms is 60 s, whatever
		// the endpoint strings say.
		initData.properties.setProperty("Ice.Override.Timeout", "60000"); // 单位ms
		initData.properties.setProperty("Ice.Override.ConnectTimeout",
				"60000"); // 单位ms

		mCommunicator = Util.initialize(initData);

		return mCommunicator != null;
	}

	 boolean isCommunicationValid() {
		return mCommunicator != null;
	}

	public Communicator getIceCommunicator() {
		return mCommunicator;
	}
	
	
	
}

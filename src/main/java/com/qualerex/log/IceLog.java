/*
 * Sends the Ice runtime's log output to CRLog under one tag; errors are written at warning level,
 * and prefixed clones return this same instance, so prefixes are dropped.
 */
package com.qualerex.log;

import Ice.Logger;

public class IceLog implements Logger {
	
	private final static String TAG = "IceLog";

	@Override
	public void print(String message) {
		CRLog.debug(TAG, message);
	}


	@Override
	public void trace(String category, String message) {
		CRLog.debug(TAG, "category = " + category + " , message = " + message);
	}

	@Override
	public void warning(String message) {
		CRLog.warning(TAG, message );
	}

	@Override
	public void error(String message) {
		CRLog.warning(TAG, message);
	}

	@Override
	public Logger cloneWithPrefix(String prefix) {
		return this;
	}

}

package com.alverio.tool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 人员账号工具
 * 
 *
 */
public class AccountUtil {
	/**
	 * 注册，绑定等手机号码是否有效
	 * 
	 * @param phoneNum
	 * @return true有效，
	 */
	public static boolean isValidPhoneAccount(String phoneNum) {
		// The anchors make find() match only the whole string: 11 digits, a leading 1, then 3 to 9.
		// A null phoneNum throws.
		boolean rtn = false;

		String regExp = "(^1[3-9][0-9]{9}$)"; // 第2位为3到9
		Pattern p = Pattern
				.compile(regExp);
		Matcher m = p.matcher(phoneNum);
		if (m.find()) {
			rtn = true;
		}

		return rtn;
	}

	
}

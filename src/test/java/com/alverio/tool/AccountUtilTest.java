/*
 * Checks that AccountUtil.isValidPhoneAccount accepts eleven digits starting with 1 and then 3 to
 * 9. It refuses a 2 as the second digit, ten digits, and a trailing letter.
 */
package com.alverio.tool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccountUtilTest {
    @Test
    public void phoneNumbersStartWithOneAndThreeToNine() {
        assertTrue(AccountUtil.isValidPhoneAccount("13800138000"));
        assertFalse(AccountUtil.isValidPhoneAccount("12800138000"));
        assertFalse(AccountUtil.isValidPhoneAccount("1380013800"));
        assertFalse(AccountUtil.isValidPhoneAccount("1380013800a"));
    }
}

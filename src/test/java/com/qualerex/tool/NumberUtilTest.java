package com.qualerex.tool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Phone numbers in display and cloud form (no job calls NumberUtil yet). */
public class NumberUtilTest {
    @Test
    public void serviceNumbersShowAsEnteredAndShortNumbersWithAZeroAreRefused() {
        assertEquals("95555", NumberUtil.getDisplayNumber("95555"));
        assertEquals("", NumberUtil.getCloudNumber("008601")); // typing "0086 01..."
    }
}

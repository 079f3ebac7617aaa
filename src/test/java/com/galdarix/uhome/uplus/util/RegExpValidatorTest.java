/*
 * Exercises each RegExpValidator helper with inputs it accepts and inputs it refuses.
 */
package com.galdarix.uhome.uplus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class RegExpValidatorTest {

    @Test
    public void phonePasswordChineseAndHosts() {
        assertTrue(RegExpValidator.isPhone("13812345678"));
        // Ten digits starting with 2 are refused, while the eleven-digit 13812345678 passes. A
        // null input returns false without throwing.
        assertFalse(RegExpValidator.isPhone("2381234567"));
        assertFalse(RegExpValidator.isPhone(null));
        assertTrue(RegExpValidator.isPasswordValid("abc123"));
        assertFalse(RegExpValidator.isPasswordValid("ab 123"));
        assertFalse(RegExpValidator.isPasswordValid("a1"));
        assertTrue(RegExpValidator.isContainChinese("pass密码"));
        assertFalse(RegExpValidator.isContainChinese("password"));
        // Hosts come back in order of appearance, with or without a scheme, and without path or
        // query.
        assertEquals(Arrays.asList("www.example.com", "m.example.cn"),
                RegExpValidator.getHostList("see https://www.example.com/a?b=1 and m.example.cn"));
    }
}

/*
 * Checks that Xiaoyan.getCode XORs every hex byte pair of its input, in either case, and returns
 * two upper-case hex digits, keeping a leading zero; for example, AA ^ 08 ^ 05 = A7.
 */
package com.edu.eduapp.jl_custom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XiaoyanTest {

    @Test
    public void xorOfAllBytesAsTwoUpperCaseHexDigits() {
        assertEquals("03", Xiaoyan.getCode("0102"));
        assertEquals("01", Xiaoyan.getCode("0100"));
        assertEquals("A7", Xiaoyan.getCode("aa0805"));
        assertEquals("A6", Xiaoyan.getCode("AA0805010101FFFFFFFF"));
    }
}

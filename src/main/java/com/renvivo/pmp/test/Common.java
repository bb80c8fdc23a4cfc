/*
 * Holds the topic paths the demo works with. Demo subscribes to the first topicNumber entries of
 * Topic_Subscrib_Names and caps that count at the array's 14 entries. Those literals put two
 * backslashes between path segments, while the single Topic_Names entry uses one.
 */
package com.renvivo.pmp.test;

public class Common 
{
    public static String[] Topic_Subscrib_Names = 
        new String[]{
    		"\\\\RealTime\\\\SGX\\\\STA1",
    		"\\\\RealTime\\\\AMEX\\\\STA1",
    		"\\\\RealTime\\\\SGX\\\\STA2",
    		"\\\\RealTime\\\\AMEX\\\\STA2",
    		"\\\\RealTime\\\\SGX\\\\STA3",
    		"\\\\RealTime\\\\AMEX\\\\STA3",
    		"\\\\RealTime\\\\SGX\\\\STA4",
    		"\\\\RealTime\\\\SGX\\\\STA5",
    		"\\\\RealTime\\\\SGX\\\\STA6",
    		"\\\\RealTime\\\\SGX\\\\STA7",
    		"\\\\RealTime\\\\SGX\\\\STA8",
    		"\\\\RealTime\\\\SGX\\\\STA9",
    		"\\\\RealTime\\\\SGX\\\\STA10",
    		"\\\\RealTime\\\\SGX\\\\STA11",};
    public static String[] Topic_Names = 
        new String[]{"\\RealTime\\PatsConnect\\Ref\\SysTime"};
}

/*
 * Returns the current Unix time in whole seconds, dropping the milliseconds through integer
 * division.
 */
package com.cyrerex.MeiFu.frame.utils;

public class TimestampTransfer{
	
	/**
	 * 获取数据库需要的时间戳格式
	 * @return
	 */
	public static long getDBStamp(){
		return System.currentTimeMillis() / 1000;
	}
	
}

package com.hikvision.netsdk;

/**
 * 时间结构体.
 */
public class NET_DVR_TIME {
	public int dwYear; /* 年 */
	public int dwMonth; /* 月 */
	public int dwDay; /* 日 */
	public int dwHour; /* 时 */
	public int dwMinute; /* 分 */
	public int dwSecond; /* 秒 */

	/**
	 * 将结构体转化成可读时间.
	 * 
	 * @return String形式的时间
	 */
	public String ToString() {
		// Fields are not zero-padded, so month 3 and second 7 print as 3 and 7.
		return dwYear + "/" + dwMonth + "/" + dwDay + " " + dwHour + ":"
				+ dwMinute + ":" + dwSecond;
	}
}

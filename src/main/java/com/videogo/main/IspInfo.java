package com.videogo.main;

/**
 * The external ip and isp info.
 */
public class IspInfo {
	private String externalIp;
	/**
	 * Stays 0 until set. It is a long, so codes beyond int range are kept without truncation.
	 */
	private long ispcode;
	
	/**
	 * @return the externalIp
	 */
	public String getExternalIp() {
		return externalIp;
	}
	/**
	 * @param externalIp the externalIp to set
	 */
	public void setExternalIp(String externalIp) {
		this.externalIp = externalIp;
	}
	/**
	 * @return the ispcode
	 */
	public long getIspcode() {
		return ispcode;
	}
	/**
	 * @param ispcode the ispcode to set
	 */
	public void setIspcode(long ispcode) {
		this.ispcode = ispcode;
	}
}

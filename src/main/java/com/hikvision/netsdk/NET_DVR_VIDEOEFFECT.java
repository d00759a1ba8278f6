package com.hikvision.netsdk;

/**
 * Four plain int picture settings; no range is enforced here.
 */
public class NET_DVR_VIDEOEFFECT {
	/* 亮度 */
	public int iBrightValue;
	/* 对比度 */
	public int iContrastValue;
	/* 饱和度 */
	public int iSaturationValue;
	/* 色度 */
	public int iHueValue;
}

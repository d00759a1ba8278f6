/*
 * Tracks a begin and an end timestamp plus a counter and an average interval, which calculate
 * updates.
 */
package com.videogo.stat.log;

public class PageStat {
	private long beginTime = 0;
	private long endTime = 0;
	private int times = 0;
	private int avgTime = 0;

	
	/**
	 * Each call halves the weight of earlier intervals instead of averaging evenly: intervals 100,
	 * 200 and 300 give 100, 150 and 225, not 200. The long difference is cast to int.
	 */
	public void calculate()
	{
		if(times == 0)
		{
			times = 1;
			avgTime = (int)(endTime - beginTime);
		}
		else
		{
			times ++;
			int currentTime = (int)(endTime - beginTime);
			avgTime = (avgTime + currentTime)/2;
		}
	}
	
	public long getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public int getTimes() {
		return times;
	}
	public int getAvgTime() {
		return avgTime;
	}
	public void setTimes(int times) {
		this.times = times;
	}
	public void setAvgTime(int avgTime) {
		this.avgTime = avgTime;
	}
	
}

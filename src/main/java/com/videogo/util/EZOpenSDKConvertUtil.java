/*
 * Copies fields between the SDK's internal records and the public EZ types, in both directions.
 * Each method fills a destination the caller supplies, in place, instead of returning a new
 * object. Eight converters skip all work when either argument is null; the record-file,
 * search-result and two cloud-file converters dereference both arguments directly. Cloud times
 * leave as yyyyMMddHHmmss strings and come back through Utils.convert14Calender, while search
 * results are read through Utils.convert16Calender.
 */
package com.videogo.util;

import com.dalsabex.CASClient.ST_FINDFILE_V17;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.openapi.EZAlarmInfo;
import com.videogo.openapi.EZFavoriteSquareVideo;
import com.videogo.openapi.EZSquareChannel;
import com.videogo.openapi.EZSquareVideo;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.resp.AlarmInfo;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.openapi.bean.resp.SquareColumnInfo;
import com.videogo.openapi.bean.resp.SquareVideoInfo;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.remoteplayback.RemoteFileInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 内部的数据结构转对外的数据结构
 */
public class EZOpenSDKConvertUtil {

	/**
	 * Only start and stop times are copied.
	 */
	public static void convertEZDeviceRecordFile2RemoteFileInfo(RemoteFileInfo destInfo, EZDeviceRecordFile srcInfo){
		destInfo.setStartTime(srcInfo.getStartTime());
		destInfo.setStopTime(srcInfo.getStopTime());
	}
	
	public static void convertCameraInfo2EZCameraInfo(EZCameraInfo destInfo, CameraInfo srcInfo){
		if(destInfo != null && srcInfo != null){
			destInfo.setCameraId(srcInfo.getCameraId());
			destInfo.setCameraName(srcInfo.getCameraName());
			// The internal camera number becomes the public channel number.
			destInfo.setChannelNo(srcInfo.getCameraNo());
			destInfo.setDeviceId(srcInfo.getDeviceId());
			destInfo.setDeviceSerial(srcInfo.getDeviceSerial());
			destInfo.setEncryptStatus(srcInfo.getIsEncrypt());
			destInfo.setOnlineStatus(srcInfo.getStatus());
			destInfo.setPicUrl(srcInfo.getPicUrl());
			destInfo.setShareStatus(srcInfo.getIsShared());
		}
	}
	
	/**
	 * The only instance method here; it copies neither the channel number nor the device serial
	 * back.
	 */
	public void convertEZCameraInfo2CameraInfo(CameraInfo destInfo, EZCameraInfo srcInfo){
		if(destInfo != null && srcInfo != null){
			destInfo.setCameraId(srcInfo.getCameraId());
			destInfo.setCameraName(srcInfo.getCameraName());
			destInfo.setDeviceId(srcInfo.getDeviceId());
			destInfo.setIsEncrypt(srcInfo.getEncryptStatus());
			destInfo.setStatus(srcInfo.getOnlineStatus());
			destInfo.setPicUrl(srcInfo.getPicUrl());
			destInfo.setIsShared(srcInfo.getShareStatus());
		}
	}
	
	public static void convertDeviceInfoEx2EZDeviceInfo(EZDeviceInfo destInfo, DeviceInfoEx srcInfo) {
		if (destInfo != null && srcInfo != null) {
			// The public serial is filled from the internal device ID.
			destInfo.setDeviceSerial(srcInfo.getDeviceID());
			destInfo.setSupportDefence(srcInfo.isDefenceOn());
			// Integer flags become true only on exactly 1, so 0, 2 or any other value yields
			// false; defence support takes isDefenceOn's boolean unchanged.
			destInfo.setSupportDefencePlan(srcInfo.getDefencePlanEnable() == 1);
			destInfo.setSupportPTZ(srcInfo.getSupportPtz() == 1);
			destInfo.setSupportTalk(srcInfo.getSupportTalk() == 1);
			destInfo.setSupportUpgrade(srcInfo.getSupportUpgrade() == 1);
			destInfo.setSupportZoom(srcInfo.getSupportPtzZoom() == 1);
		}
	}
	
	public static void convert_ST_FINDFILE_V17_to_EZDeviceFile(EZDeviceRecordFile ezFile, ST_FINDFILE_V17 data){
		ezFile.setStartTime(Utils.convert16Calender(data.szStartTime));
		ezFile.setStopTime(Utils.convert16Calender(data.szStopTime));
	}
	
	public static void convertCameraInfoEx2EZCameraInfo(EZCameraInfo destInfo, CameraInfoEx srcInfo) {
		if (destInfo != null && srcInfo != null) {
			destInfo.setCameraId(srcInfo.getCameraID());
			destInfo.setCameraName(srcInfo.getCameraName());
			destInfo.setChannelNo(srcInfo.getChannelNo());
			destInfo.setDeviceId(srcInfo.getDeviceID());
			// The online boolean becomes 1 or 0 for the public status field.
			destInfo.setOnlineStatus(srcInfo.isOnline() ? 1 : 0);
			destInfo.setShareStatus(srcInfo.getIsShared());
		}
	}
	
	public static void convertAlarmInfo2EZAlarmInfo(EZAlarmInfo dest, AlarmInfo src) {
		if (dest != null && src != null) {
			dest.setAlarmId(src.getAlarmId());
			dest.setAlarmName(src.getAlarmName());
			dest.setChannelNo(src.getChannelNo());
			dest.setAlarmType(src.getAlarmType());
			dest.setAlarmPicUrl(src.getAlarmPicUrl());
			dest.setAlarmStartTime(src.getAlarmStart());
			// The read flag becomes 1 or 0 in the same way.
			dest.setIsRead(src.isRead() ? 1 : 0);
			dest.setAlarmIsEncyption(src.getAlarmEncryption());
			dest.setCheckSum(src.getCheckSum());
			dest.setDeviceSerial(src.getDeviceSerial());
			// Pre and delay times are fixed at 5 and 40 whatever the source alarm holds.
			dest.setPreTime(5);
			dest.setDelayTime(40);
		}
	}	
	
	public static void convertEZCloudFile2CloudFileEx(CloudFileEx dest, EZCloudRecordFile src){
		// A new formatter per call, using the default time zone. The pattern gives a 14-character
		// string, which convertCloudFileEx2EZCloudFile hands back to convert14Calender on the way
		// in.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String startTime = sdf.format(src.getStartTime().getTime());
		String stopTime = sdf.format(src.getStopTime().getTime());
		dest.setCoverPic(src.getCoverPic());
		dest.setDownloadPath(src.getDownloadPath());
		dest.setFileId(src.getFileId());
		// The public encryption field maps to the internal key checksum, and the reverse converter
		// maps it back.
		dest.setKeyChecksum(src.getEncryption());
		dest.setStartTime(startTime);
		dest.setStopTime(stopTime);
	}
	
	public static void convertCloudFileEx2EZCloudFile(EZCloudRecordFile dest, CloudFileEx src){
		dest.setCoverPic(src.getCoverPic());
		dest.setDownloadPath(src.getDownloadPath());
		dest.setFileId(src.getFileId());
		dest.setEncryption(src.getKeyChecksum());
		// Parses the 14-character start and stop strings back into time objects for the public
		// record.
		dest.setStartTime(Utils.convert14Calender(src.getStartTime()));
		dest.setStopTime(Utils.convert14Calender(src.getStopTime()));
	}


	public static void convertSquareColumnInfo2EZSquareChannel(
			EZSquareChannel squareChannel, SquareColumnInfo columnInfo) {
		if (squareChannel != null && columnInfo != null) {
			// Integer.parseInt throws NumberFormatException on a null or non-numeric level or
			// code; unlike the coordinates below, nothing catches it, so the exception reaches the
			// caller before any field is set.
			int channelLevel = Integer.parseInt(columnInfo.getChannelLevel());
			int channelId=Integer.parseInt(columnInfo.getChannelCode());
			squareChannel.setChannelLevel(channelLevel);
			squareChannel.setChannelId(channelId);
			squareChannel.setChannelName(columnInfo.getChannelName());
		}
	}
	

	public static void convertSquareVideoInfo2EZSquareVideo(EZSquareVideo squareVideo, SquareVideoInfo videoInfo) {
		if(squareVideo !=null && videoInfo !=null){
			// A missing or malformed latitude or longitude leaves the value at 0; the exception
			// (NumberFormatException, or NullPointerException for null) is only printed.
			double squareLatitude = 0;
			try {
				squareLatitude = Double.parseDouble(videoInfo.getLatitude());
			} catch (Exception e) {
				e.printStackTrace();
			}
			double squareLongitude = 0;
			try {
				squareLongitude = Double.parseDouble(videoInfo.getLongitude());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The favorite count is parsed without a guard, so bad input throws before any setter
			// runs.
			int favCount = Integer.parseInt(videoInfo.getFavoriteCount());
			squareVideo.setSquareId(videoInfo.getSquareId());
			squareVideo.setSquareTitle(videoInfo.getTitle());
			squareVideo.setSquarePlayUrl(videoInfo.getPlayUrl());
			squareVideo.setSquareCoverUrl(videoInfo.getCoverUrl());
			squareVideo.setSquareAddress(videoInfo.getAddress());
			squareVideo.setSquareLatitude(squareLatitude);
			squareVideo.setSquareLongitude(squareLongitude);
			squareVideo.setSquareLikeCount(videoInfo.getLikeCount());
			squareVideo.setSquareFavoriteCount(favCount);
			squareVideo.setSquareCommentCount(videoInfo.getCommentCount());
			squareVideo.setSquareViewedCount(videoInfo.getViewedCount());
		}
	}
	
	public static void convertSquareVideoInfo2EZFavoriteSquareVideo(EZFavoriteSquareVideo favSquareVideo, SquareVideoInfo videoInfo) {
		if(favSquareVideo !=null && videoInfo !=null){
			// Coordinates fall back to 0 on a parse failure, as in
			// convertSquareVideoInfo2EZSquareVideo.
			double squareLatitude = 0;
			try {
				squareLatitude = Double.parseDouble(videoInfo.getLatitude());
			} catch (Exception e) {
				e.printStackTrace();
			}
			double squareLongitude = 0;
			try {
				squareLongitude = Double.parseDouble(videoInfo.getLongitude());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Unguarded, so a bad favorite count throws before the destination is touched.
			int favCount = Integer.parseInt(videoInfo.getFavoriteCount());
			Date favoriteTime =null;
			
			
			favSquareVideo.setSquareId(videoInfo.getSquareId());
			favSquareVideo.setSquareTitle(videoInfo.getTitle());
			favSquareVideo.setSquarePlayUrl(videoInfo.getPlayUrl());
			favSquareVideo.setSquareCoverUrl(videoInfo.getCoverUrl());
			favSquareVideo.setSquareAddress(videoInfo.getAddress());
			favSquareVideo.setSquareLatitude(squareLatitude);
			favSquareVideo.setSquareLongitude(squareLongitude);
			favSquareVideo.setSquareLikeCount(videoInfo.getLikeCount());
			favSquareVideo.setSquareFavoriteCount(favCount);
			favSquareVideo.setSquareCommentCount(videoInfo.getCommentCount());
			favSquareVideo.setSquareViewedCount(videoInfo.getViewedCount());	
			// The favorite ID is the only field beyond those copied by the plain square-video
			// converter.
			favSquareVideo.setFavoriteId(videoInfo.getFavoriteId());
			favSquareVideo.setFavoriteTime(favoriteTime);
		}
	}
	

}

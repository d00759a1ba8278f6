/*
 * Resolves a camera ID to camera or device info by running the lookup on a new thread and blocking
 * the caller until that thread signals it is done. The worker normalizes the ID with
 * Utils.getCameraId and checks CameraManager's added cameras. On a miss it calls
 * CameraMgtCtrl.getCameraDetail and checks again; the device variant then asks DeviceManager for
 * the camera's device. The result comes back through an array slot, and a finished flag is set
 * under a lock that the caller waits on.
 */
package com.videogo.util;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZOpenSDKUtils {
    private static final String TAG="EZOpenSDKUtils";
	/**
	 * 根据摄像头id获取摄像头信息
	 */
	public static EZCameraInfo getEZCameraInfoFromCameraId(String cameraId){
		// Blocks the calling thread until the worker lookup finishes; a null result gives null.
		CameraInfoEx cameraInfoEx= getCameraInfoExFromCameraId(cameraId);
		if(cameraInfoEx != null){
			EZCameraInfo ezCameraInfo = new EZCameraInfo();
			EZOpenSDKConvertUtil.convertCameraInfoEx2EZCameraInfo(ezCameraInfo, cameraInfoEx);
			return ezCameraInfo;
		}else{
			return null;
		}
	}
	
	public static EZDeviceInfo getEZDeviceInfoFromCameraId(String cameraId){
		// Same blocking lookup, then only device capability fields are converted.
		DeviceInfoEx deviceInfoEx= getDeviceInfoExFromCameraId(cameraId);
		if(deviceInfoEx != null){
			EZDeviceInfo ezDeviceInfo = new EZDeviceInfo();
			EZOpenSDKConvertUtil.convertDeviceInfoEx2EZDeviceInfo(ezDeviceInfo, deviceInfoEx);
			return ezDeviceInfo;
		}else{
			return null;
		}      
	}
	
	public static CameraInfoEx getCameraInfoExFromCameraId(final String cameraId){
	    final Object lock=new Object();
	    // Arrays let the anonymous Runnable write the result and the done flag, since captured
	    // locals must be final.
	    final CameraInfoEx[] cameraInfoResult=new CameraInfoEx[1];
	    // 标记子线程是否已完成，防止通知早于等待而丢失
	    final boolean[] finished=new boolean[1];
        Runnable run=new Runnable() {
            @Override
            public void run() {
                try {
                final String camId=Utils.getCameraId(cameraId);
                CameraInfoEx cameraInfo= CameraManager.getInstance().getAddedCameraById(camId);
                if(cameraInfo==null){
                    try {
                        // On a miss the camera is looked up again after the detail request; a
                        // BaseException leaves the result null.
                        CameraMgtCtrl.getCameraDetail(camId);
                        cameraInfo= CameraManager.getInstance().getAddedCameraById(camId);
                        LogUtil.infoLog(TAG,"getCameraInfoExFromCameraId:  get value:"+cameraInfo);
                    }catch  (BaseException e){
                    	e.printStackTrace();
                    	LogUtil.infoLog(TAG,"getCameraInfoExFromCameraId:  got exception!");
                    	cameraInfo =null;
                    }
                }
                cameraInfoResult[0]=cameraInfo;
                LogUtil.infoLog(TAG,"getCameraInfoExFromCameraId:  in thread get value:"+cameraInfo);
                } finally {
                // Set in finally so a runtime exception in the lookup still releases the waiting
                // caller.
                synchronized (lock) {
                    finished[0]=true;
                    lock.notifyAll();
                }
                }
            };
        };
        Thread t=new Thread(run);
        t.start();
        synchronized (lock) {
            try {
                // The loop handles a notify that arrives before the caller reaches wait, and
                // spurious wakeups; the flag is read only while holding the lock.
                while (!finished[0]) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtil.infoLog(TAG,"getCameraInfoExFromCameraId:  return value:"+cameraInfoResult[0]);
        return cameraInfoResult[0];
	}
	
	public static DeviceInfoEx getDeviceInfoExFromCameraId(final String cameraId){
	  final Object lock=new Object();
      // Only index 0 is written or read.
      final DeviceInfoEx[] deviceInfoResult=new DeviceInfoEx[2];
      // 标记子线程是否已完成，防止通知早于等待而丢失
      final boolean[] finished=new boolean[1];
	  Runnable run=new Runnable(){
	      @Override
	      public void run() {
	          try {
	          final String camId=Utils.getCameraId(cameraId);
	          // The device step needs the camera first, since the device ID comes from the camera
	          // record.
	          CameraInfoEx cameraInfo= CameraManager.getInstance().getAddedCameraById(camId);
	          if(cameraInfo==null){
	              try {
	                  CameraMgtCtrl.getCameraDetail(camId);
	                  cameraInfo= CameraManager.getInstance().getAddedCameraById(camId);
	                  LogUtil.infoLog(TAG,"getCameraInfoExFromCameraId:  in thread got cameraINfoEx:"+cameraInfo);
	              }catch  (BaseException e){
	                  e.printStackTrace();
	                  LogUtil.infoLog(TAG,"getCameraInfoExFromCameraId:  got exception!");
	                  cameraInfo=null;
	              }
	          }
	          LogUtil.infoLog(TAG,"getDeviceInfoExFromCameraId:  got cameraInfoEx:"+cameraInfo);
	          DeviceInfoEx deviceInfo=null;
	          if(cameraInfo!=null){
	              try {
	                  // An unknown device ID throws InnerException, leaving deviceInfo null.
	                  deviceInfo= DeviceManager.getInstance().getDeviceInfoExById(cameraInfo.getDeviceID());
	                  LogUtil.infoLog(TAG,"getDeviceInfoExFromCameraId:  got deviceInfoEx:"+deviceInfo);
	              } catch (InnerException e) {
	                  e.printStackTrace();
	                  LogUtil.infoLog(TAG,"getDeviceInfoExFromCameraId:  got exception:"+deviceInfo);
	              }
	          }else{
	             deviceInfo=null;
	             LogUtil.infoLog(TAG,"getDeviceInfoExFromCameraId:  deviceInfoEx null:");
	          }
	          deviceInfoResult[0]=deviceInfo;
	          LogUtil.infoLog(TAG,"getDeviceInfoExFromCameraId: return deviceInfoEx :"+deviceInfo);
	          } finally {
	          synchronized (lock) {
	              // Signalled in finally, as in the camera variant, so the caller never waits on a
	              // worker that threw.
	              finished[0]=true;
	              lock.notifyAll();
	          }
	          }
	      }
	  };
      Thread t=new Thread(run);
      t.start();
      synchronized (lock) {
          try {
              // Same guarded wait as getCameraInfoExFromCameraId; an interrupt returns early with
              // whatever the slot holds then.
              while (!finished[0]) {
                  lock.wait();
              }
          } catch (InterruptedException e) {
              e.printStackTrace();
          }
      }
      LogUtil.infoLog(TAG,"getDeviceInfoExFromCameraId: return deviceInfoEx :"+deviceInfoResult[0]);
		return deviceInfoResult[0];
	}
	
}

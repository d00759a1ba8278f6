/*
 * Holds the fields of one cloud recording file, each tagged with a @Serializable name such as
 * file_id for fileId or dev_serial for serial; that annotation name, not the Java field name, is
 * the string attached to each field. The accessors are plain field reads and writes. copy builds a
 * new instance that carries over only some of the fields.
 */
package com.videogo.remoteplayback;

import com.videogo.openapi.annotation.Serializable;

public class CloudFileEx {
    /**
     * fileName is an int despite its name, so whatever fills it must supply an integer value.
     */
    @Serializable(name = "file_name")
    private int fileName;
    /**
     * Kept as a String, unlike the int fileSize in RemoteFileInfo.
     */
    @Serializable(name = "file_size")
    private String fileSize;
    @Serializable(name = "locked")
    private int locked;
    @Serializable(name = "create_time")
    private String createTime;
    /**
     * videoLong, coverPic and downloadPath keep their camelCase Java spelling in the annotation,
     * unlike the snake_case names around them.
     */
    @Serializable(name = "videoLong")
    private long videoLong;
    @Serializable(name = "coverPic")
    private String coverPic;
    @Serializable(name = "downloadPath")
    private String downloadPath;
    @Serializable(name = "type")
    private int type;

    /**
     * The fields from here down are the eleven that copy carries over.
     */
    @Serializable(name = "file_id")
    private String fileId;// file id
    @Serializable(name = "dev_serial")
    private String serial;// device serial
    @Serializable(name = "channel_no")
    private int channelNo;// channel no
    @Serializable(name = "file_type")
    private int fileType;// file type
    @Serializable(name = "crypt")
    private int crypt;// whether crypted;
    /**
     * Start and stop times are held as Strings here, while RemoteFileInfo and RemotePlayBackFile
     * hold Calendar values; this class does no conversion between them.
     */
    @Serializable(name = "start_time")
    private String startTime;// start time
    @Serializable(name = "stop_time")
    private String stopTime;// stoptime
    @Serializable(name = "owner_id")
    private String ownerId;// ownerId
    @Serializable(name = "file_index")
    private String fileIndex;// file index
    @Serializable(name = "cloud_type")
    private int cloudType;// cloud_type
    @Serializable(name = "key_checksum")
    private String keyChecksum;

    public int getFileName() {
        return fileName;
    }

    public void setFileName(int fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getVideoLong() {
        return videoLong;
    }

    public void setVideoLong(long videoLong) {
        this.videoLong = videoLong;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getCrypt() {
        return crypt;
    }

    public void setCrypt(int crypt) {
        this.crypt = crypt;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getFileIndex() {
        return fileIndex;
    }

    public void setFileIndex(String fileIndex) {
        this.fileIndex = fileIndex;
    }

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public String getKeyChecksum() {
        return keyChecksum;
    }

    public void setKeyChecksum(String keyChecksum) {
        this.keyChecksum = keyChecksum;
    }

    /**
     * Returns a new object with the eleven fields from fileId to keyChecksum copied; fileName,
     * fileSize, locked, createTime, videoLong, coverPic, downloadPath and type stay at 0 or null.
     * Example: copying an object with locked 1 and a coverPic gives a copy with locked 0 and
     * coverPic null.
     */
    public CloudFileEx copy() {
        CloudFileEx cloudFile = new CloudFileEx();
        cloudFile.setFileId(getFileId());
        cloudFile.setSerial(getSerial());
        cloudFile.setChannelNo(getChannelNo());
        cloudFile.setFileType(getFileType());
        cloudFile.setCrypt(getCrypt());
        cloudFile.setStartTime(getStartTime());
        cloudFile.setStopTime(getStopTime());
        cloudFile.setFileIndex(getFileIndex());
        cloudFile.setOwnerId(getOwnerId());
        cloudFile.setCloudType(getCloudType());
        cloudFile.setKeyChecksum(getKeyChecksum());

        return cloudFile;
    }
}

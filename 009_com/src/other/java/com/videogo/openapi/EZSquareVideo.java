package com.videogo.openapi;

/**
 * @ClassName: EZSquareVideo
 * @Description: 广场频道中的视频对象
 */
public class EZSquareVideo {
    /**视频id*/
    private String squareId;
    /**视频标题*/
    private String squareTitle;
    /**视频播放url*/
    private String squarePlayUrl;
    /**视频封面url*/
    private String squareCoverUrl;
    /**视频地址*/
    private String squareAddress;
    /**视频纬度*/
    private double squareLatitude;
    /**视频经度*/
    private double squareLongitude;
    /**视频点赞数*/
    private int squareLikeCount;
    /**视频收藏数*/
    private int squareFavoriteCount;
    /**视频评论数*/
    private int squareCommentCount;
    /**视频查看数*/
    private int squareViewedCount;

    /**
     * Fields start as null strings and zero numbers until the setters run. No setter checks its
     * value, so a caller gets back exactly what was stored.
     */
    public EZSquareVideo(){

    }

    /**
     * 获取视频id
     *
     * @return 视频id
     */
    public String getSquareId() {
        return squareId;
    }

    /**
     * 设置视频id
     *
     * @param squareId
     * @return void
     */
    public void setSquareId(String squareId) {
        // The video id is a String, unlike the int channelId in EZSquareChannel, so ids from the
        // two classes cannot be compared directly.
        this.squareId = squareId;
    }

    /**
     * 获取视频标题
     *
     * @return 视频标题
     */
    public String getSquareTitle() {
        return squareTitle;
    }

    /**
     * 设置视频标题
     *
     * @param squareTitle
     * @return void
     */
    public void setSquareTitle(String squareTitle) {
        this.squareTitle = squareTitle;
    }

    /**
     * 获取视频播放url
     *
     * @return 视频播放url
     */
    public String getSquarePlayUrl() {
        return squarePlayUrl;
    }

    /**
     * 设置视频播放url
     *
     * @param squarePlayUrl
     * @return void
     */
    public void setSquarePlayUrl(String squarePlayUrl) {
        this.squarePlayUrl = squarePlayUrl;
    }

    /**
     * 获取视频封面url
     */
    public String getSquareCoverUrl() {
        // Returns null when no cover url has been set.
        return squareCoverUrl;
    }

    /**
     * 设置视频封面url
     *
     * @param squareCoverUrl
     * @return void
     */
    public void setSquareCoverUrl(String squareCoverUrl) {
        this.squareCoverUrl = squareCoverUrl;
    }

    /**
     * 获取视频地址
     *
     * @return 视频地址
     */
    public String getSquareAddress() {
        return squareAddress;
    }

    /**
     * 设置视频地址
     *
     * @param squareAddress
     * @return void
     */
    public void setSquareAddress(String squareAddress) {
        this.squareAddress = squareAddress;
    }

    /**
     * 获取视频纬度
     *
     * @return 视频纬度
     */
    public double getSquareLatitude() {
        return squareLatitude;
    }

    /**
     * 设置视频纬度
     *
     * @param squareLatitude
     * @return void
     */
    public void setSquareLatitude(double squareLatitude) {
        // Any double is accepted, including values outside the normal latitude range. An unset
        // latitude stays 0.0, which cannot be told apart from a real coordinate of zero.
        this.squareLatitude = squareLatitude;
    }

    /**
     * 获取视频经度
     *
     * @return 视频经度
     */
    public double getSquareLongitude() {
        return squareLongitude;
    }

    /**
     * 设置视频经度
     *
     * @param squareLongitude
     * @return void
     */
    public void setSquareLongitude(double squareLongitude) {
        // Same as latitude: no range check, and the 0.0 default is ambiguous with a real zero
        // longitude.
        this.squareLongitude = squareLongitude;
    }

    /**
     * 获取视频点赞数
     *
     * @return 视频点赞数
     */
    public int getSquareLikeCount() {
        return squareLikeCount;
    }

    /**
     * 设置视频点赞数
     *
     * @param squareLikeCount
     * @return void
     */
    public void setSquareLikeCount(int squareLikeCount) {
        // Counts are plain ints with no lower bound, so a negative value is stored as given.
        this.squareLikeCount = squareLikeCount;
    }

    /**
     *获取视频收藏数
     *
     * @return 视频收藏数
     */
    public int getSquareFavoriteCount() {
        return squareFavoriteCount;
    }

    /**
     * 设置视频收藏数
     *
     * @param squareFavoriteCount
     * @return void
     */
    public void setSquareFavoriteCount(int squareFavoriteCount) {
        this.squareFavoriteCount = squareFavoriteCount;
    }

    /**
     * 获取视频评论数
     *
     * @return 视频评论数
     */
    public int getSquareCommentCount() {
        return squareCommentCount;
    }

    /**
     * 设置视频评论数
     *
     * @param squareCommentCount
     * @return void
     */
    public void setSquareCommentCount(int squareCommentCount) {
        this.squareCommentCount = squareCommentCount;
    }

    /**
     * 获取视频查看数
     *
     * @return 视频查看数
     */
    public int getSquareViewedCount() {
        return squareViewedCount;
    }

    /**
     * 设置视频查看数
     *
     * @param squareViewedCount
     * @return void
     */
    public void setSquareViewedCount(int squareViewedCount) {
        this.squareViewedCount = squareViewedCount;
    }
}

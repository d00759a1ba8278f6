package com.videogo.camera;

/**
 * A camera of the older camera list, as the older players' stop calls name it; they read nothing
 * of it.
 */
public class CameraInfo {
}

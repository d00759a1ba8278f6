/*
 * STAND-IN: libStunClientSDK, the native half of com.dalsabex.stunclient.StunClient. There is no
 * STUN server to ask here, so it reports the NAT type as not found and no outside address.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_dalsabex_stunclient_StunClient_stunInit(JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_stunclient_StunClient_stunFinit(JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_dalsabex_stunclient_StunClient_stunGetNATType(JNIEnv *env, jobject self,
        jstring server, jstring port, jshort localPort, jstring innerIp, jshort innerPort) {
    return -1; /* GET_MAT_TYPE_FAIL */
}

JNIEXPORT jstring JNICALL Java_com_dalsabex_stunclient_StunClient_stunGetNATIP(JNIEnv *env, jobject self) {
    return NULL;
}

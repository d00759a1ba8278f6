/*
 * STAND-IN: libstreamconvert, the native half of com.dalsabex.streamconvert.StreamConvert. A
 * converter keeps the stream header it was created with; Start opens the output file and writes
 * the header, InputData appends each packet as given, Stop closes the file and Release frees the
 * handle. No container is rewritten: the file holds the stream as it came.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_HANDLES 16

typedef struct {
    int used;
    unsigned char *header;
    int headerLen;
    FILE *out;
} Converter;

static Converter g_conv[MAX_HANDLES];

static Converter *get(jint h) {
    return (h >= 0 && h < MAX_HANDLES && g_conv[h].used) ? &g_conv[h] : NULL;
}

JNIEXPORT jint JNICALL Java_com_dalsabex_streamconvert_StreamConvert_Create(JNIEnv *env, jobject self,
        jbyteArray header, jint headerLen, jint dataType) {
    if (header == NULL || headerLen <= 0 || headerLen > (*env)->GetArrayLength(env, header)) {
        return -1;
    }
    for (int h = 0; h < MAX_HANDLES; h++) {
        if (!g_conv[h].used) {
            g_conv[h].header = malloc(headerLen);
            (*env)->GetByteArrayRegion(env, header, 0, headerLen, (jbyte *) g_conv[h].header);
            g_conv[h].headerLen = headerLen;
            g_conv[h].out = NULL;
            g_conv[h].used = 1;
            return h;
        }
    }
    return -1;
}

static jboolean open_out(JNIEnv *env, Converter *c, jstring outFile) {
    if (outFile == NULL) {
        return JNI_FALSE;
    }
    const char *path = (*env)->GetStringUTFChars(env, outFile, NULL);
    c->out = fopen(path, "wb");
    (*env)->ReleaseStringUTFChars(env, outFile, path);
    if (c->out == NULL) {
        return JNI_FALSE;
    }
    fwrite(c->header, 1, c->headerLen, c->out);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_streamconvert_StreamConvert_Start(JNIEnv *env, jobject self,
        jint h, jstring source, jstring outFile) {
    Converter *c = get(h);
    return c != NULL && c->out == NULL ? open_out(env, c, outFile) : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_streamconvert_StreamConvert_InputData(JNIEnv *env, jobject self,
        jint h, jint dataType, jbyteArray data, jint size) {
    Converter *c = get(h);
    if (c == NULL || c->out == NULL || data == NULL || size < 0 || size > (*env)->GetArrayLength(env, data)) {
        return JNI_FALSE;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    size_t written = fwrite(bytes, 1, size, c->out);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return written == (size_t) size ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_streamconvert_StreamConvert_Stop(JNIEnv *env, jobject self, jint h) {
    Converter *c = get(h);
    if (c == NULL || c->out == NULL) {
        return JNI_FALSE;
    }
    fclose(c->out);
    c->out = NULL;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_streamconvert_StreamConvert_Release(JNIEnv *env, jobject self, jint h) {
    Converter *c = get(h);
    if (c == NULL) {
        return JNI_FALSE;
    }
    if (c->out != NULL) {
        fclose(c->out);
    }
    free(c->header);
    memset(c, 0, sizeof(*c));
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_streamconvert_StreamConvert_SetSecretKey(JNIEnv *env, jobject self,
        jint h, jint type, jbyteArray key, jint bits) {
    return get(h) != NULL ? JNI_TRUE : JNI_FALSE;
}

/* Closes the current file and goes on in a new one. */
JNIEXPORT jboolean JNICALL Java_com_dalsabex_streamconvert_StreamConvert_ManualSwitch(JNIEnv *env, jobject self,
        jint h, jstring outFile) {
    Converter *c = get(h);
    if (c == NULL) {
        return JNI_FALSE;
    }
    if (c->out != NULL) {
        fclose(c->out);
        c->out = NULL;
    }
    return open_out(env, c, outFile);
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_streamconvert_StreamConvert_SetAudioDecParam(JNIEnv *env, jobject self,
        jint h, jobject param) {
    return get(h) != NULL ? JNI_TRUE : JNI_FALSE;
}

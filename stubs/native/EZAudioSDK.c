/*
 * STAND-IN: libEZAudioSDK, the native half of com.velsarix.audio.AudioCodec, with only the
 * entry points the engine's talk path calls. It codes G.711 A-law (type 1) and u-law (type 2)
 * for real, 16-bit little-endian mono PCM against one byte a sample; every other type passes
 * the PCM through unchanged. PreAudioData keeps the PCM and EncodeAudioData encodes it.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define PORTS 16

typedef struct {
    int used;
    int encType;
    int decType;
    unsigned char *pcm;
    int pcmLen;
} Port;

static Port ports[PORTS];

static Port *port(int n) {
    return n >= 0 && n < PORTS && ports[n].used ? &ports[n] : NULL;
}

static unsigned char alaw_encode(short pcm) {
    int sign = pcm >= 0 ? 0x80 : 0;
    int mag = pcm >= 0 ? pcm : -pcm - 1;
    int exp, mant;
    if (mag > 0x7FFF) mag = 0x7FFF;
    if (mag < 256) {
        exp = 0;
        mant = (mag >> 4) & 0x0F;
    } else {
        exp = 7;
        while (exp > 1 && !(mag & (0x4000 >> (7 - exp)))) exp--;
        mant = (mag >> (exp + 3)) & 0x0F;
    }
    return (unsigned char) ((sign | (exp << 4) | mant) ^ 0x55);
}

static short alaw_decode(unsigned char a) {
    int v = a ^ 0x55;
    int exp = (v >> 4) & 0x07;
    int mant = v & 0x0F;
    int mag = exp == 0 ? (mant << 4) + 8 : ((mant << 4) + 0x108) << (exp - 1);
    return (short) ((v & 0x80) ? mag : -mag);
}

static unsigned char ulaw_encode(short pcm) {
    int sign = pcm < 0 ? 0x80 : 0;
    int mag = pcm < 0 ? -(int) pcm : pcm;
    int exp = 7, mant;
    if (mag > 32635) mag = 32635;
    mag += 0x84;
    while (exp > 0 && !(mag & (0x4000 >> (7 - exp)))) exp--;
    mant = (mag >> (exp + 3)) & 0x0F;
    return (unsigned char) ~(sign | (exp << 4) | mant);
}

static short ulaw_decode(unsigned char u) {
    int v = ~u & 0xFF;
    int exp = (v >> 4) & 0x07;
    int mag = ((((v & 0x0F) << 3) + 0x84) << exp) - 0x84;
    return (short) ((v & 0x80) ? -mag : mag);
}

/* in: PCM bytes; out gets the coded bytes; returns their count. */
static int encode(int type, const unsigned char *in, int len, unsigned char *out, int cap) {
    int i, n;
    if (type != 1 && type != 2) {
        n = len < cap ? len : cap;
        memcpy(out, in, n);
        return n;
    }
    n = len / 2 < cap ? len / 2 : cap;
    for (i = 0; i < n; i++) {
        short s = (short) (in[2 * i] | (in[2 * i + 1] << 8));
        out[i] = type == 1 ? alaw_encode(s) : ulaw_encode(s);
    }
    return n;
}

static int decode(int type, const unsigned char *in, int len, unsigned char *out, int cap) {
    int i, n;
    if (type != 1 && type != 2) {
        n = len < cap ? len : cap;
        memcpy(out, in, n);
        return n;
    }
    n = len < cap / 2 ? len : cap / 2;
    for (i = 0; i < n; i++) {
        short s = type == 1 ? alaw_decode(in[i]) : ulaw_decode(in[i]);
        out[2 * i] = (unsigned char) (s & 0xFF);
        out[2 * i + 1] = (unsigned char) ((s >> 8) & 0xFF);
    }
    return 2 * n;
}

JNIEXPORT jint JNICALL Java_com_velsarix_audio_AudioCodec_GetPort(JNIEnv *env, jobject self) {
    int i;
    for (i = 0; i < PORTS; i++) {
        if (!ports[i].used) {
            memset(&ports[i], 0, sizeof(Port));
            ports[i].used = 1;
            ports[i].encType = ports[i].decType = -1;
            return i;
        }
    }
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velsarix_audio_AudioCodec_FreePort(JNIEnv *env, jobject self, jint n) {
    Port *p = port(n);
    if (p == NULL) return -1;
    free(p->pcm);
    memset(p, 0, sizeof(Port));
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velsarix_audio_AudioCodec_OpenAudioDecoder(JNIEnv *env, jobject self, jint n, jint type) {
    Port *p = port(n);
    if (p == NULL || type < 0 || type > 10) return -1;
    p->decType = type;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velsarix_audio_AudioCodec_OpenAudioEncoder(JNIEnv *env, jobject self, jint n, jint type) {
    Port *p = port(n);
    if (p == NULL || type < 0 || type > 10) return -1;
    p->encType = type;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velsarix_audio_AudioCodec_SetAudioParam(JNIEnv *env, jobject self, jint n, jobject param) {
    return port(n) != NULL && param != NULL ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_velsarix_audio_AudioCodec_PreAudioData(JNIEnv *env, jobject self, jint n, jbyteArray pcm, jint len) {
    Port *p = port(n);
    if (p == NULL || p->encType < 0 || pcm == NULL || len <= 0 || len > (*env)->GetArrayLength(env, pcm)) return -1;
    free(p->pcm);
    p->pcm = malloc(len);
    (*env)->GetByteArrayRegion(env, pcm, 0, len, (jbyte *) p->pcm);
    p->pcmLen = len;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velsarix_audio_AudioCodec_EncodeAudioData(JNIEnv *env, jobject self, jint n, jbyteArray out) {
    Port *p = port(n);
    int cap, written;
    unsigned char *buf;
    if (p == NULL || p->pcm == NULL || out == NULL) return -1;
    cap = (*env)->GetArrayLength(env, out);
    buf = malloc(cap > 0 ? cap : 1);
    written = encode(p->encType, p->pcm, p->pcmLen, buf, cap);
    (*env)->SetByteArrayRegion(env, out, 0, written, (jbyte *) buf);
    free(buf);
    free(p->pcm);
    p->pcm = NULL;
    p->pcmLen = 0;
    return written;
}

JNIEXPORT jint JNICALL Java_com_velsarix_audio_AudioCodec_DecodeAudioData(JNIEnv *env, jobject self, jint n,
        jbyteArray in, jint len, jbyteArray out) {
    Port *p = port(n);
    int cap, written;
    unsigned char *src, *dst;
    if (p == NULL || p->decType < 0 || in == NULL || out == NULL || len < 0 || len > (*env)->GetArrayLength(env, in)) return -1;
    cap = (*env)->GetArrayLength(env, out);
    src = malloc(len > 0 ? len : 1);
    dst = malloc(cap > 0 ? cap : 1);
    (*env)->GetByteArrayRegion(env, in, 0, len, (jbyte *) src);
    written = decode(p->decType, src, len, dst, cap);
    (*env)->SetByteArrayRegion(env, out, 0, written, (jbyte *) dst);
    free(src);
    free(dst);
    return written;
}

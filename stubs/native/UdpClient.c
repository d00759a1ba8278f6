/*
 * STAND-IN: libUdpClient, the native half of com.hikvision.wifi.UdpClient.UdpClient.
 * config() sends the Wi-Fi SSID and key in UDP datagrams to the address and port it is given,
 * round after round until stop() (or a minute) ends it: frontCount lead datagrams (one 0x00 byte)
 * then one data datagram, waitTime ms apart. The data datagram is the SSID's length (one byte),
 * the SSID, the key's length (one byte) and the key.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

static volatile int g_stop;

static void sleep_ms(int ms) {
    struct timespec ts = { ms / 1000, (long) (ms % 1000) * 1000000L };
    nanosleep(&ts, NULL);
}

JNIEXPORT jint JNICALL Java_com_hikvision_wifi_UdpClient_UdpClient_config(JNIEnv *env, jobject self,
        jstring ipAddr, jint port, jstring ssid, jstring key, jint frontCount, jint waitTime) {
    if (ipAddr == NULL || ssid == NULL || key == NULL) {
        return -1;
    }
    const char *ip = (*env)->GetStringUTFChars(env, ipAddr, NULL);
    const char *s = (*env)->GetStringUTFChars(env, ssid, NULL);
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    size_t sl = strlen(s), kl = strlen(k);
    unsigned char data[2 + 255 + 255];
    struct sockaddr_in to;
    memset(&to, 0, sizeof(to));
    to.sin_family = AF_INET;
    to.sin_port = htons((unsigned short) port);
    int ok = sl <= 255 && kl <= 255 && inet_pton(AF_INET, ip, &to.sin_addr) == 1;
    int fd = ok ? socket(AF_INET, SOCK_DGRAM, 0) : -1;
    size_t len = 0;
    if (fd >= 0) {
        data[len++] = (unsigned char) sl;
        memcpy(data + len, s, sl);
        len += sl;
        data[len++] = (unsigned char) kl;
        memcpy(data + len, k, kl);
        len += kl;
    }
    (*env)->ReleaseStringUTFChars(env, ipAddr, ip);
    (*env)->ReleaseStringUTFChars(env, ssid, s);
    (*env)->ReleaseStringUTFChars(env, key, k);
    if (fd < 0) {
        return -1;
    }
    int interval = waitTime > 0 ? waitTime : 1;
    long elapsed = 0;
    unsigned char lead = 0;
    g_stop = 0;
    while (!g_stop && elapsed < 60000) {
        for (int i = 0; i < frontCount && !g_stop; i++) {
            sendto(fd, &lead, 1, 0, (struct sockaddr *) &to, sizeof(to));
            sleep_ms(interval);
            elapsed += interval;
        }
        sendto(fd, data, len, 0, (struct sockaddr *) &to, sizeof(to));
        sleep_ms(interval);
        elapsed += interval;
    }
    close(fd);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_hikvision_wifi_UdpClient_UdpClient_stop(JNIEnv *env, jobject self) {
    g_stop = 1;
    return 0;
}

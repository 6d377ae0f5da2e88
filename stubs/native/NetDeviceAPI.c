/*
 * Stand-in for libNetDeviceAPI.so, the maker's device-side SDK behind
 * com.mobile.common.gpssdkjni.NetDeviceAPI (not to be had): the phone registers with the platform
 * as a video device, streams what it captures, reports GPS and takes talk audio.
 *
 * What it does:
 * - keeps the SDK state: started (NetDevice_StartUp/CleanUp), the register server, the
 *   registration state, the video header;
 * - NetDevice_StartRecord/EndRecord write the frames given meanwhile to the named file
 *   (header "NDREC001" + the ten VideoHeader ints, then per frame: type, size, data);
 * - NetDevice_SetRegistServer opens a TCP link to regServer:port on its own thread (retried every
 *   3 s while the SDK runs). The link speaks one JSON object per line:
 *     device -> platform  {"Cmd":"Register","User":..,"Pwd":..,"DeviceID":..}
 *                         {"Cmd":"VideoHeader","Channel":..,"Width":..,...}
 *                         {"Cmd":"GPS","MsgId":..,"Data":"$GPRMC,..."}
 *                         {"Cmd":"Frame","Channel":..,"Type":..,"Size":n} + n bytes
 *                             (only while the platform has video open; Type 3 is audio)
 *                         {"Cmd":"AudioControl","Channel":..,"Flags":..}   {"Cmd":"EndTalk"}
 *     platform -> device  {"Username":..,"Type":t,"Param":p}: a command, handed as is to
 *                             NetDeviceMainNotify(String) of the NetClient_SetNotifyFunction
 *                             object (Type 0 open video, 4 close video, 1 open talk, 5 close talk)
 *                         {"Cmd":"Audio","Size":n} + n bytes of PCM: talk audio, copied into the
 *                             SetAudioHandle buffer and passed on with SetAudioBuf(n) while talk
 *                             is on (NetClient_audio_control flags != 0).
 * Results: 0 on success, negative on failure.
 */
#include <jni.h>
#include <errno.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/types.h>
#include <time.h>
#include <unistd.h>

#define ERR_NOT_STARTED (-1)
#define ERR_PARAM (-2)
#define ERR_FILE (-3)
#define ERR_CALLBACK (-4)

#define MEDIA_AUDIO 3
#define RETRY_MS 3000
#define LINE_MAX_LEN 8192
#define SEND_TIMEOUT_MS 1000

/* registration states */
#define REG_NONE 0
#define REG_CONNECTING 1
#define REG_REGISTERED 2

typedef struct {
    jint channel_no, stream_no, width, height, frame_rate, mode, is_audio, a_channels,
            bits_per_sample, samples_per_sec;
} Header;

static JavaVM *g_vm;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
/* serialises writes on the link so a frame's line and bytes stay together */
static pthread_mutex_t g_send_lock = PTHREAD_MUTEX_INITIALIZER;

static int g_started;
static int g_reg_state = REG_NONE;
static char g_server[256];
static int g_port;
static char g_user[256], g_pwd[256], g_device_id[256];
/* bumped when the link must end (new server, CleanUp); a link thread runs while it matches */
static int g_link_generation;
static int g_sock = -1;
static int g_video_open;  /* the platform asked for video */
static int g_talk_on;     /* NetClient_audio_control flags */

static Header g_header;
static int g_has_header;

static FILE *g_record;

static jobject g_notify_obj;     /* global ref */
static jmethodID g_notify_mid;
static jobject g_audio_obj;      /* global ref */
static jbyteArray g_audio_buf;   /* global ref */
static jmethodID g_audio_mid;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    g_vm = vm;
    return JNI_VERSION_1_6;
}

/* ------------------------------------------------------------------ helpers */

static void copy_jstring(JNIEnv *env, jstring s, char *dst, size_t cap) {
    const char *c;
    dst[0] = '\0';
    if (s == NULL) {
        return;
    }
    c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c != NULL) {
        strncpy(dst, c, cap - 1);
        dst[cap - 1] = '\0';
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

/* JSON string body of src (quotes, backslashes and control characters escaped). */
static void json_escape(const char *src, char *dst, size_t cap) {
    size_t o = 0;
    for (; *src != '\0' && o + 7 < cap; src++) {
        unsigned char ch = (unsigned char) *src;
        if (ch == '"' || ch == '\\') {
            dst[o++] = '\\';
            dst[o++] = (char) ch;
        } else if (ch == '\r') {
            dst[o++] = '\\';
            dst[o++] = 'r';
        } else if (ch == '\n') {
            dst[o++] = '\\';
            dst[o++] = 'n';
        } else if (ch < 0x20) {
            o += (size_t) snprintf(dst + o, cap - o, "\\u%04x", ch);
        } else {
            dst[o++] = (char) ch;
        }
    }
    dst[o] = '\0';
}

/* Writes everything; gives up when the peer takes nothing for SEND_TIMEOUT_MS. */
static int send_all(int sock, const void *data, size_t len) {
    const char *p = (const char *) data;
    while (len > 0) {
        struct pollfd pfd;
        ssize_t n;
        pfd.fd = sock;
        pfd.events = POLLOUT;
        if (poll(&pfd, 1, SEND_TIMEOUT_MS) <= 0) {
            return -1;
        }
        n = send(sock, p, len, MSG_NOSIGNAL);
        if (n < 0) {
            if (errno == EINTR || errno == EAGAIN) {
                continue;
            }
            return -1;
        }
        p += n;
        len -= (size_t) n;
    }
    return 0;
}

/* Sends a line (and optional bytes after it) on the link if there is one. */
static void link_send(const char *line, const void *data, size_t len) {
    int sock;
    pthread_mutex_lock(&g_send_lock);
    pthread_mutex_lock(&g_lock);
    sock = (g_reg_state == REG_REGISTERED) ? g_sock : -1;
    pthread_mutex_unlock(&g_lock);
    if (sock >= 0) {
        int failed = send_all(sock, line, strlen(line));
        if (failed == 0 && data != NULL && len > 0) {
            failed = send_all(sock, data, len);
        }
        if (failed != 0) {
            /* a half-sent message would break the stream: drop the link, the thread reconnects */
            shutdown(sock, SHUT_RDWR);
        }
    }
    pthread_mutex_unlock(&g_send_lock);
}

static void send_header_locked_copy(void) {
    char line[512];
    Header h;
    pthread_mutex_lock(&g_lock);
    if (!g_has_header) {
        pthread_mutex_unlock(&g_lock);
        return;
    }
    h = g_header;
    pthread_mutex_unlock(&g_lock);
    snprintf(line, sizeof(line),
             "{\"Cmd\":\"VideoHeader\",\"Channel\":%d,\"Stream\":%d,\"Width\":%d,\"Height\":%d,"
             "\"FrameRate\":%d,\"Mode\":%d,\"IsAudio\":%d,\"AChannels\":%d,\"BitsPerSample\":%d,"
             "\"SamplesPerSec\":%d}\n",
             h.channel_no, h.stream_no, h.width, h.height, h.frame_rate, h.mode, h.is_audio,
             h.a_channels, h.bits_per_sample, h.samples_per_sec);
    link_send(line, NULL, 0);
}

static int read_header(JNIEnv *env, jobject hdr, Header *out) {
    jclass cls;
    if (hdr == NULL) {
        return -1;
    }
    cls = (*env)->GetObjectClass(env, hdr);
#define FIELD(name, dst)                                                   \
    do {                                                                   \
        jfieldID f = (*env)->GetFieldID(env, cls, name, "I");              \
        if (f == NULL) {                                                   \
            (*env)->ExceptionClear(env);                                   \
            return -1;                                                     \
        }                                                                  \
        out->dst = (*env)->GetIntField(env, hdr, f);                       \
    } while (0)
    FIELD("ChannelNO", channel_no);
    FIELD("StreamNO", stream_no);
    FIELD("Width", width);
    FIELD("Height", height);
    FIELD("FrameRate", frame_rate);
    FIELD("Mode", mode);
    FIELD("IsAudio", is_audio);
    FIELD("AChannels", a_channels);
    FIELD("BitsPerSample", bits_per_sample);
    FIELD("SamplesPerSec", samples_per_sec);
#undef FIELD
    return 0;
}

static void put_le32(unsigned char *p, uint32_t v) {
    p[0] = (unsigned char) v;
    p[1] = (unsigned char) (v >> 8);
    p[2] = (unsigned char) (v >> 16);
    p[3] = (unsigned char) (v >> 24);
}

static void close_record_locked(void) {
    if (g_record != NULL) {
        fclose(g_record);
        g_record = NULL;
    }
}

static void release_callbacks(JNIEnv *env) {
    pthread_mutex_lock(&g_lock);
    if (g_notify_obj != NULL) {
        (*env)->DeleteGlobalRef(env, g_notify_obj);
        g_notify_obj = NULL;
    }
    g_notify_mid = NULL;
    if (g_audio_obj != NULL) {
        (*env)->DeleteGlobalRef(env, g_audio_obj);
        g_audio_obj = NULL;
    }
    if (g_audio_buf != NULL) {
        (*env)->DeleteGlobalRef(env, g_audio_buf);
        g_audio_buf = NULL;
    }
    g_audio_mid = NULL;
    pthread_mutex_unlock(&g_lock);
}

/* ------------------------------------------------------------------ link thread */

/* Value of "key" in a flat JSON line: number into *num, or string into str. 0 when found. */
static int json_find(const char *line, const char *key, long *num, char *str, size_t cap) {
    char pat[64];
    const char *p;
    snprintf(pat, sizeof(pat), "\"%s\"", key);
    p = strstr(line, pat);
    if (p == NULL) {
        return -1;
    }
    p += strlen(pat);
    while (*p == ' ' || *p == '\t') p++;
    if (*p != ':') {
        return -1;
    }
    p++;
    while (*p == ' ' || *p == '\t') p++;
    if (*p == '"') {
        size_t o = 0;
        p++;
        while (*p != '\0' && *p != '"' && str != NULL && o + 1 < cap) {
            str[o++] = *p++;
        }
        if (str != NULL) str[o] = '\0';
        return str != NULL ? 0 : -1;
    }
    if (num != NULL) {
        char *end;
        long v = strtol(p, &end, 10);
        if (end == p) {
            return -1;
        }
        *num = v;
        return 0;
    }
    return -1;
}

static int still_current(int generation) {
    int cur;
    pthread_mutex_lock(&g_lock);
    cur = (generation == g_link_generation) && g_started;
    pthread_mutex_unlock(&g_lock);
    return cur;
}

/* Hands a platform command to NetDeviceMainNotify. */
static void deliver_command(JNIEnv *env, const char *line) {
    jobject obj = NULL;
    jmethodID mid;
    long type = -1;
    if (json_find(line, "Type", &type, NULL, 0) == 0) {
        pthread_mutex_lock(&g_lock);
        if (type == 4) g_video_open = 0;
        if (type == 5) g_talk_on = 0;
        pthread_mutex_unlock(&g_lock);
        if (type == 0) {
            send_header_locked_copy();
        }
    }
    pthread_mutex_lock(&g_lock);
    if (g_notify_obj != NULL) {
        obj = (*env)->NewLocalRef(env, g_notify_obj);
    }
    mid = g_notify_mid;
    pthread_mutex_unlock(&g_lock);
    if (obj != NULL && mid != NULL) {
        jstring s = (*env)->NewStringUTF(env, line);
        if (s != NULL) {
            (*env)->CallVoidMethod(env, obj, mid, s);
            (*env)->DeleteLocalRef(env, s);
        }
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
    }
    if (obj != NULL) {
        (*env)->DeleteLocalRef(env, obj);
    }
    /* Frames go out once the app has answered the open with its header and asked for a key frame */
    if (type == 0) {
        pthread_mutex_lock(&g_lock);
        g_video_open = 1;
        pthread_mutex_unlock(&g_lock);
    }
}

/* Passes talk audio to the SetAudioHandle object. */
static void deliver_audio(JNIEnv *env, const unsigned char *data, int len) {
    jobject obj = NULL;
    jbyteArray buf = NULL;
    jmethodID mid;
    int on;
    pthread_mutex_lock(&g_lock);
    on = g_talk_on;
    if (g_audio_obj != NULL && g_audio_buf != NULL) {
        obj = (*env)->NewLocalRef(env, g_audio_obj);
        buf = (jbyteArray) (*env)->NewLocalRef(env, g_audio_buf);
    }
    mid = g_audio_mid;
    pthread_mutex_unlock(&g_lock);
    if (on && obj != NULL && buf != NULL && mid != NULL) {
        jsize cap = (*env)->GetArrayLength(env, buf);
        jint n = len < cap ? len : cap;
        (*env)->SetByteArrayRegion(env, buf, 0, n, (const jbyte *) data);
        (*env)->CallVoidMethod(env, obj, mid, n);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
    }
    if (obj != NULL) (*env)->DeleteLocalRef(env, obj);
    if (buf != NULL) (*env)->DeleteLocalRef(env, buf);
}

static int connect_to(const char *host, int port) {
    struct addrinfo hints, *res = NULL, *ai;
    char port_str[16];
    int sock = -1;
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(port_str, sizeof(port_str), "%d", port);
    if (getaddrinfo(host, port_str, &hints, &res) != 0) {
        return -1;
    }
    for (ai = res; ai != NULL; ai = ai->ai_next) {
        sock = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (sock < 0) {
            continue;
        }
        if (connect(sock, ai->ai_addr, ai->ai_addrlen) == 0) {
            break;
        }
        close(sock);
        sock = -1;
    }
    freeaddrinfo(res);
    return sock;
}

static void sleep_ms(int ms) {
    struct timespec ts;
    ts.tv_sec = ms / 1000;
    ts.tv_nsec = (long) (ms % 1000) * 1000000L;
    nanosleep(&ts, NULL);
}

/* Reads from the link until it closes or the link is replaced; returns when done. */
static void serve_link(JNIEnv *env, int sock, int generation) {
    static __thread char buf[LINE_MAX_LEN];
    size_t used = 0;
    long pending_audio = -1; /* bytes of talk audio still to read */
    unsigned char *audio = NULL;
    long audio_got = 0;

    while (still_current(generation)) {
        struct pollfd pfd;
        ssize_t n;
        pfd.fd = sock;
        pfd.events = POLLIN;
        if (poll(&pfd, 1, 200) <= 0) {
            continue;
        }
        if (pending_audio >= 0) {
            n = recv(sock, audio + audio_got, (size_t) (pending_audio - audio_got), 0);
            if (n <= 0) break;
            audio_got += n;
            if (audio_got == pending_audio) {
                deliver_audio(env, audio, (int) pending_audio);
                free(audio);
                audio = NULL;
                pending_audio = -1;
            }
            continue;
        }
        n = recv(sock, buf + used, sizeof(buf) - 1 - used, 0);
        if (n <= 0) break;
        used += (size_t) n;
        buf[used] = '\0';
        for (;;) {
            char *nl = memchr(buf, '\n', used);
            char cmd[32];
            long size;
            size_t line_len;
            if (nl == NULL) {
                if (used == sizeof(buf) - 1) used = 0; /* a line too long is dropped */
                break;
            }
            *nl = '\0';
            line_len = (size_t) (nl - buf);
            if (line_len > 0 && buf[line_len - 1] == '\r') buf[line_len - 1] = '\0';
            if (json_find(buf, "Cmd", NULL, cmd, sizeof(cmd)) == 0 && strcmp(cmd, "Audio") == 0) {
                if (json_find(buf, "Size", &size, NULL, 0) == 0 && size > 0 && size <= 1 << 20) {
                    size_t rest = used - line_len - 1;
                    size_t take = rest < (size_t) size ? rest : (size_t) size;
                    audio = (unsigned char *) malloc((size_t) size);
                    if (audio != NULL) {
                        memcpy(audio, nl + 1, take);
                        audio_got = (long) take;
                        pending_audio = size;
                        memmove(buf, nl + 1 + take, rest - take);
                        used = rest - take;
                        if (audio_got == pending_audio) {
                            deliver_audio(env, audio, (int) pending_audio);
                            free(audio);
                            audio = NULL;
                            pending_audio = -1;
                            continue;
                        }
                        break; /* the rest of the audio comes in the next reads */
                    }
                }
            } else if (buf[0] == '{') {
                deliver_command(env, buf);
            }
            memmove(buf, nl + 1, used - line_len - 1);
            used -= line_len + 1;
        }
    }
    free(audio);
}

static void *link_thread(void *arg) {
    int generation = (int) (intptr_t) arg;
    JNIEnv *env = NULL;
    if (g_vm == NULL || (*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, NULL) != JNI_OK) {
        return NULL;
    }
    while (still_current(generation)) {
        char host[256], user[256], pwd[256], dev[256];
        char line[1200], e_user[300], e_pwd[300], e_dev[300];
        int port, sock;
        pthread_mutex_lock(&g_lock);
        strcpy(host, g_server);
        port = g_port;
        strcpy(user, g_user);
        strcpy(pwd, g_pwd);
        strcpy(dev, g_device_id);
        if (generation == g_link_generation) {
            g_reg_state = REG_CONNECTING;
        }
        pthread_mutex_unlock(&g_lock);

        sock = connect_to(host, port);
        if (sock < 0) {
            sleep_ms(RETRY_MS);
            continue;
        }
        if (!still_current(generation)) {
            close(sock);
            break;
        }
        json_escape(user, e_user, sizeof(e_user));
        json_escape(pwd, e_pwd, sizeof(e_pwd));
        json_escape(dev, e_dev, sizeof(e_dev));
        snprintf(line, sizeof(line), "{\"Cmd\":\"Register\",\"User\":\"%s\",\"Pwd\":\"%s\",\"DeviceID\":\"%s\"}\n",
                 e_user, e_pwd, e_dev);
        if (send_all(sock, line, strlen(line)) != 0) {
            close(sock);
            sleep_ms(RETRY_MS);
            continue;
        }
        pthread_mutex_lock(&g_lock);
        if (generation == g_link_generation) {
            g_sock = sock;
            g_reg_state = REG_REGISTERED;
        }
        pthread_mutex_unlock(&g_lock);
        send_header_locked_copy();

        serve_link(env, sock, generation);

        pthread_mutex_lock(&g_send_lock);
        pthread_mutex_lock(&g_lock);
        if (g_sock == sock) {
            g_sock = -1;
            g_reg_state = REG_CONNECTING;
            g_video_open = 0;
        }
        pthread_mutex_unlock(&g_lock);
        close(sock);
        pthread_mutex_unlock(&g_send_lock);
        if (still_current(generation)) {
            sleep_ms(RETRY_MS);
        }
    }
    pthread_mutex_lock(&g_lock);
    if (generation == g_link_generation) {
        g_reg_state = REG_NONE;
    }
    pthread_mutex_unlock(&g_lock);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

/* Ends the current link (its thread notices and quits). Call with g_lock held. */
static void stop_link_locked(void) {
    g_link_generation++;
    if (g_sock >= 0) {
        shutdown(g_sock, SHUT_RDWR);
    }
    g_reg_state = REG_NONE;
    g_video_open = 0;
}

/* ------------------------------------------------------------------ JNI */

JNIEXPORT jint JNICALL Java_com_mobile_common_gpssdkjni_NetDeviceAPI_InitSDK(
        JNIEnv *env, jobject thiz, jstring sdcard) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_mobile_common_gpssdkjni_NetDeviceAPI_NetDevice_1StartUp(
        JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    g_started = 1;
    pthread_mutex_unlock(&g_lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_mobile_common_gpssdkjni_NetDeviceAPI_NetDevice_1CleanUp(
        JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    stop_link_locked();
    close_record_locked();
    g_started = 0;
    g_talk_on = 0;
    g_has_header = 0;
    g_server[0] = '\0';
    g_port = 0;
    pthread_mutex_unlock(&g_lock);
    release_callbacks(env);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_mobile_common_gpssdkjni_NetDeviceAPI_NetDevice_1SetRegistServer(
        JNIEnv *env, jobject thiz, jstring regServer, jint port, jstring user, jstring pwd,
        jstring deviceID) {
    pthread_t tid;
    int generation;
    pthread_mutex_lock(&g_lock);
    if (!g_started) {
        pthread_mutex_unlock(&g_lock);
        return ERR_NOT_STARTED;
    }
    if (regServer == NULL || port <= 0 || port > 65535) {
        pthread_mutex_unlock(&g_lock);
        return ERR_PARAM;
    }
    copy_jstring(env, regServer, g_server, sizeof(g_server));
    if (g_server[0] == '\0') {
        pthread_mutex_unlock(&g_lock);
        return ERR_PARAM;
    }
    g_port = port;
    copy_jstring(env, user, g_user, sizeof(g_user));
    copy_jstring(env, pwd, g_pwd, sizeof(g_pwd));
    copy_jstring(env, deviceID, g_device_id, sizeof(g_device_id));
    stop_link_locked();
    generation = g_link_generation;
    g_reg_state = REG_CONNECTING;
    pthread_mutex_unlock(&g_lock);

    if (pthread_create(&tid, NULL, link_thread, (void *) (intptr_t) generation) != 0) {
        pthread_mutex_lock(&g_lock);
        g_reg_state = REG_NONE;
        pthread_mutex_unlock(&g_lock);
        return ERR_PARAM;
    }
    pthread_detach(tid);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_mobile_common_gpssdkjni_NetDeviceAPI_NetDevice_1SendData(
        JNIEnv *env, jobject thiz, jint channel, jint nType, jint nMediaID, jbyteArray pFrame,
        jint nSize) {
    jbyte *data;
    int streaming, audio = (nMediaID == MEDIA_AUDIO);
    char line[160];
    if (pFrame == NULL || nSize <= 0 || nSize > (*env)->GetArrayLength(env, pFrame)) {
        return ERR_PARAM;
    }
    pthread_mutex_lock(&g_lock);
    if (!g_started) {
        pthread_mutex_unlock(&g_lock);
        return ERR_NOT_STARTED;
    }
    data = (*env)->GetByteArrayElements(env, pFrame, NULL);
    if (g_record != NULL) {
        unsigned char rec[8];
        put_le32(rec, (uint32_t) nMediaID);
        put_le32(rec + 4, (uint32_t) nSize);
        fwrite(rec, 1, sizeof(rec), g_record);
        fwrite(data, 1, (size_t) nSize, g_record);
    }
    /* video and its sound go out while the platform watches; the sound also during a talk */
    streaming = g_reg_state == REG_REGISTERED && (g_video_open || (audio && g_talk_on));
    pthread_mutex_unlock(&g_lock);
    if (streaming) {
        snprintf(line, sizeof(line), "{\"Cmd\":\"Frame\",\"Channel\":%d,\"Type\":%d,\"Size\":%d}\n",
                 channel, nMediaID, nSize);
        link_send(line, data, (size_t) nSize);
    }
    (*env)->ReleaseByteArrayElements(env, pFrame, data, JNI_ABORT);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_mobile_common_gpssdkjni_NetDeviceAPI_NetDevice_1SetVideoHeader(
        JNIEnv *env, jobject thiz, jobject hdr) {
    Header h;
    if (read_header(env, hdr, &h) != 0) {
        return ERR_PARAM;
    }
    pthread_mutex_lock(&g_lock);
    if (!g_started) {
        pthread_mutex_unlock(&g_lock);
        return ERR_NOT_STARTED;
    }
    g_header = h;
    g_has_header = 1;
    pthread_mutex_unlock(&g_lock);
    send_header_locked_copy();
    return 0;
}

JNIEXPORT jint JNICALL Java_com_mobile_common_gpssdkjni_NetDeviceAPI_NetDevice_1StartRecord(
        JNIEnv *env, jobject thiz, jstring filename, jobject hdr) {
    Header h;
    char path[1024];
    unsigned char head[8 + 10 * 4];
    FILE *f;
    if (filename == NULL || read_header(env, hdr, &h) != 0) {
        return ERR_PARAM;
    }
    copy_jstring(env, filename, path, sizeof(path));
    if (path[0] == '\0') {
        return ERR_PARAM;
    }
    f = fopen(path, "wb");
    if (f == NULL) {
        return ERR_FILE;
    }
    memcpy(head, "NDREC001", 8);
    put_le32(head + 8, (uint32_t) h.channel_no);
    put_le32(head + 12, (uint32_t) h.stream_no);
    put_le32(head + 16, (uint32_t) h.width);
    put_le32(head + 20, (uint32_t) h.height);
    put_le32(head + 24, (uint32_t) h.frame_rate);
    put_le32(head + 28, (uint32_t) h.mode);
    put_le32(head + 32, (uint32_t) h.is_audio);
    put_le32(head + 36, (uint32_t) h.a_channels);
    put_le32(head + 40, (uint32_t) h.bits_per_sample);
    put_le32(head + 44, (uint32_t) h.samples_per_sec);
    fwrite(head, 1, sizeof(head), f);
    fflush(f);
    pthread_mutex_lock(&g_lock);
    close_record_locked();
    g_record = f;
    pthread_mutex_unlock(&g_lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_mobile_common_gpssdkjni_NetDeviceAPI_NetDevice_1EndRecord(
        JNIEnv *env, jobject thiz) {
    int was;
    pthread_mutex_lock(&g_lock);
    was = g_record != NULL;
    close_record_locked();
    pthread_mutex_unlock(&g_lock);
    return was ? 0 : ERR_PARAM;
}

JNIEXPORT jint JNICALL Java_com_mobile_common_gpssdkjni_NetDeviceAPI_NetClient_1SetNotifyFunction(
        JNIEnv *env, jobject thiz, jobject obj) {
    jmethodID mid = NULL;
    jobject ref = NULL;
    if (obj != NULL) {
        jclass cls = (*env)->GetObjectClass(env, obj);
        mid = (*env)->GetMethodID(env, cls, "NetDeviceMainNotify", "(Ljava/lang/String;)V");
        if (mid == NULL) {
            (*env)->ExceptionClear(env);
            return ERR_CALLBACK;
        }
        ref = (*env)->NewGlobalRef(env, obj);
    }
    pthread_mutex_lock(&g_lock);
    if (g_notify_obj != NULL) {
        (*env)->DeleteGlobalRef(env, g_notify_obj);
    }
    g_notify_obj = ref;
    g_notify_mid = mid;
    pthread_mutex_unlock(&g_lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_mobile_common_gpssdkjni_NetDeviceAPI_NetClient_1audio_1control(
        JNIEnv *env, jobject thiz, jint channelId, jint flags) {
    char line[96];
    pthread_mutex_lock(&g_lock);
    if (!g_started) {
        pthread_mutex_unlock(&g_lock);
        return ERR_NOT_STARTED;
    }
    g_talk_on = flags != 0;
    pthread_mutex_unlock(&g_lock);
    snprintf(line, sizeof(line), "{\"Cmd\":\"AudioControl\",\"Channel\":%d,\"Flags\":%d}\n", channelId, flags);
    link_send(line, NULL, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_mobile_common_gpssdkjni_NetDeviceAPI_NetDevice_1EndTalk(
        JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    g_talk_on = 0;
    pthread_mutex_unlock(&g_lock);
    link_send("{\"Cmd\":\"EndTalk\"}\n", NULL, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_mobile_common_gpssdkjni_NetDeviceAPI_NetClient_1send_1gps_1data(
        JNIEnv *env, jobject thiz, jstring gpsData, jint size, jint msgid) {
    char data[512], esc[1100], line[1200];
    copy_jstring(env, gpsData, data, sizeof(data));
    if (size <= 0 || (size_t) size > strlen(data) || data[0] != '$') {
        return ERR_PARAM;
    }
    data[size] = '\0';
    pthread_mutex_lock(&g_lock);
    if (!g_started) {
        pthread_mutex_unlock(&g_lock);
        return ERR_NOT_STARTED;
    }
    pthread_mutex_unlock(&g_lock);
    json_escape(data, esc, sizeof(esc));
    snprintf(line, sizeof(line), "{\"Cmd\":\"GPS\",\"MsgId\":%d,\"Data\":\"%s\"}\n", msgid, esc);
    link_send(line, NULL, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_mobile_common_gpssdkjni_NetDeviceAPI_SetAudioHandle(
        JNIEnv *env, jobject thiz, jobject obj, jbyteArray data) {
    jmethodID mid;
    jclass cls;
    if (obj == NULL || data == NULL) {
        return ERR_PARAM;
    }
    cls = (*env)->GetObjectClass(env, obj);
    mid = (*env)->GetMethodID(env, cls, "SetAudioBuf", "(I)V");
    if (mid == NULL) {
        (*env)->ExceptionClear(env);
        return ERR_CALLBACK;
    }
    pthread_mutex_lock(&g_lock);
    if (g_audio_obj != NULL) (*env)->DeleteGlobalRef(env, g_audio_obj);
    if (g_audio_buf != NULL) (*env)->DeleteGlobalRef(env, g_audio_buf);
    g_audio_obj = (*env)->NewGlobalRef(env, obj);
    g_audio_buf = (jbyteArray) (*env)->NewGlobalRef(env, data);
    g_audio_mid = mid;
    pthread_mutex_unlock(&g_lock);
    return 0;
}

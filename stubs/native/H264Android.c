/*
 * Stand-in for libH264Android.so, the maker's H.264 encoder behind
 * com.mobile.common.gpssdkjni.H264API (not to be had). Plain: it does not compress. Each input
 * NV21 picture gives one output frame in H.264 Annex-B form: a key frame is SPS + PPS + IDR
 * slice, any other frame one non-IDR slice; the slice payload is a coarse sample of the luma
 * plane. Frame types written to outframetype[0]: 1 = key (I) frame, 2 = P frame.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define ENCODER_MAGIC 0x48323634 /* "H264" */
#define TYPE_I 1
#define TYPE_P 2
/* keyframe argument: 2 asks for a key frame, anything else lets the encoder choose */
#define FORCE_KEY 2
/* luma samples put in a slice */
#define SAMPLES 256

typedef struct {
    int magic;
    int width;
    int height;
    int fps;
    int gop;          /* a key frame every gop frames */
    long frame_count; /* frames encoded */
    long since_key;   /* frames since the last key frame */
} Encoder;

static Encoder *get_encoder(jlong handle) {
    Encoder *e = (Encoder *) (intptr_t) handle;
    if (e == NULL || e->magic != ENCODER_MAGIC) {
        return NULL;
    }
    return e;
}

/* Appends one NAL unit (start code, header byte, payload with emulation prevention). */
static int put_nal(unsigned char *out, int cap, int pos, unsigned char header,
                   const unsigned char *payload, int len) {
    static const unsigned char start[4] = {0, 0, 0, 1};
    int zeros = 0;
    int i;
    if (pos + 5 > cap) {
        return -1;
    }
    memcpy(out + pos, start, 4);
    pos += 4;
    out[pos++] = header;
    for (i = 0; i < len; i++) {
        unsigned char b = payload[i];
        if (zeros >= 2 && b <= 3) {
            if (pos >= cap) {
                return -1;
            }
            out[pos++] = 3;
            zeros = 0;
        }
        if (pos >= cap) {
            return -1;
        }
        out[pos++] = b;
        zeros = (b == 0) ? zeros + 1 : 0;
    }
    /* a payload may not end in a zero byte */
    if (len > 0 && payload[len - 1] == 0) {
        if (pos >= cap) {
            return -1;
        }
        out[pos++] = 0x80;
    }
    return pos;
}

JNIEXPORT jlong JNICALL Java_com_mobile_common_gpssdkjni_H264API_CompressBegin(
        JNIEnv *env, jobject thiz, jint width, jint height, jint fps, jint bitrate) {
    Encoder *e;
    if (width <= 0 || height <= 0) {
        return 0;
    }
    e = (Encoder *) calloc(1, sizeof(Encoder));
    if (e == NULL) {
        return 0;
    }
    e->magic = ENCODER_MAGIC;
    e->width = width;
    e->height = height;
    e->fps = fps > 0 ? fps : 25;
    e->gop = e->fps * 2;
    return (jlong) (intptr_t) e;
}

JNIEXPORT jint JNICALL Java_com_mobile_common_gpssdkjni_H264API_CompressBuffer(
        JNIEnv *env, jobject thiz, jlong handle, jint keyframe, jbyteArray buffer, jint length,
        jbyteArray outbuffer, jintArray outframetype) {
    Encoder *e = get_encoder(handle);
    jsize in_len, out_cap;
    jbyte *in, *out;
    int luma, key, pos, i;
    unsigned char sample[SAMPLES + 8];
    jint type;

    if (e == NULL || buffer == NULL || outbuffer == NULL) {
        return -1;
    }
    in_len = (*env)->GetArrayLength(env, buffer);
    out_cap = (*env)->GetArrayLength(env, outbuffer);
    luma = e->width * e->height;
    if (length > in_len || length < luma * 3 / 2) {
        return -1; /* not a whole NV21 picture of the size given to CompressBegin */
    }

    key = (keyframe == FORCE_KEY) || e->frame_count == 0 || e->since_key + 1 >= e->gop;

    in = (*env)->GetByteArrayElements(env, buffer, NULL);
    /* slice payload: frame number, then evenly spaced luma samples */
    sample[0] = (unsigned char) (e->frame_count >> 24);
    sample[1] = (unsigned char) (e->frame_count >> 16);
    sample[2] = (unsigned char) (e->frame_count >> 8);
    sample[3] = (unsigned char) e->frame_count;
    for (i = 0; i < SAMPLES; i++) {
        sample[4 + i] = (unsigned char) in[(long) i * luma / SAMPLES];
    }
    (*env)->ReleaseByteArrayElements(env, buffer, in, JNI_ABORT);

    out = (*env)->GetByteArrayElements(env, outbuffer, NULL);
    pos = 0;
    if (key) {
        /* SPS: baseline profile 66, level 3.0, then the picture size */
        unsigned char sps[8];
        unsigned char pps[2] = {0xCE, 0x38};
        sps[0] = 66;
        sps[1] = 0xC0;
        sps[2] = 30;
        sps[3] = (unsigned char) (e->width >> 8);
        sps[4] = (unsigned char) e->width;
        sps[5] = (unsigned char) (e->height >> 8);
        sps[6] = (unsigned char) e->height;
        sps[7] = (unsigned char) e->fps;
        pos = put_nal((unsigned char *) out, out_cap, pos, 0x67, sps, sizeof(sps));
        if (pos >= 0) {
            pos = put_nal((unsigned char *) out, out_cap, pos, 0x68, pps, sizeof(pps));
        }
        if (pos >= 0) {
            pos = put_nal((unsigned char *) out, out_cap, pos, 0x65, sample, 4 + SAMPLES);
        }
    } else {
        pos = put_nal((unsigned char *) out, out_cap, pos, 0x41, sample, 4 + SAMPLES);
    }
    (*env)->ReleaseByteArrayElements(env, outbuffer, out, pos >= 0 ? 0 : JNI_ABORT);
    if (pos < 0) {
        return -1; /* output buffer too small */
    }

    e->frame_count++;
    e->since_key = key ? 0 : e->since_key + 1;
    type = key ? TYPE_I : TYPE_P;
    if (outframetype != NULL && (*env)->GetArrayLength(env, outframetype) > 0) {
        (*env)->SetIntArrayRegion(env, outframetype, 0, 1, &type);
    }
    return pos;
}

JNIEXPORT jint JNICALL Java_com_mobile_common_gpssdkjni_H264API_CompressEnd(
        JNIEnv *env, jobject thiz, jlong handle) {
    Encoder *e = get_encoder(handle);
    if (e == NULL) {
        return -1;
    }
    e->magic = 0;
    free(e);
    return 0;
}

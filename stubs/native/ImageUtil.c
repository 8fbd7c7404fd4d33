/*
 * Stand-in for the unavailable native face-engine library libImageUtil.so,
 * written from the Java callers (com.weltarix.appdemo.NativeImageProcessor,
 * com.weltarix.face.ImageFrame, com.weltarix.face.FaceImage).
 * Plain pixel conversions; every access is clamped to the Java array lengths.
 */
#include <jni.h>
#include <stddef.h>

#define FN(name) JNICALL Java_com_weltarix_appdemo_NativeImageProcessor_##name

typedef struct { jbyteArray arr; unsigned char *p; long len; } Buf;

static int buf_get(JNIEnv *env, Buf *b, jbyteArray arr) {
    b->arr = arr; b->p = NULL; b->len = 0;
    if (!arr) return 0;
    b->len = (*env)->GetArrayLength(env, arr);
    b->p = (unsigned char *)(*env)->GetByteArrayElements(env, arr, NULL);
    return b->p != NULL;
}
static void buf_release(JNIEnv *env, Buf *b, int written) {
    if (b->p) (*env)->ReleaseByteArrayElements(env, b->arr, (jbyte *)b->p, written ? 0 : JNI_ABORT);
    b->p = NULL;
}
static unsigned char clamp255(int v) { return (unsigned char)(v < 0 ? 0 : v > 255 ? 255 : v); }
/* BT.601 luma, weights sum to 256 so a grey pixel maps to itself. */
static unsigned char luma(int b, int g, int r) { return (unsigned char)((29 * b + 150 * g + 77 * r + 128) >> 8); }

/* Shared NV21 decoder: gray (w x h) and/or BGR888 (w x h, rows w*3) sampled every ydiv source pixels. */
static void nv21(JNIEnv *env, jbyteArray in, jbyteArray ogr, jbyteArray obgr, jint w, jint h, jint ydiv) {
    Buf s, g, c;
    if (w <= 0 || h <= 0) return;
    if (ydiv < 1) ydiv = 1;
    long sw = (long)w * ydiv, sh = (long)h * ydiv, uvbase = sw * sh;
    if (!buf_get(env, &s, in)) return;
    buf_get(env, &g, ogr);
    buf_get(env, &c, obgr);
    for (long y = 0; y < h; y++) {
        long sy = y * ydiv;
        for (long x = 0; x < w; x++) {
            long sx = x * ydiv, si = sy * sw + sx, o = y * w + x;
            int Y = si < s.len ? s.p[si] : 0;
            if (g.p && o < g.len) g.p[o] = (unsigned char)Y;
            if (c.p && o * 3 + 2 < c.len) {
                long ui = uvbase + (sy / 2) * sw + (sx / 2) * 2;
                int V = ui < s.len ? s.p[ui] - 128 : 0, U = ui + 1 < s.len ? s.p[ui + 1] - 128 : 0;
                c.p[o * 3 + 0] = clamp255(Y + ((454 * U + 128) >> 8));              /* B = Y + 1.772 U */
                c.p[o * 3 + 1] = clamp255(Y - ((88 * U + 183 * V + 128) >> 8));     /* G = Y - .344 U - .714 V */
                c.p[o * 3 + 2] = clamp255(Y + ((359 * V + 128) >> 8));              /* R = Y + 1.402 V */
            }
        }
    }
    buf_release(env, &c, 1); buf_release(env, &g, 1); buf_release(env, &s, 0);
}

void FN(convertYUV420SP2Gray8)(JNIEnv *env, jclass cls, jbyteArray ibuf, jbyteArray obuf, jint width, jint height, jint ydiv) {
    (void)cls; nv21(env, ibuf, obuf, NULL, width, height, ydiv);
}

void FN(convertYUV420SP2GrayBGR888)(JNIEnv *env, jclass cls, jbyteArray ibuf, jbyteArray ogr, jbyteArray obgr,
                                    jint width, jint height, jint ydiv) {
    (void)cls; nv21(env, ibuf, ogr, obgr, width, height, ydiv);
}

/* Input rows are width*4 bytes (R,G,B,A); output rows are ydiv bytes (at least width*3). */
void FN(convertRGBA88882BGR888)(JNIEnv *env, jclass cls, jbyteArray irgba, jbyteArray obgr, jint w, jint h, jint ydiv) {
    Buf s, d; (void)cls;
    if (w <= 0 || h <= 0) return;
    long os = ydiv < w * 3 ? (long)w * 3 : ydiv;
    if (!buf_get(env, &s, irgba)) return;
    if (buf_get(env, &d, obgr))
        for (long y = 0; y < h; y++)
            for (long x = 0; x < w; x++) {
                long si = (y * w + x) * 4, di = y * os + x * 3;
                if (si + 3 >= s.len || di + 2 >= d.len) continue;
                d.p[di] = s.p[si + 2]; d.p[di + 1] = s.p[si + 1]; d.p[di + 2] = s.p[si];
            }
    buf_release(env, &d, 1); buf_release(env, &s, 0);
}

/* Input rows are ydiv bytes (at least width*3, BGR); output rows are width*4 bytes R,G,B,255. */
void FN(convertBGR8882RGBA8888)(JNIEnv *env, jclass cls, jbyteArray ibgr, jbyteArray orgba, jint w, jint h, jint ydiv) {
    Buf s, d; (void)cls;
    if (w <= 0 || h <= 0) return;
    long is = ydiv < w * 3 ? (long)w * 3 : ydiv;
    if (!buf_get(env, &s, ibgr)) return;
    if (buf_get(env, &d, orgba))
        for (long y = 0; y < h; y++)
            for (long x = 0; x < w; x++) {
                long si = y * is + x * 3, di = (y * w + x) * 4;
                if (si + 2 >= s.len || di + 3 >= d.len) continue;
                d.p[di] = s.p[si + 2]; d.p[di + 1] = s.p[si + 1]; d.p[di + 2] = s.p[si]; d.p[di + 3] = 255;
            }
    buf_release(env, &d, 1); buf_release(env, &s, 0);
}

/* Input rows iydiv bytes (BGR), output rows oydiv bytes (at least width). */
void FN(convertBGR8882Gray8)(JNIEnv *env, jclass cls, jbyteArray ibgr, jbyteArray ogr, jint w, jint h, jint iydiv, jint oydiv) {
    Buf s, d; (void)cls;
    if (w <= 0 || h <= 0) return;
    long is = iydiv < w * 3 ? (long)w * 3 : iydiv, os = oydiv < w ? (long)w : oydiv;
    if (!buf_get(env, &s, ibgr)) return;
    if (buf_get(env, &d, ogr))
        for (long y = 0; y < h; y++)
            for (long x = 0; x < w; x++) {
                long si = y * is + x * 3, di = y * os + x;
                if (si + 2 >= s.len || di >= d.len) continue;
                d.p[di] = luma(s.p[si], s.p[si + 1], s.p[si + 2]);
            }
    buf_release(env, &d, 1); buf_release(env, &s, 0);
}

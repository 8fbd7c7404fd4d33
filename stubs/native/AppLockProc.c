/*
 * Stand-in for the unavailable native face-engine library libAppLockProc.so,
 * written from the Java callers (com.weltarix.appdemo.NativeImageProcessor,
 * com.weltarix.face.FaceProcessor and its users).
 * In-memory engine guarded by one mutex:
 *  - FaceInit is the licence check: no licence exists, so it always refuses (false).
 *  - FaceRecogParam loads the model parameters (64x64 BGR faces); it is the only
 *    thing that switches detection, recognition and enrolment on.
 *  - FaceDetect finds the one region differing by more than 40 grey levels from
 *    the border median; faces are described by a mean-subtracted 16x16 gray
 *    thumbnail plus the crop's mean level, and matched by distance.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>

#define FN(name) JNICALL Java_com_weltarix_appdemo_NativeImageProcessor_##name
#define FACE_W 64
#define FACE_H 64
#define FACE_BYTES (FACE_W * FACE_H * 3)
#define DESC 16
#define DETECT_DIFF 40      /* grey levels from the background counted as "face" */
#define MATCH_DIST 30.0f    /* rms(descriptor diff) + |mean diff| below this is a match */

typedef struct { jlong id; char *name; } Person;
typedef struct { jlong id, pid; float desc[DESC * DESC], mean; unsigned char img[FACE_BYTES]; } FaceRec;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int model_loaded = 0;
static Person *persons; static int npersons;
static FaceRec *faces; static int nfaces, capfaces;
static jlong next_person = 1, next_face = 1;

static Person *find_person(jlong id) {
    for (int i = 0; i < npersons; i++) if (persons[i].id == id) return &persons[i];
    return NULL;
}

/* Image view over Java arrays copied to C memory (lengths clamped). */
typedef struct { unsigned char *g, *c; long glen, clen; int w, h; } Img;

static int img_get(JNIEnv *env, Img *im, jbyteArray gray, jbyteArray bgr, jint w, jint h) {
    memset(im, 0, sizeof *im);
    if (!gray || w <= 0 || h <= 0) return 0;
    im->glen = (*env)->GetArrayLength(env, gray);
    if ((long)h > im->glen / w) h = (jint)(im->glen / w);      /* only full rows present */
    if (h <= 0) return 0;
    im->w = w; im->h = h;
    im->g = malloc((size_t)im->glen);
    if (!im->g) return 0;
    (*env)->GetByteArrayRegion(env, gray, 0, (jsize)im->glen, (jbyte *)im->g);
    if (bgr) {
        im->clen = (*env)->GetArrayLength(env, bgr);
        im->c = malloc((size_t)im->clen + 1);
        if (im->c) (*env)->GetByteArrayRegion(env, bgr, 0, (jsize)im->clen, (jbyte *)im->c);
        else im->clen = 0;
    }
    return 1;
}
static void img_free(Img *im) { free(im->g); free(im->c); }

/* Clamp the rect to the image; right/bottom exclusive. 0 if it is bad. */
static int clamp_rect(const Img *im, int *l, int *t, int *r, int *b) {
    if (*r <= *l || *b <= *t) return 0;
    if (*l < 0) *l = 0;
    if (*t < 0) *t = 0;
    if (*r > im->w) *r = im->w;
    if (*b > im->h) *b = im->h;
    return *r - *l >= 2 && *b - *t >= 2;
}

/* 16x16 area-averaged thumbnail of the crop, minus its mean; returns the crop mean. */
static float describe(const Img *im, int l, int t, int r, int b, float *desc) {
    int cw = r - l, ch = b - t; double total = 0;
    for (int i = 0; i < DESC; i++) {
        int y0 = t + i * ch / DESC, y1 = t + (i + 1) * ch / DESC;
        if (y1 <= y0) y1 = y0 + 1;
        for (int j = 0; j < DESC; j++) {
            int x0 = l + j * cw / DESC, x1 = l + (j + 1) * cw / DESC;
            if (x1 <= x0) x1 = x0 + 1;
            long s = 0, n = 0;
            for (int y = y0; y < y1 && y < b; y++)
                for (int x = x0; x < x1 && x < r; x++) { s += im->g[(long)y * im->w + x]; n++; }
            desc[i * DESC + j] = n ? (float)s / n : 0;
        }
    }
    for (int y = t; y < b; y++) for (int x = l; x < r; x++) total += im->g[(long)y * im->w + x];
    float mean = (float)(total / ((double)cw * ch));
    for (int k = 0; k < DESC * DESC; k++) desc[k] -= mean;
    return mean;
}

static float distance(const float *da, float ma, const float *db, float mb) {
    double s = 0;
    for (int k = 0; k < DESC * DESC; k++) { double d = da[k] - db[k]; s += d * d; }
    return (float)(sqrt(s / (DESC * DESC)) + fabs(ma - mb));
}

/* ---- licence / model ---- */

jboolean FN(FaceInit)(JNIEnv *env, jclass cls, jbyteArray license, jboolean force, jstring signModel,
                      jstring detectModel, jstring alignModel, jstring uAlignModel, jstring gaModel,
                      jstring uGaModel, jstring feModel, jstring modelPath, jint alignRotate, jint recogDelay) {
    (void)env; (void)cls; (void)license; (void)force; (void)signModel; (void)detectModel; (void)alignModel;
    (void)uAlignModel; (void)gaModel; (void)uGaModel; (void)feModel; (void)modelPath; (void)alignRotate; (void)recogDelay;
    return JNI_FALSE;   /* no licence exists: every licence is refused */
}

jboolean FN(FaceRecogParam)(JNIEnv *env, jclass cls, jintArray param) {
    (void)cls;
    jint p[9] = { FACE_W, FACE_H, 0, 0, FACE_W * 3, 0, 0, 0, 0 };
    if (!param) return JNI_FALSE;
    jsize n = (*env)->GetArrayLength(env, param);
    (*env)->SetIntArrayRegion(env, param, 0, n < 9 ? n : 9, p);
    pthread_mutex_lock(&lock); model_loaded = 1; pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

jboolean FN(FaceClear)(JNIEnv *env, jclass cls) {
    (void)env; (void)cls;
    return JNI_TRUE;    /* no per-frame tracking state is kept */
}

/* ---- detection ---- */

jstring FN(FaceDetect)(JNIEnv *env, jclass cls, jbyteArray gray, jint w, jint h, jfloat rotation, jfloat threshold) {
    (void)cls; (void)rotation; (void)threshold;
    char out[512]; Img im; int found = 0, minx = 0, miny = 0, maxx = -1, maxy = -1; long cnt = 0;
    pthread_mutex_lock(&lock);
    int loaded = model_loaded;
    pthread_mutex_unlock(&lock);
    if (loaded && img_get(env, &im, gray, NULL, w, h)) {
        long hist[256] = {0}, nb = 0;
        for (int y = 0; y < im.h; y++)
            for (int x = 0; x < im.w; x++)
                if (y == 0 || y == im.h - 1 || x == 0 || x == im.w - 1) { hist[im.g[(long)y * im.w + x]]++; nb++; }
        int bg = 0; long acc = 0;
        while (bg < 255 && (acc += hist[bg]) * 2 < nb) bg++;
        minx = im.w; miny = im.h;
        for (int y = 0; y < im.h; y++)
            for (int x = 0; x < im.w; x++)
                if (abs(im.g[(long)y * im.w + x] - bg) > DETECT_DIFF) {
                    cnt++;
                    if (x < minx) minx = x;
                    if (x > maxx) maxx = x;
                    if (y < miny) miny = y;
                    if (y > maxy) maxy = y;
                }
        found = cnt * 100 >= (long)im.w * im.h && maxx - minx + 1 >= 8 && maxy - miny + 1 >= 8;
        img_free(&im);
    }
    if (found)
        snprintf(out, sizeof out, "<imageResult name=\"face\" timeStamp=\"0\"><listFace cnt=\"1\">"
                 "<Face left=\"%d\" top=\"%d\" right=\"%d\" bottom=\"%d\" conf=\"%.3f\"/></listFace></imageResult>",
                 minx, miny, maxx + 1, maxy + 1, (double)cnt / ((double)(maxx - minx + 1) * (maxy - miny + 1)));
    else
        snprintf(out, sizeof out, "<imageResult name=\"face\" timeStamp=\"0\"><listFace cnt=\"0\"></listFace></imageResult>");
    return (*env)->NewStringUTF(env, out);
}

/* ---- persons and faces ---- */

/* The id of the person with this name, or -1; the caller holds the lock. */
static jlong person_id_by_name(const char *name) {
    for (int i = 0; i < npersons; i++) if (!strcmp(persons[i].name, name)) return persons[i].id;
    return -1;
}

jlong FN(addPerson)(JNIEnv *env, jclass cls, jstring name) {
    (void)cls;
    if (!name) return -1;
    const char *s = (*env)->GetStringUTFChars(env, name, NULL);
    if (!s) return -1;
    pthread_mutex_lock(&lock);
    jlong id = person_id_by_name(s);
    if (id < 0) {
        Person *np = realloc(persons, sizeof(Person) * (npersons + 1));
        char *dup = strdup(s);
        if (np && dup) { persons = np; persons[npersons].id = id = next_person++; persons[npersons++].name = dup; }
        else { if (np) persons = np; free(dup); }
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, name, s);
    return id;
}

jlong FN(getPersonId)(JNIEnv *env, jclass cls, jstring name) {
    (void)cls;
    if (!name) return -1;
    const char *s = (*env)->GetStringUTFChars(env, name, NULL);
    if (!s) return -1;
    pthread_mutex_lock(&lock);
    jlong id = person_id_by_name(s);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, name, s);
    return id;
}

jlong FN(addFace)(JNIEnv *env, jclass cls, jlong pid, jbyteArray gray, jbyteArray bgr, jint w, jint h,
                  jint l, jint t, jint r, jint b) {
    (void)cls;
    Img im; FaceRec f; jlong ret = -1;
    memset(&f, 0, sizeof f);
    if (!img_get(env, &im, gray, bgr, w, h)) return -1;
    if (clamp_rect(&im, &l, &t, &r, &b)) {
        f.mean = describe(&im, l, t, r, b, f.desc);
        for (int y = 0; y < FACE_H; y++)       /* nearest-sample BGR crop to 64x64 */
            for (int x = 0; x < FACE_W; x++) {
                long sx = l + ((2L * x + 1) * (r - l)) / (2 * FACE_W), sy = t + ((2L * y + 1) * (b - t)) / (2 * FACE_H);
                long si = (sy * im.w + sx) * 3; unsigned char *d = &f.img[(y * FACE_W + x) * 3];
                if (im.c && si + 2 < im.clen) memcpy(d, im.c + si, 3);
                else d[0] = d[1] = d[2] = im.g[sy * im.w + sx];
            }
        pthread_mutex_lock(&lock);
        if (model_loaded && find_person(pid)) {
            if (nfaces == capfaces) {
                FaceRec *nf = realloc(faces, sizeof(FaceRec) * (capfaces ? capfaces * 2 : 16));
                if (nf) { faces = nf; capfaces = capfaces ? capfaces * 2 : 16; }
            }
            if (nfaces < capfaces) {
                f.id = ret = next_face++; f.pid = pid;
                faces[nfaces++] = f;
            }
        }
        pthread_mutex_unlock(&lock);
    }
    img_free(&im);
    return ret;
}

jint FN(getFacesCount)(JNIEnv *env, jclass cls, jlong pid) {
    (void)env; (void)cls;
    int n = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < nfaces; i++) if (faces[i].pid == pid) n++;
    pthread_mutex_unlock(&lock);
    return n;
}

jboolean FN(getFaceIdList)(JNIEnv *env, jclass cls, jlong pid, jlongArray ids) {
    (void)cls;
    jsize cap = ids ? (*env)->GetArrayLength(env, ids) : 0, n = 0;
    jlong *tmp = malloc(sizeof(jlong) * (cap + 1));
    if (!tmp) return JNI_FALSE;
    pthread_mutex_lock(&lock);
    int known = find_person(pid) != NULL;
    for (int i = 0; i < nfaces && n < cap; i++) if (faces[i].pid == pid) tmp[n++] = faces[i].id;
    pthread_mutex_unlock(&lock);
    if (n) (*env)->SetLongArrayRegion(env, ids, 0, n, tmp);
    free(tmp);
    return known ? JNI_TRUE : JNI_FALSE;
}

jint FN(getFaceImgList)(JNIEnv *env, jclass cls, jlong pid, jobjectArray out) {
    (void)cls;
    if (!out) return 0;
    jsize cap = (*env)->GetArrayLength(env, out); int n = 0;
    unsigned char *tmp = malloc((size_t)FACE_BYTES * (cap + 1));
    if (!tmp) return 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < nfaces && n < cap; i++)
        if (faces[i].pid == pid) memcpy(tmp + (size_t)FACE_BYTES * n++, faces[i].img, FACE_BYTES);
    pthread_mutex_unlock(&lock);
    for (int i = 0; i < n; i++) {
        jbyteArray a = (*env)->NewByteArray(env, FACE_BYTES);
        if (!a) { n = i; break; }
        (*env)->SetByteArrayRegion(env, a, 0, FACE_BYTES, (jbyte *)(tmp + (size_t)FACE_BYTES * i));
        (*env)->SetObjectArrayElement(env, out, i, a);
        (*env)->DeleteLocalRef(env, a);
    }
    free(tmp);
    return n;
}

jboolean FN(delFaces)(JNIEnv *env, jclass cls, jlong pid, jlongArray ids) {
    (void)cls;
    jsize n = ids ? (*env)->GetArrayLength(env, ids) : 0;
    jlong *del = malloc(sizeof(jlong) * (n + 1));
    if (!del) return JNI_FALSE;
    if (n) (*env)->GetLongArrayRegion(env, ids, 0, n, del);
    pthread_mutex_lock(&lock);
    int known = find_person(pid) != NULL, k = 0;
    for (int i = 0; i < nfaces; i++) {
        int drop = 0;
        for (jsize j = 0; j < n && !drop; j++) drop = faces[i].pid == pid && faces[i].id == del[j];
        if (!drop) { if (k != i) faces[k] = faces[i]; k++; }
    }
    nfaces = k;
    pthread_mutex_unlock(&lock);
    free(del);
    return known ? JNI_TRUE : JNI_FALSE;
}

/* ---- recognition ---- */

jint FN(FaceRecognize)(JNIEnv *env, jclass cls, jfloat minScore, jbyteArray gray, jbyteArray bgr, jint w, jint h,
                       jint l, jint t, jint r, jint b) {
    (void)cls; (void)minScore; (void)bgr;
    Img im; float desc[DESC * DESC], mean, best = INFINITY; jint ret = -1;
    if (!img_get(env, &im, gray, NULL, w, h)) return -1;
    if (clamp_rect(&im, &l, &t, &r, &b)) {
        mean = describe(&im, l, t, r, b, desc);
        pthread_mutex_lock(&lock);
        if (model_loaded && nfaces > 0) {
            for (int i = 0; i < nfaces; i++) {
                float d = distance(desc, mean, faces[i].desc, faces[i].mean);
                if (d < best) best = d;
            }
            ret = best < MATCH_DIST ? 1 : 0;
        }
        pthread_mutex_unlock(&lock);
    }
    img_free(&im);
    return ret;
}

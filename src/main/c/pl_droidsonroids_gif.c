/*
 * pl_droidsonroids_gif: stand-in for the native decoder of android-gif-drawable, the library that
 * its GifInfoHandle loads (System.loadLibrary("pl_droidsonroids_gif")). The served AAR carries
 * the decoder only for Android devices, so it can't be loaded here; this library answers the
 * `native` methods of GifInfoHandle that a GifDrawable uses when it opens, plays, pauses, seeks
 * and frees a GIF:
 *   - opening (file descriptor, byte array, file path) reads the GIF's blocks: its size, its
 *     frames with their delays (100 ms when a frame gives none) and the NETSCAPE loop count; data
 *     that is not a GIF throws GifIOException with the decoder's own error codes;
 *   - no pixel data is decoded: a rendered frame is the first colour of the GIF's palette (or of
 *     its first frame's), one solid fill of the bitmap (Bitmap.eraseColor);
 *   - playing steps through the frames by their delays and speed factor, and ends after the loop
 *     count (0 loops for ever);
 *   - the surface, GL texture and decoder-thread methods are not stood in: a call raises
 *     UnsatisfiedLinkError.
 */
#include <jni.h>
#include <fcntl.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <unistd.h>

#define OPEN_FAILED 101
#define READ_FAILED 102
#define NOT_GIF_FILE 103
#define NO_SCRN_DSCR 104
#define NO_IMAG_DSCR 105
#define MAX_FRAMES 4096

typedef struct {
    int fd;                    /* -1 for data in memory */
    jlong offset;
    const unsigned char *mem;
    jlong length;
} Source;

typedef struct {
    int width, height, frames, opaque;
    int loopCount, loop, frame, position, completed;
    jint color;
    float speed;
    jlong sourceLength;
    int delays[MAX_FRAMES];
} Gif;

static void throwGif(JNIEnv *env, int code) {
    jclass cls = (*env)->FindClass(env, "pl/droidsonroids/gif/GifIOException");
    jmethodID init = cls ? (*env)->GetMethodID(env, cls, "<init>", "(ILjava/lang/String;)V") : NULL;
    if (init != NULL) {
        jobject e = (*env)->NewObject(env, cls, init, code, NULL);
        if (e != NULL) {
            (*env)->Throw(env, (jthrowable) e);
        }
    }
}

/* n bytes at pos of the source into buf; 0 when the source ends first. */
static int get(const Source *s, jlong pos, unsigned char *buf, int n) {
    if (s->fd < 0) {
        if (pos < 0 || pos + n > s->length) {
            return 0;
        }
        memcpy(buf, s->mem + pos, (size_t) n);
        return 1;
    }
    return pread(s->fd, buf, (size_t) n, (off_t) (s->offset + pos)) == n;
}

/* The sub-blocks starting at *pos, skipped; 0 when the source ends first. */
static int skipSubBlocks(const Source *s, jlong *pos) {
    unsigned char size;
    do {
        if (!get(s, *pos, &size, 1)) {
            return 0;
        }
        *pos += 1 + size;
    } while (size != 0);
    return 1;
}

static jint rgb(const unsigned char *c) {
    return (jint) (0xFF000000u | ((unsigned) c[0] << 16) | ((unsigned) c[1] << 8) | c[2]);
}

/* The GIF of the source, or 0 with a GifIOException thrown. */
static jlong parse(JNIEnv *env, const Source *s) {
    unsigned char b[16];
    if (!get(s, 0, b, 13)) {
        throwGif(env, READ_FAILED);
        return 0;
    }
    if (memcmp(b, "GIF87a", 6) != 0 && memcmp(b, "GIF89a", 6) != 0) {
        throwGif(env, NOT_GIF_FILE);
        return 0;
    }
    Gif *g = calloc(1, sizeof(Gif));
    if (g == NULL) {
        throwGif(env, OPEN_FAILED);
        return 0;
    }
    g->width = b[6] | (b[7] << 8);
    g->height = b[8] | (b[9] << 8);
    g->speed = 1.0f;
    g->opaque = 1;
    g->color = (jint) 0xFF000000u;
    int haveColor = 0;
    jlong pos = 13;
    if (b[10] & 0x80) {
        if (get(s, pos, b, 3)) {
            g->color = rgb(b);
            haveColor = 1;
        }
        pos += 3L << ((b[10] & 7) + 1);
    }
    int delay = 100;
    for (;;) {
        if (!get(s, pos, b, 1)) {
            break;                                   /* no trailer: keep the frames read */
        }
        if (b[0] == 0x3B) {
            pos++;
            break;
        }
        if (b[0] == 0x21) {                          /* extension */
            if (!get(s, pos + 1, b, 1)) {
                break;
            }
            if (b[0] == 0xF9 && get(s, pos + 2, b, 6)) { /* graphic control */
                int d = (b[2] | (b[3] << 8)) * 10;
                delay = d > 0 ? d : 100;
                if (b[1] & 1) {
                    g->opaque = 0;
                }
            } else if (b[0] == 0xFF && get(s, pos + 2, b, 16) && memcmp(b + 1, "NETSCAPE2.0", 11) == 0) {
                g->loopCount = b[14] | (b[15] << 8);
            }
            pos += 2;
            if (!skipSubBlocks(s, &pos)) {
                break;
            }
        } else if (b[0] == 0x2C) {                   /* image */
            if (!get(s, pos + 1, b, 9)) {
                break;
            }
            pos += 10;
            if (b[8] & 0x80) {
                if (!haveColor && get(s, pos, b + 9, 3)) {
                    g->color = rgb(b + 9);
                    haveColor = 1;
                }
                pos += 3L << ((b[8] & 7) + 1);
            }
            pos++;                                   /* LZW minimum code size */
            if (!skipSubBlocks(s, &pos)) {
                break;
            }
            if (g->frames < MAX_FRAMES) {
                g->delays[g->frames] = delay;
            }
            g->frames++;
            delay = 100;
        } else {
            break;
        }
    }
    if (g->frames == 0) {
        int code = g->width == 0 ? NO_SCRN_DSCR : NO_IMAG_DSCR;
        free(g);
        throwGif(env, code);
        return 0;
    }
    g->sourceLength = pos;
    return (jlong) (intptr_t) g;
}

static Gif *gif(jlong ptr) {
    return (Gif *) (intptr_t) ptr;
}

static int frameDelay(const Gif *g, int index) {
    return g->delays[index < MAX_FRAMES ? index : MAX_FRAMES - 1];
}

static void fill(JNIEnv *env, const Gif *g, jobject bitmap) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID erase = (*env)->GetMethodID(env, cls, "eraseColor", "(I)V");
    if (erase != NULL) {
        (*env)->CallVoidMethod(env, bitmap, erase, g->color);
    }
}

/* The frame at index, with the position at its start. */
static void moveTo(Gif *g, int index) {
    g->frame = index % g->frames;
    g->position = 0;
    for (int i = 0; i < g->frame; i++) {
        g->position += frameDelay(g, i);
    }
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_createTempNativeFileDescriptor(JNIEnv *env, jclass c) {
    int fd = open("/dev/null", O_RDONLY | O_CLOEXEC);
    if (fd < 0) {
        throwGif(env, OPEN_FAILED);
    }
    return fd;
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_extractNativeFileDescriptor(JNIEnv *env, jclass c, jobject fileDescriptor, jboolean closeOriginal) {
    jclass cls = (*env)->GetObjectClass(env, fileDescriptor);
    jfieldID field = (*env)->GetFieldID(env, cls, "descriptor", "I"); /* Android's name, then the JDK's */
    if (field == NULL) {
        (*env)->ExceptionClear(env);
        field = (*env)->GetFieldID(env, cls, "fd", "I");
    }
    if (field == NULL) {
        (*env)->ExceptionClear(env);
    }
    int fd = field != NULL ? (*env)->GetIntField(env, fileDescriptor, field) : -1;
    int copy = fd >= 0 ? dup(fd) : -1;
    if (copy < 0) {
        throwGif(env, OPEN_FAILED);
        return -1;
    }
    if (closeOriginal) {
        close(fd);
    }
    return copy;
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openNativeFileDescriptor(JNIEnv *env, jclass c, jint fd, jlong offset) {
    Source s = {fd, offset, NULL, 0};
    jlong ptr = parse(env, &s);
    close(fd);
    return ptr;
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openByteArray(JNIEnv *env, jclass c, jbyteArray bytes) {
    if (bytes == NULL) {
        throwGif(env, OPEN_FAILED);
        return 0;
    }
    jsize length = (*env)->GetArrayLength(env, bytes);
    jbyte *data = (*env)->GetByteArrayElements(env, bytes, NULL);
    Source s = {-1, 0, (const unsigned char *) data, length};
    jlong ptr = parse(env, &s);
    (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
    return ptr;
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openFile(JNIEnv *env, jclass c, jstring path) {
    const char *name = path != NULL ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    int fd = name != NULL ? open(name, O_RDONLY | O_CLOEXEC) : -1;
    if (name != NULL) {
        (*env)->ReleaseStringUTFChars(env, path, name);
    }
    if (fd < 0) {
        throwGif(env, OPEN_FAILED);
        return 0;
    }
    return Java_pl_droidsonroids_gif_GifInfoHandle_openNativeFileDescriptor(env, c, fd, 0);
}

/* Renders the current frame and moves on; answers the delay until the next frame, -1 when the
 * animation has ended. */
JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_renderFrame(JNIEnv *env, jclass c, jlong ptr, jobject bitmap) {
    Gif *g = gif(ptr);
    fill(env, g, bitmap);
    if (g->completed) {
        return -1;
    }
    int delay = frameDelay(g, g->frame);
    if (g->frame + 1 < g->frames) {
        g->position += delay;
        g->frame++;
    } else if (g->frames > 1 && (g->loopCount == 0 || g->loop + 1 < g->loopCount)) {
        g->loop++;
        moveTo(g, 0);
    } else {
        g->loop++;
        g->completed = 1;
        return -1;
    }
    return (jlong) (delay / g->speed);
}

JNIEXPORT void JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_free(JNIEnv *env, jclass c, jlong ptr) {
    free(gif(ptr));
}

JNIEXPORT jboolean JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_reset(JNIEnv *env, jclass c, jlong ptr) {
    Gif *g = gif(ptr);
    g->loop = 0;
    g->completed = 0;
    moveTo(g, 0);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_setSpeedFactor(JNIEnv *env, jclass c, jlong ptr, jfloat factor) {
    if (factor > 0) {
        gif(ptr)->speed = factor;
    }
}

JNIEXPORT jstring JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_getComment(JNIEnv *env, jclass c, jlong ptr) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_getLoopCount(JNIEnv *env, jclass c, jlong ptr) {
    return gif(ptr)->loopCount;
}

JNIEXPORT void JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_setLoopCount(JNIEnv *env, jclass c, jlong ptr, jchar count) {
    gif(ptr)->loopCount = count;
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_getSourceLength(JNIEnv *env, jclass c, jlong ptr) {
    return gif(ptr)->sourceLength;
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_getDuration(JNIEnv *env, jclass c, jlong ptr) {
    Gif *g = gif(ptr);
    int total = 0;
    for (int i = 0; i < g->frames; i++) {
        total += frameDelay(g, i);
    }
    return total;
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_getCurrentPosition(JNIEnv *env, jclass c, jlong ptr) {
    return gif(ptr)->position;
}

JNIEXPORT void JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_seekToTime(JNIEnv *env, jclass c, jlong ptr, jint millis, jobject bitmap) {
    Gif *g = gif(ptr);
    int index = 0;
    for (int t = frameDelay(g, 0); index + 1 < g->frames && t <= millis; t += frameDelay(g, index)) {
        index++;
    }
    moveTo(g, index);
    fill(env, g, bitmap);
}

JNIEXPORT void JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_seekToFrame(JNIEnv *env, jclass c, jlong ptr, jint index, jobject bitmap) {
    Gif *g = gif(ptr);
    moveTo(g, index < 0 ? 0 : index);
    fill(env, g, bitmap);
}

JNIEXPORT void JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_saveRemainder(JNIEnv *env, jclass c, jlong ptr) {
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_restoreRemainder(JNIEnv *env, jclass c, jlong ptr) {
    Gif *g = gif(ptr);
    return g->completed ? -1 : 0;
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_getAllocationByteCount(JNIEnv *env, jclass c, jlong ptr) {
    return (jlong) sizeof(Gif);
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_getMetadataByteCount(JNIEnv *env, jclass c, jlong ptr) {
    return (jlong) sizeof(Gif);
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_getNativeErrorCode(JNIEnv *env, jclass c, jlong ptr) {
    return 0;
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_getCurrentFrameIndex(JNIEnv *env, jclass c, jlong ptr) {
    return gif(ptr)->frame;
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_getCurrentLoop(JNIEnv *env, jclass c, jlong ptr) {
    return gif(ptr)->loop;
}

JNIEXPORT jboolean JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_isAnimationCompleted(JNIEnv *env, jclass c, jlong ptr) {
    return gif(ptr)->completed ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_getFrameDuration(JNIEnv *env, jclass c, jlong ptr, jint index) {
    Gif *g = gif(ptr);
    return index >= 0 && index < g->frames ? frameDelay(g, index) : -1;
}

JNIEXPORT void JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_setOptions(JNIEnv *env, jclass c, jlong ptr, jchar sampleSize, jboolean opaque) {
    if (opaque) {
        gif(ptr)->opaque = 1;
    }
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_getWidth(JNIEnv *env, jclass c, jlong ptr) {
    return gif(ptr)->width;
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_getHeight(JNIEnv *env, jclass c, jlong ptr) {
    return gif(ptr)->height;
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_getNumberOfFrames(JNIEnv *env, jclass c, jlong ptr) {
    return gif(ptr)->frames;
}

JNIEXPORT jboolean JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_isOpaque(JNIEnv *env, jclass c, jlong ptr) {
    return gif(ptr)->opaque ? JNI_TRUE : JNI_FALSE;
}

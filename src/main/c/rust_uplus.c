/*
 * rust_uplus: the app's native library, answering RustFlat's JNI calls
 * (com.galdarix.uhome.uplus.rust.channels.RustFlat).
 *
 * Each call names a module ("lib") and carries its arguments in a String map. Module
 * "lib_security" (RustSecurity) answers every action with a FlatBuffers SecurityFlat
 * (rust/security/fbs): code 0 and a StrWrapper/NoneWrapper container on success, a non-zero
 * code and an error text otherwise. The buffers are direct ByteBuffers over memory allocated
 * here; RustFlat.dropBuffer frees them.
 *
 * Actions of lib_security:
 *   init                      - nothing to prepare; answers code 0.
 *   set_aes_key  content      - keeps the AES key for later calls; only 16, 24 or 32 byte keys.
 *   aes_encrypt  iv, content  - AES/CBC/PKCS5Padding with the kept key, Base64 cipher text.
 *   aes_decrypt  iv, content  - the reverse of aes_encrypt.
 *   rsa_pub_encrypt / rsa_pri_decrypt - the RSA key pair belongs to the release library and is
 *                               not part of this tree, so both answer an error.
 * The cipher work is done with the platform's javax.crypto through JNI.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

#define CODE_OK 0
#define CODE_BAD_KEY 1
#define CODE_NO_KEY 2
#define CODE_BAD_IV 3
#define CODE_NO_RSA_KEY 4
#define CODE_UNKNOWN_ACTION 5
#define CODE_UNKNOWN_LIB 6
#define CODE_CRYPTO_FAILED 7
#define CODE_BAD_PARAM 8

/* SecurityContainer union tags */
#define CONTAINER_NONE 0
#define CONTAINER_NONE_WRAPPER 1
#define CONTAINER_STR_WRAPPER 2

static unsigned char aes_key[32];
static int aes_key_len = 0;

/* ---- FlatBuffers output -------------------------------------------------------------------- */

typedef struct {
    unsigned char *data;
    size_t len;
    size_t cap;
} out_buf;

static int ob_reserve(out_buf *b, size_t more) {
    if (b->len + more <= b->cap) return 1;
    size_t cap = b->cap ? b->cap : 128;
    while (cap < b->len + more) cap *= 2;
    unsigned char *d = realloc(b->data, cap);
    if (!d) return 0;
    memset(d + b->cap, 0, cap - b->cap);
    b->data = d;
    b->cap = cap;
    return 1;
}

static void put_u16(out_buf *b, size_t pos, uint16_t v) {
    b->data[pos] = (unsigned char) (v & 0xff);
    b->data[pos + 1] = (unsigned char) (v >> 8);
}

static void put_u32(out_buf *b, size_t pos, uint32_t v) {
    for (int i = 0; i < 4; i++) b->data[pos + i] = (unsigned char) ((v >> (8 * i)) & 0xff);
}

/* Appends n zeroed bytes, rounded up to a multiple of 4; returns their start. */
static size_t ob_alloc(out_buf *b, size_t n) {
    size_t start = b->len;
    size_t padded = (n + 3) & ~(size_t) 3;
    if (!ob_reserve(b, padded)) return (size_t) -1;
    b->len += padded;
    return start;
}

/* A FlatBuffers string: length, bytes, terminating zero. */
static size_t ob_string(out_buf *b, const char *s, size_t n) {
    size_t pos = ob_alloc(b, 4 + n + 1);
    if (pos == (size_t) -1) return pos;
    put_u32(b, pos, (uint32_t) n);
    memcpy(b->data + pos + 4, s, n);
    return pos;
}

/*
 * Lays the buffer out front to back: root offset, SecurityFlat vtable and table, the container
 * (vtable and table), then the strings. All offsets point forward, as FlatBuffers readers expect.
 */
static unsigned char *build_security_flat(int code, const char *error, int container,
                                          const char *value, size_t value_len, size_t *out_len) {
    out_buf b = {0};
    size_t root = ob_alloc(&b, 4);
    size_t vt = ob_alloc(&b, 12);           /* vtable: size, table size, 4 field offsets */
    size_t tbl = ob_alloc(&b, 20);          /* soffset, type(+pad), container, code, error */
    if (tbl == (size_t) -1) { free(b.data); return NULL; }
    put_u32(&b, root, (uint32_t) (tbl - root));
    put_u16(&b, vt, 12);
    put_u16(&b, vt + 2, 20);
    put_u16(&b, vt + 4, 4);
    put_u16(&b, vt + 6, container == CONTAINER_NONE ? 0 : 8);
    put_u16(&b, vt + 8, 12);
    put_u16(&b, vt + 10, error ? 16 : 0);
    put_u32(&b, tbl, (uint32_t) (tbl - vt));
    b.data[tbl + 4] = (unsigned char) container;
    put_u32(&b, tbl + 12, (uint32_t) code);

    size_t value_field = 0;
    if (container == CONTAINER_STR_WRAPPER) {
        size_t cvt = ob_alloc(&b, 6);       /* vtable: size, table size, value offset */
        size_t ctbl = ob_alloc(&b, 8);      /* soffset, value */
        if (ctbl == (size_t) -1) { free(b.data); return NULL; }
        put_u16(&b, cvt, 6);
        put_u16(&b, cvt + 2, 8);
        put_u16(&b, cvt + 4, value ? 4 : 0);
        put_u32(&b, ctbl, (uint32_t) (ctbl - cvt));
        put_u32(&b, tbl + 8, (uint32_t) (ctbl - (tbl + 8)));
        value_field = ctbl + 4;
    } else if (container == CONTAINER_NONE_WRAPPER) {
        size_t cvt = ob_alloc(&b, 4);       /* vtable: size, table size */
        size_t ctbl = ob_alloc(&b, 4);      /* soffset */
        if (ctbl == (size_t) -1) { free(b.data); return NULL; }
        put_u16(&b, cvt, 4);
        put_u16(&b, cvt + 2, 4);
        put_u32(&b, ctbl, (uint32_t) (ctbl - cvt));
        put_u32(&b, tbl + 8, (uint32_t) (ctbl - (tbl + 8)));
    }
    if (value_field && value) {
        size_t s = ob_string(&b, value, value_len);
        if (s == (size_t) -1) { free(b.data); return NULL; }
        put_u32(&b, value_field, (uint32_t) (s - value_field));
    }
    if (error) {
        size_t s = ob_string(&b, error, strlen(error));
        if (s == (size_t) -1) { free(b.data); return NULL; }
        put_u32(&b, tbl + 16, (uint32_t) (s - (tbl + 16)));
    }
    *out_len = b.len;
    return b.data;
}

static jobject answer(JNIEnv *env, int code, const char *error, int container,
                      const char *value, size_t value_len) {
    size_t len = 0;
    unsigned char *data = build_security_flat(code, error, container, value, value_len, &len);
    if (!data) return NULL;
    jobject buffer = (*env)->NewDirectByteBuffer(env, data, (jlong) len);
    if (!buffer) free(data);
    return buffer;
}

static jobject answer_error(JNIEnv *env, int code, const char *error) {
    return answer(env, code, error, CONTAINER_NONE, NULL, 0);
}

/* ---- parameters ---------------------------------------------------------------------------- */

/* params.get(key) as a malloc'd UTF-8 string (with its length), or NULL when absent. */
static char *get_param(JNIEnv *env, jobject params, const char *key, size_t *len) {
    if (!params) return NULL;
    jclass map_cls = (*env)->FindClass(env, "java/util/Map");
    jmethodID get = (*env)->GetMethodID(env, map_cls, "get", "(Ljava/lang/Object;)Ljava/lang/Object;");
    jstring jkey = (*env)->NewStringUTF(env, key);
    jstring jval = (jstring) (*env)->CallObjectMethod(env, params, get, jkey);
    (*env)->DeleteLocalRef(env, jkey);
    (*env)->DeleteLocalRef(env, map_cls);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return NULL; }
    if (!jval) return NULL;
    /* Java's UTF-8 bytes (not JNI's modified UTF-8), so keys and texts keep their real bytes */
    jclass str_cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID get_bytes = (*env)->GetMethodID(env, str_cls, "getBytes", "(Ljava/lang/String;)[B");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, jval, get_bytes, charset);
    (*env)->DeleteLocalRef(env, charset);
    (*env)->DeleteLocalRef(env, str_cls);
    (*env)->DeleteLocalRef(env, jval);
    if ((*env)->ExceptionCheck(env) || !bytes) { (*env)->ExceptionClear(env); return NULL; }
    jsize n = (*env)->GetArrayLength(env, bytes);
    char *out = malloc((size_t) n + 1);
    if (out) {
        (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) out);
        out[n] = 0;
        if (len) *len = (size_t) n;
    }
    (*env)->DeleteLocalRef(env, bytes);
    return out;
}

/* ---- AES through javax.crypto -------------------------------------------------------------- */

static jbyteArray to_jbytes(JNIEnv *env, const char *data, size_t len) {
    jbyteArray arr = (*env)->NewByteArray(env, (jsize) len);
    if (arr) (*env)->SetByteArrayRegion(env, arr, 0, (jsize) len, (const jbyte *) data);
    return arr;
}

/*
 * AES/CBC/PKCS5Padding with the kept key. Encrypting takes text and gives Base64; decrypting
 * takes Base64 and gives text. Returns a malloc'd result or NULL on any failure.
 */
static char *aes_cbc(JNIEnv *env, int encrypt, const char *iv, size_t iv_len,
                     const char *content, size_t content_len, size_t *out_len) {
    char *result = NULL;
    if ((*env)->PushLocalFrame(env, 32) != 0) return NULL;
    jclass b64_cls = (*env)->FindClass(env, "java/util/Base64");
    jclass cipher_cls = (*env)->FindClass(env, "javax/crypto/Cipher");
    jclass key_cls = (*env)->FindClass(env, "javax/crypto/spec/SecretKeySpec");
    jclass iv_cls = (*env)->FindClass(env, "javax/crypto/spec/IvParameterSpec");
    if ((*env)->ExceptionCheck(env)) goto done;

    jbyteArray input = to_jbytes(env, content, content_len);
    if (!encrypt) {
        jobject decoder = (*env)->CallStaticObjectMethod(env, b64_cls,
                (*env)->GetStaticMethodID(env, b64_cls, "getDecoder", "()Ljava/util/Base64$Decoder;"));
        jclass dec_cls = (*env)->GetObjectClass(env, decoder);
        input = (jbyteArray) (*env)->CallObjectMethod(env, decoder,
                (*env)->GetMethodID(env, dec_cls, "decode", "([B)[B"), input);
        if ((*env)->ExceptionCheck(env)) goto done;
    }
    jobject key = (*env)->NewObject(env, key_cls,
            (*env)->GetMethodID(env, key_cls, "<init>", "([BLjava/lang/String;)V"),
            to_jbytes(env, (const char *) aes_key, (size_t) aes_key_len), (*env)->NewStringUTF(env, "AES"));
    jobject ivspec = (*env)->NewObject(env, iv_cls,
            (*env)->GetMethodID(env, iv_cls, "<init>", "([B)V"), to_jbytes(env, iv, iv_len));
    jobject cipher = (*env)->CallStaticObjectMethod(env, cipher_cls,
            (*env)->GetStaticMethodID(env, cipher_cls, "getInstance", "(Ljava/lang/String;)Ljavax/crypto/Cipher;"),
            (*env)->NewStringUTF(env, "AES/CBC/PKCS5Padding"));
    if ((*env)->ExceptionCheck(env)) goto done;
    (*env)->CallVoidMethod(env, cipher,
            (*env)->GetMethodID(env, cipher_cls, "init", "(ILjava/security/Key;Ljava/security/spec/AlgorithmParameterSpec;)V"),
            encrypt ? 1 : 2, key, ivspec);
    if ((*env)->ExceptionCheck(env)) goto done;
    jbyteArray output = (jbyteArray) (*env)->CallObjectMethod(env, cipher,
            (*env)->GetMethodID(env, cipher_cls, "doFinal", "([B)[B"), input);
    if ((*env)->ExceptionCheck(env)) goto done;
    if (encrypt) {
        jobject encoder = (*env)->CallStaticObjectMethod(env, b64_cls,
                (*env)->GetStaticMethodID(env, b64_cls, "getEncoder", "()Ljava/util/Base64$Encoder;"));
        jclass enc_cls = (*env)->GetObjectClass(env, encoder);
        output = (jbyteArray) (*env)->CallObjectMethod(env, encoder,
                (*env)->GetMethodID(env, enc_cls, "encode", "([B)[B"), output);
        if ((*env)->ExceptionCheck(env)) goto done;
    }
    jsize n = (*env)->GetArrayLength(env, output);
    result = malloc((size_t) n + 1);
    if (result) {
        (*env)->GetByteArrayRegion(env, output, 0, n, (jbyte *) result);
        result[n] = 0;
        *out_len = (size_t) n;
    }
done:
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*env)->PopLocalFrame(env, NULL);
    return result;
}

/* ---- lib_security -------------------------------------------------------------------------- */

static jobject security_call(JNIEnv *env, jobject params) {
    size_t action_len = 0, content_len = 0, iv_len = 0;
    char *action = get_param(env, params, "action", &action_len);
    char *content = get_param(env, params, "content", &content_len);
    char *iv = get_param(env, params, "iv", &iv_len);
    jobject result;

    if (!action) {
        result = answer_error(env, CODE_BAD_PARAM, "action is missing");
    } else if (strcmp(action, "init") == 0) {
        result = answer(env, CODE_OK, NULL, CONTAINER_NONE_WRAPPER, NULL, 0);
    } else if (strcmp(action, "set_aes_key") == 0) {
        if (!content || (content_len != 16 && content_len != 24 && content_len != 32)) {
            result = answer_error(env, CODE_BAD_KEY, "aes key must be 16, 24 or 32 bytes");
        } else {
            memcpy(aes_key, content, content_len);
            aes_key_len = (int) content_len;
            result = answer(env, CODE_OK, NULL, CONTAINER_STR_WRAPPER, "ok", 2);
        }
    } else if (strcmp(action, "aes_encrypt") == 0 || strcmp(action, "aes_decrypt") == 0) {
        if (aes_key_len == 0) {
            result = answer_error(env, CODE_NO_KEY, "aes key is not set");
        } else if (!iv || iv_len != 16) {
            result = answer_error(env, CODE_BAD_IV, "iv must be 16 bytes");
        } else if (!content) {
            result = answer_error(env, CODE_BAD_PARAM, "content is missing");
        } else {
            size_t out_len = 0;
            char *out = aes_cbc(env, strcmp(action, "aes_encrypt") == 0, iv, iv_len,
                                content, content_len, &out_len);
            result = out ? answer(env, CODE_OK, NULL, CONTAINER_STR_WRAPPER, out, out_len)
                         : answer_error(env, CODE_CRYPTO_FAILED, "aes failed");
            free(out);
        }
    } else if (strcmp(action, "rsa_pub_encrypt") == 0 || strcmp(action, "rsa_pri_decrypt") == 0) {
        result = answer_error(env, CODE_NO_RSA_KEY, "rsa key is not available");
    } else {
        result = answer_error(env, CODE_UNKNOWN_ACTION, "unknown action");
    }
    free(action);
    free(content);
    free(iv);
    return result;
}

static jobject dispatch(JNIEnv *env, jstring lib, jobject params) {
    const char *name = lib ? (*env)->GetStringUTFChars(env, lib, NULL) : NULL;
    jobject result;
    if (name && strcmp(name, "lib_security") == 0) {
        result = security_call(env, params);
    } else {
        result = answer_error(env, CODE_UNKNOWN_LIB, "unknown lib");
    }
    if (name) (*env)->ReleaseStringUTFChars(env, lib, name);
    return result;
}

static void free_buffer(JNIEnv *env, jobject buffer) {
    if (!buffer) return;
    void *addr = (*env)->GetDirectBufferAddress(env, buffer);
    free(addr);
}

static void deliver(JNIEnv *env, jobject listener, jobject buffer) {
    if (!listener || !buffer) return;
    jclass cls = (*env)->GetObjectClass(env, listener);
    jmethodID accept = (*env)->GetMethodID(env, cls, "accept", "(Ljava/nio/ByteBuffer;)V");
    (*env)->DeleteLocalRef(env, cls);
    if (accept) (*env)->CallVoidMethod(env, listener, accept, buffer);
}

/* ---- RustFlat natives (instance methods of the Kotlin object) ------------------------------ */

JNIEXPORT jobject JNICALL
Java_com_galdarix_uhome_uplus_rust_channels_RustFlat_flatCrossPlatform(
        JNIEnv *env, jobject thiz, jstring lib, jobject params) {
    return dispatch(env, lib, params);
}

/* The listener reads the answer during the call; the buffer is freed afterwards. */
JNIEXPORT void JNICALL
Java_com_galdarix_uhome_uplus_rust_channels_RustFlat_flatCrossPlatformConsumer(
        JNIEnv *env, jobject thiz, jstring lib, jobject params, jobject listener) {
    jobject buffer = dispatch(env, lib, params);
    deliver(env, listener, buffer);
    free_buffer(env, buffer);
}

/* The listener gets the answer and the caller gets it too; the caller releases it. */
JNIEXPORT jobject JNICALL
Java_com_galdarix_uhome_uplus_rust_channels_RustFlat_flatCrossPlatformConsumerData(
        JNIEnv *env, jobject thiz, jstring lib, jobject params, jobject listener) {
    jobject buffer = dispatch(env, lib, params);
    deliver(env, listener, buffer);
    return buffer;
}

/* Answers through the listener only; no buffer is returned. */
JNIEXPORT jobject JNICALL
Java_com_galdarix_uhome_uplus_rust_channels_RustFlat_flatCrossPlatformAsync(
        JNIEnv *env, jobject thiz, jstring lib, jobject params, jobject listener) {
    jobject buffer = dispatch(env, lib, params);
    deliver(env, listener, buffer);
    free_buffer(env, buffer);
    return NULL;
}

JNIEXPORT void JNICALL
Java_com_galdarix_uhome_uplus_rust_channels_RustFlat_dropBuffer(
        JNIEnv *env, jobject thiz, jobject buffer) {
    free_buffer(env, buffer);
}

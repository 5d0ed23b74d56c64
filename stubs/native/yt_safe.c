/* Stand-in for libyt_safe (not served): YTSafe device/app queries, safe.encrypt.NativeCrypto as an XTEA-CTR cipher, AssetFileInputStream reading the asset as it is. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include <unistd.h>
#include "xtea_ctr.h"

static jobject g_context = NULL;

/* ---- YTSafe ---- */

static void keep_context(JNIEnv *env, jobject context) {
    if (g_context != NULL) (*env)->DeleteGlobalRef(env, g_context);
    g_context = context ? (*env)->NewGlobalRef(env, context) : NULL;
}

/* The stand-in holds no reference signature, so checkSign compares nothing; it keeps the context. */
JNIEXPORT void JNICALL Java_com_brinevik_safe_YTSafe_native_1init__Landroid_content_Context_2(JNIEnv *env, jclass cls, jobject context) {
    keep_context(env, context);
}

JNIEXPORT void JNICALL Java_com_brinevik_safe_YTSafe_native_1init__Landroid_content_Context_2Z(JNIEnv *env, jclass cls, jobject context, jboolean checkSign) {
    keep_context(env, context);
}

/* MD5 (hex) of the installed package file, or "" when it cannot be read. */
JNIEXPORT jstring JNICALL Java_com_brinevik_safe_YTSafe_getApkMd5(JNIEnv *env, jclass cls, jobject context) {
    jclass ctxCls = (*env)->GetObjectClass(env, context);
    jmethodID mPath = (*env)->GetMethodID(env, ctxCls, "getPackageCodePath", "()Ljava/lang/String;");
    jstring jpath = (jstring) (*env)->CallObjectMethod(env, context, mPath);
    if ((*env)->ExceptionCheck(env) || jpath == NULL) { (*env)->ExceptionClear(env); return (*env)->NewStringUTF(env, ""); }
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    FILE *f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (f == NULL) return (*env)->NewStringUTF(env, "");
    jclass mdCls = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID mGet = (*env)->GetStaticMethodID(env, mdCls, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jmethodID mUpd = (*env)->GetMethodID(env, mdCls, "update", "([BII)V");
    jmethodID mDig = (*env)->GetMethodID(env, mdCls, "digest", "()[B");
    jobject md = (*env)->CallStaticObjectMethod(env, mdCls, mGet, (*env)->NewStringUTF(env, "MD5"));
    jbyteArray buf = (*env)->NewByteArray(env, 8192);
    char chunk[8192];
    size_t n;
    while ((n = fread(chunk, 1, sizeof chunk, f)) > 0) {
        (*env)->SetByteArrayRegion(env, buf, 0, (jsize) n, (jbyte *) chunk);
        (*env)->CallVoidMethod(env, md, mUpd, buf, 0, (jint) n);
    }
    fclose(f);
    jbyteArray dig = (jbyteArray) (*env)->CallObjectMethod(env, md, mDig);
    jbyte d[16];
    (*env)->GetByteArrayRegion(env, dig, 0, 16, d);
    char hex[33];
    for (int i = 0; i < 16; i++) sprintf(hex + 2 * i, "%02x", (unsigned char) d[i]);
    return (*env)->NewStringUTF(env, hex);
}

/* True when no su binary is found on the usual paths. */
JNIEXPORT jboolean JNICALL Java_com_brinevik_safe_YTSafe_checkDevice(JNIEnv *env, jclass cls, jobject context) {
    const char *paths[] = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/data/local/su", "/data/local/xbin/su", "/data/local/bin/su"};
    for (unsigned i = 0; i < sizeof paths / sizeof paths[0]; i++)
        if (access(paths[i], F_OK) == 0) return JNI_FALSE;
    return JNI_TRUE;
}

/* The package's signing certificates (Signature.toCharsString), from the context given to init. */
JNIEXPORT jobjectArray JNICALL Java_com_brinevik_safe_YTSafe_getSignatures(JNIEnv *env, jclass cls) {
    jclass strCls = (*env)->FindClass(env, "java/lang/String");
    if (g_context == NULL) return (*env)->NewObjectArray(env, 0, strCls, NULL);
    jclass ctxCls = (*env)->GetObjectClass(env, g_context);
    jobject pm = (*env)->CallObjectMethod(env, g_context, (*env)->GetMethodID(env, ctxCls, "getPackageManager", "()Landroid/content/pm/PackageManager;"));
    jobject name = (*env)->CallObjectMethod(env, g_context, (*env)->GetMethodID(env, ctxCls, "getPackageName", "()Ljava/lang/String;"));
    jclass pmCls = (*env)->GetObjectClass(env, pm);
    jobject info = (*env)->CallObjectMethod(env, pm, (*env)->GetMethodID(env, pmCls, "getPackageInfo", "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;"), name, 0x40 /* GET_SIGNATURES */);
    if ((*env)->ExceptionCheck(env) || info == NULL) { (*env)->ExceptionClear(env); return (*env)->NewObjectArray(env, 0, strCls, NULL); }
    jclass infoCls = (*env)->GetObjectClass(env, info);
    jobjectArray sigs = (jobjectArray) (*env)->GetObjectField(env, info, (*env)->GetFieldID(env, infoCls, "signatures", "[Landroid/content/pm/Signature;"));
    jsize count = sigs == NULL ? 0 : (*env)->GetArrayLength(env, sigs);
    jobjectArray out = (*env)->NewObjectArray(env, count, strCls, NULL);
    for (jsize i = 0; i < count; i++) {
        jobject sig = (*env)->GetObjectArrayElement(env, sigs, i);
        jmethodID mChars = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, sig), "toCharsString", "()Ljava/lang/String;");
        (*env)->SetObjectArrayElement(env, out, i, (*env)->CallObjectMethod(env, sig, mChars));
    }
    return out;
}

/* ---- safe.encrypt.NativeCrypto: XTEA in counter mode, an 8-byte random nonce in front ---- */

static const uint32_t STANDIN_KEY[4] = {0x5ab3c1d7u, 0x1f2e3d4cu, 0x99a0b1c2u, 0x7e6d5c4bu};

static void random_bytes(uint8_t *buf, size_t len) {
    FILE *f = fopen("/dev/urandom", "rb");
    if (f == NULL || fread(buf, 1, len, f) != len) {
        for (size_t i = 0; i < len; i++) buf[i] = (uint8_t) rand();
    }
    if (f) fclose(f);
}

JNIEXPORT jbyteArray JNICALL Java_com_brinevik_safe_encrypt_NativeCrypto_cipher(JNIEnv *env, jobject self, jbyteArray input) {
    if (input == NULL) return NULL;
    jsize len = (*env)->GetArrayLength(env, input);
    uint8_t *buf = malloc((size_t) len + 8);
    random_bytes(buf, 8);
    (*env)->GetByteArrayRegion(env, input, 0, len, (jbyte *) (buf + 8));
    ctr_xor(STANDIN_KEY, buf, buf + 8, buf + 8, (size_t) len);
    jbyteArray out = (*env)->NewByteArray(env, len + 8);
    (*env)->SetByteArrayRegion(env, out, 0, len + 8, (jbyte *) buf);
    free(buf);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_brinevik_safe_encrypt_NativeCrypto_invCipher(JNIEnv *env, jobject self, jbyteArray input) {
    if (input == NULL) return NULL;
    jsize len = (*env)->GetArrayLength(env, input);
    if (len < 8) return NULL;
    uint8_t *buf = malloc((size_t) len);
    (*env)->GetByteArrayRegion(env, input, 0, len, (jbyte *) buf);
    ctr_xor(STANDIN_KEY, buf, buf + 8, buf + 8, (size_t) len - 8);
    jbyteArray out = (*env)->NewByteArray(env, len - 8);
    (*env)->SetByteArrayRegion(env, out, 0, len - 8, (jbyte *) (buf + 8));
    free(buf);
    return out;
}

/* ---- safe.io.AssetFileInputStream: the asset read whole into memory ---- */

typedef struct { uint8_t *data; size_t len; size_t pos; } asset_file;

static void throw_io(JNIEnv *env, const char *cls, const char *msg) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, cls), msg);
}

JNIEXPORT jlong JNICALL Java_com_brinevik_safe_io_AssetFileInputStream_open(JNIEnv *env, jobject self, jobject context, jstring fileName) {
    jclass ctxCls = (*env)->GetObjectClass(env, context);
    jobject assets = (*env)->CallObjectMethod(env, context, (*env)->GetMethodID(env, ctxCls, "getAssets", "()Landroid/content/res/AssetManager;"));
    if ((*env)->ExceptionCheck(env)) return 0;
    jobject in = (*env)->CallObjectMethod(env, assets, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, assets), "open", "(Ljava/lang/String;)Ljava/io/InputStream;"), fileName);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        throw_io(env, "java/io/FileNotFoundException", "asset not found");
        return 0;
    }
    jclass inCls = (*env)->GetObjectClass(env, in);
    jmethodID mRead = (*env)->GetMethodID(env, inCls, "read", "([B)I");
    jmethodID mClose = (*env)->GetMethodID(env, inCls, "close", "()V");
    jbyteArray buf = (*env)->NewByteArray(env, 16384);
    asset_file *af = calloc(1, sizeof(asset_file));
    size_t cap = 0;
    for (;;) {
        jint n = (*env)->CallIntMethod(env, in, mRead, buf);
        if ((*env)->ExceptionCheck(env)) { free(af->data); free(af); return 0; }
        if (n < 0) break;
        if (af->len + (size_t) n > cap) {
            cap = (af->len + (size_t) n) * 2;
            af->data = realloc(af->data, cap);
        }
        (*env)->GetByteArrayRegion(env, buf, 0, n, (jbyte *) (af->data + af->len));
        af->len += (size_t) n;
    }
    (*env)->CallVoidMethod(env, in, mClose);
    (*env)->ExceptionClear(env);
    return (jlong) (intptr_t) af;
}

JNIEXPORT jint JNICALL Java_com_brinevik_safe_io_AssetFileInputStream_readByte(JNIEnv *env, jobject self, jlong peer) {
    asset_file *af = (asset_file *) (intptr_t) peer;
    if (af == NULL) { throw_io(env, "java/io/IOException", "stream closed"); return -1; }
    return af->pos < af->len ? af->data[af->pos++] : -1;
}

JNIEXPORT jint JNICALL Java_com_brinevik_safe_io_AssetFileInputStream_readBytes(JNIEnv *env, jobject self, jlong peer, jbyteArray b, jint off, jint len) {
    asset_file *af = (asset_file *) (intptr_t) peer;
    if (af == NULL) { throw_io(env, "java/io/IOException", "stream closed"); return -1; }
    if (len <= 0) return 0;
    if (af->pos >= af->len) return -1;
    size_t n = af->len - af->pos;
    if (n > (size_t) len) n = (size_t) len;
    (*env)->SetByteArrayRegion(env, b, off, (jsize) n, (jbyte *) (af->data + af->pos));
    if ((*env)->ExceptionCheck(env)) return -1;
    af->pos += n;
    return (jint) n;
}

JNIEXPORT void JNICALL Java_com_brinevik_safe_io_AssetFileInputStream_close(JNIEnv *env, jobject self, jlong peer) {
    asset_file *af = (asset_file *) (intptr_t) peer;
    if (af != NULL) { free(af->data); free(af); }
}

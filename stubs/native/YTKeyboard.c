/* Stand-in for libYTKeyboard (not served): keyboard NativeCrypto as XTEA in counter mode under a 16-byte key made from a seed. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>

#include "xtea_ctr.h"

static int read_key(JNIEnv *env, jbyteArray jkey, uint32_t key[4]) {
    if (jkey == NULL || (*env)->GetArrayLength(env, jkey) != 16) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "key must be 16 bytes");
        return 0;
    }
    (*env)->GetByteArrayRegion(env, jkey, 0, 16, (jbyte *) key);
    return 1;
}

/* A 16-byte key from the seed: the seed folded to 16 bytes, then each half run through XTEA. */
JNIEXPORT jbyteArray JNICALL Java_com_brinevik_android_widget_keyboard_crypto_NativeCrypto_genCipherKey(JNIEnv *env, jobject self, jbyteArray seed) {
    static const uint32_t MIX[4] = {0x243f6a88u, 0x85a308d3u, 0x13198a2eu, 0x03707344u};
    uint8_t folded[16] = {0};
    jsize len = seed == NULL ? 0 : (*env)->GetArrayLength(env, seed);
    jbyte *s = len > 0 ? (*env)->GetByteArrayElements(env, seed, NULL) : NULL;
    for (jsize i = 0; i < len; i++) folded[i % 16] = (uint8_t) (folded[i % 16] * 31 + (uint8_t) s[i]);
    if (s) (*env)->ReleaseByteArrayElements(env, seed, s, JNI_ABORT);
    uint32_t v[4];
    memcpy(v, folded, 16);
    xtea_block(v, MIX);
    v[2] ^= v[0]; v[3] ^= v[1];
    xtea_block(v + 2, MIX);
    jbyteArray out = (*env)->NewByteArray(env, 16);
    (*env)->SetByteArrayRegion(env, out, 0, 16, (jbyte *) v);
    return out;
}

/* 8 random nonce bytes, then the data XORed with the key stream. */
JNIEXPORT jbyteArray JNICALL Java_com_brinevik_android_widget_keyboard_crypto_NativeCrypto_cipherByKey(JNIEnv *env, jobject self, jbyteArray data, jbyteArray jkey) {
    uint32_t key[4];
    if (data == NULL || !read_key(env, jkey, key)) return NULL;
    jsize len = (*env)->GetArrayLength(env, data);
    uint8_t *buf = malloc((size_t) len + 8);
    FILE *f = fopen("/dev/urandom", "rb");
    if (f == NULL || fread(buf, 1, 8, f) != 8) for (int i = 0; i < 8; i++) buf[i] = (uint8_t) rand();
    if (f) fclose(f);
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) (buf + 8));
    ctr_xor(key, buf, buf + 8, buf + 8, (size_t) len);
    jbyteArray out = (*env)->NewByteArray(env, len + 8);
    (*env)->SetByteArrayRegion(env, out, 0, len + 8, (jbyte *) buf);
    free(buf);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_brinevik_android_widget_keyboard_crypto_NativeCrypto_invCipherByKey(JNIEnv *env, jobject self, jbyteArray data, jbyteArray jkey) {
    uint32_t key[4];
    if (data == NULL || !read_key(env, jkey, key)) return NULL;
    jsize len = (*env)->GetArrayLength(env, data);
    if (len < 8) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "cipher text too short");
        return NULL;
    }
    uint8_t *buf = malloc((size_t) len);
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) buf);
    ctr_xor(key, buf, buf + 8, buf + 8, (size_t) len - 8);
    jbyteArray out = (*env)->NewByteArray(env, len - 8);
    (*env)->SetByteArrayRegion(env, out, 0, len - 8, (jbyte *) (buf + 8));
    free(buf);
    return out;
}

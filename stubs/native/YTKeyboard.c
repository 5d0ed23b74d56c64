/* Stand-in for libYTKeyboard (not served): keyboard NativeCrypto as XTEA in counter mode under a 16-byte key made from a seed. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>

static void xtea_block(uint32_t v[2], const uint32_t k[4]) {
    uint32_t v0 = v[0], v1 = v[1], sum = 0, delta = 0x9E3779B9u;
    for (int i = 0; i < 32; i++) {
        v0 += (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum + k[sum & 3]);
        sum += delta;
        v1 += (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum + k[(sum >> 11) & 3]);
    }
    v[0] = v0; v[1] = v1;
}

static void ctr_xor(const uint32_t key[4], const uint8_t nonce[8], const uint8_t *in, uint8_t *out, size_t len) {
    uint32_t n0, n1;
    memcpy(&n0, nonce, 4); memcpy(&n1, nonce + 4, 4);
    for (size_t off = 0; off < len; off += 8) {
        uint32_t blk[2] = {n0, n1 ^ (uint32_t) (off / 8)};
        xtea_block(blk, key);
        uint8_t ks[8];
        memcpy(ks, blk, 8);
        for (size_t j = 0; j < 8 && off + j < len; j++) out[off + j] = in[off + j] ^ ks[j];
    }
}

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

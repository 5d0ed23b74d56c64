/* XTEA and XTEA in counter mode, shared by the JNI stand-ins in this folder. */
#include <stdint.h>
#include <string.h>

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

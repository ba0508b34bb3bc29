/* libPatcher: applies BSDIFF40 patches for PatchHelper (JNI) */
#include <jni.h>
#include <bzlib.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Reads a whole file into a malloc'd buffer (at least 1 byte allocated). */
static int load_file(const char *path, unsigned char **buf, int64_t *len)
{
    FILE *f = fopen(path, "rb");
    long n;
    if (f == NULL) return -1;
    if (fseek(f, 0, SEEK_END) != 0 || (n = ftell(f)) < 0 || fseek(f, 0, SEEK_SET) != 0
            || (*buf = malloc((size_t) n + 1)) == NULL) { fclose(f); return -1; }
    if (fread(*buf, 1, (size_t) n, f) != (size_t) n) { free(*buf); *buf = NULL; fclose(f); return -1; }
    fclose(f);
    *len = n;
    return 0;
}

/* Decodes an 8-byte bsdiff integer: magnitude little-endian in 63 bits, sign in bit 63. */
static int64_t offtin(const unsigned char *p)
{
    uint64_t v = 0;
    int i;
    for (i = 7; i >= 0; i--) v = (v << 8) | p[i];
    int64_t mag = (int64_t) (v & 0x7fffffffffffffffULL);
    return (v >> 63) ? -mag : mag;
}

/* One bzip2-compressed block of the patch, decoded as a stream. */
typedef struct { bz_stream s; int ended; } block;

/* Fills exactly n bytes from a block; returns 0 on success. */
static int bz_read(block *b, unsigned char *dst, int64_t n)
{
    while (n > 0) {
        unsigned int chunk = n > 0x40000000 ? 0x40000000 : (unsigned int) n;
        b->s.next_out = (char *) dst;
        b->s.avail_out = chunk;
        while (b->s.avail_out > 0) {
            unsigned int in_before = b->s.avail_in, out_before = b->s.avail_out;
            int ret = b->ended ? BZ_STREAM_END : BZ2_bzDecompress(&b->s);
            if (ret == BZ_STREAM_END) b->ended = 1;
            if (ret == BZ_STREAM_END && b->s.avail_out > 0) return -1;  /* block too short */
            if (ret != BZ_OK && ret != BZ_STREAM_END) return -1;
            if (b->s.avail_in == in_before && b->s.avail_out == out_before) return -1;  /* truncated */
        }
        dst += chunk;
        n -= chunk;
    }
    return 0;
}

/* Checks that a block holds no more data and its bzip2 stream ends properly. */
static int bz_at_end(block *b)
{
    unsigned char c;
    int ret = bz_read(b, &c, 1);
    return (ret != 0 && b->ended && b->s.avail_out == 1) ? 0 : -1;
}

static int bspatch(const char *oldpath, const char *newpath, const char *patchpath)
{
    unsigned char *patch = NULL, *old = NULL, *out = NULL, buf[24];
    int64_t patchlen, oldlen, ctrllen, difflen, newsize, oldpos = 0, newpos = 0, i;
    block bz[3];
    int opened = 0, rc = -1;
    FILE *f;

    memset(bz, 0, sizeof bz);
    if (load_file(patchpath, &patch, &patchlen) != 0) return -2;
    if (patchlen < 32 || memcmp(patch, "BSDIFF40", 8) != 0) goto done;
    ctrllen = offtin(patch + 8);
    difflen = offtin(patch + 16);
    newsize = offtin(patch + 24);
    if (ctrllen < 0 || difflen < 0 || newsize < 0
            || ctrllen > patchlen - 32 || difflen > patchlen - 32 - ctrllen
            || (uint64_t) newsize >= (uint64_t) SIZE_MAX) goto done;
    if (load_file(oldpath, &old, &oldlen) != 0) { rc = -3; goto done; }
    if ((out = malloc((size_t) newsize + 1)) == NULL) { rc = -4; goto done; }

    /* Control, diff and extra blocks as three independent bzip2 streams. */
    for (; opened < 3; opened++) {
        int64_t start = opened == 0 ? 32 : opened == 1 ? 32 + ctrllen : 32 + ctrllen + difflen;
        int64_t end = opened == 0 ? 32 + ctrllen : opened == 1 ? 32 + ctrllen + difflen : patchlen;
        if (end - start > 0xffffffffLL || BZ2_bzDecompressInit(&bz[opened].s, 0, 0) != BZ_OK) goto done;
        bz[opened].s.next_in = (char *) patch + start;
        bz[opened].s.avail_in = (unsigned int) (end - start);
    }

    while (newpos < newsize) {
        int64_t x, y, z;
        if (bz_read(&bz[0], buf, 24) != 0) goto done;
        x = offtin(buf); y = offtin(buf + 8); z = offtin(buf + 16);
        if (x < 0 || y < 0 || x > newsize - newpos || y > newsize - newpos - x
                || oldpos > INT64_MAX - x) goto done;

        /* Diff: new = old + diff, old bytes outside the file count as zero. */
        if (bz_read(&bz[1], out + newpos, x) != 0) goto done;
        for (i = 0; i < x; i++) {
            int64_t o = oldpos + i;
            if (o >= 0 && o < oldlen) out[newpos + i] += old[o];
        }
        newpos += x;
        oldpos += x;

        /* Extra: copied as is. */
        if (bz_read(&bz[2], out + newpos, y) != 0) goto done;
        newpos += y;

        if ((z > 0 && oldpos > INT64_MAX - z) || (z < 0 && oldpos < INT64_MIN - z)) goto done;
        oldpos += z;
    }
    if (bz_at_end(&bz[1]) != 0 || bz_at_end(&bz[2]) != 0) goto done;  /* leftover or truncated */

    if ((f = fopen(newpath, "wb")) == NULL) { rc = -5; goto done; }
    if (fwrite(out, 1, (size_t) newsize, f) != (size_t) newsize) { fclose(f); rc = -5; goto done; }
    rc = fclose(f) == 0 ? 0 : -5;

done:
    while (opened > 0) BZ2_bzDecompressEnd(&bz[--opened].s);
    free(patch);
    free(old);
    free(out);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_zalmevik_smartupdate_bspatch_PatchHelper_applyPatch(
        JNIEnv *env, jobject thiz, jstring oldfile, jstring newfile, jstring patchfile)
{
    const char *o, *n, *p;
    jint rc = -1;
    (void) thiz;
    if (oldfile == NULL || newfile == NULL || patchfile == NULL) return -1;
    o = (*env)->GetStringUTFChars(env, oldfile, NULL);
    n = (*env)->GetStringUTFChars(env, newfile, NULL);
    p = (*env)->GetStringUTFChars(env, patchfile, NULL);
    if (o != NULL && n != NULL && p != NULL) rc = bspatch(o, n, p);
    if (o != NULL) (*env)->ReleaseStringUTFChars(env, oldfile, o);
    if (n != NULL) (*env)->ReleaseStringUTFChars(env, newfile, n);
    if (p != NULL) (*env)->ReleaseStringUTFChars(env, patchfile, p);
    return rc;
}

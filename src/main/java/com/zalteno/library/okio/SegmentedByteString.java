/*
 * Presents the first byteCount bytes of a Buffer as one byte string without copying them. It keeps
 * each segment's array together with per-segment end offsets and start positions. Byte access and
 * range comparisons find a segment by binary search over the end offsets and read that array in
 * place. The String-returning and ByteString-returning methods, and toString, first copy
 * everything into a flat ByteString through i().
 */
package com.zalteno.library.okio;

import java.util.Arrays;

final class SegmentedByteString extends ByteString {
    final transient byte[][] f;
    // First half: cumulative end offsets of each segment; second half: start position within each segment's array.
    final transient int[] g;

    /**
     * Makes two passes over the same chain: the first counts the segments needed to cover
     * byteCount, and the second fills f and g.
     */
    SegmentedByteString(Buffer buffer, int byteCount) {
        super((byte[])null);
        Util.a(buffer.b, 0L, (long)byteCount);
        Segment segment = buffer.a;
        int offset = 0;

        int segmentCount;
        for(segmentCount = 0; offset < byteCount; ++segmentCount) {
            // An empty segment would produce two equal end offsets, so it is rejected.
            if(segment.c == segment.b) {
                throw new AssertionError("s.limit == s.pos");
            }

            offset += segment.c - segment.b;
            segment = segment.f;
        }

        this.f = new byte[segmentCount][];
        this.g = new int[segmentCount * 2];
        segment = buffer.a;
        offset = 0;

        for(segmentCount = 0; offset < byteCount; segment = segment.f) {
            this.f[segmentCount] = segment.a;
            offset += segment.c - segment.b;
            // The last segment may be used only in part. For example, segments of 5 and 8 readable
            // bytes with byteCount 10 give end offsets 5 and 10.
            if(offset > byteCount) {
                offset = byteCount;
            }

            this.g[segmentCount] = offset;
            this.g[this.f.length + segmentCount] = segment.b;
            segment.d = true;
            ++segmentCount;
        }

    }

    @Override
    public String a() {
        return this.i().a();
    }

    @Override
    public String b() {
        return this.i().b();
    }

    @Override
    public String e() {
        return this.i().e();
    }

    @Override
    public ByteString f() {
        return this.i().f();
    }

    @Override
    public ByteString c() {
        return this.i().c();
    }

    @Override
    public ByteString d() {
        return this.i().d();
    }

    @Override
    public ByteString a(int beginIndex, int endIndex) {
        return this.i().a(beginIndex, endIndex);
    }

    /**
     * Example with end offsets 5 and 10: pos 7 searches for 8, which lands at insertion point 1.
     * Segment 1 starts at offset 5, so the byte sits 2 past that segment's start position.
     */
    @Override
    public byte a(int pos) {
        Util.a((long)this.g[this.f.length - 1], (long)pos, 1L);
        int segment = this.b(pos);
        int segmentOffset = segment == 0?0:this.g[segment - 1];
        int segmentPos = this.g[this.f.length + segment];
        return this.f[segment][pos - segmentOffset + segmentPos];
    }

    /**
     * Searches for pos + 1 because end offsets are exclusive: pos 4 finds 5 exactly at index 0,
     * while pos 5 searches for 6 and lands on index 1.
     */
    private int b(int pos) {
        int index = Arrays.binarySearch(this.g, 0, this.f.length, pos + 1);
        return index >= 0?index:~index;
    }

    @Override
    public int g() {
        return this.g[this.f.length - 1];
    }

    /**
     * Copies each segment's slice into one array; a slice's length is its end offset minus the
     * previous end offset.
     */
    @Override
    public byte[] h() {
        byte[] result = new byte[this.g[this.f.length - 1]];
        int index = 0;
        int offset = 0;

        for(int count = this.f.length; index < count; ++index) {
            int segmentPos = this.g[count + index];
            int nextOffset = this.g[index];
            System.arraycopy(this.f[index], segmentPos, result, offset, nextOffset - offset);
            offset = nextOffset;
        }

        return result;
    }

    /**
     * Appends new segments over the same arrays rather than copying bytes. An empty buffer gets a
     * first segment with both f and g set to itself, and b grows by the total length.
     */
    @Override
    void a(Buffer buffer) {
        int index = 0;
        int offset = 0;

        for(int count = this.f.length; index < count; ++index) {
            int segmentPos = this.g[count + index];
            int nextOffset = this.g[index];
            Segment segment = new Segment(this.f[index], segmentPos, segmentPos + nextOffset - offset, true, false);
            if(buffer.a == null) {
                segment.g = segment;
                segment.f = segment;
                buffer.a = segment;
            } else {
                buffer.a.g.a(segment);
            }

            offset = nextOffset;
        }

        buffer.b += (long)offset;
    }

    /**
     * stepSize works out to g[segment] minus offset, which is the bytes left in the current
     * segment. For example, offset 3 and count 6 over end offsets 5 and 10 compares 2 bytes, then
     * 4. An out-of-range request returns false rather than throwing.
     */
    @Override
    public boolean a(int offset, ByteString other, int otherOffset, int byteCount) {
        if(offset >= 0 && offset <= this.g() - byteCount) {
            int segment = this.b(offset);

            for(int segmentOffset = 0; byteCount > 0; ++segment) {
                segmentOffset = segment == 0?0:this.g[segment - 1];
                int stepSize = Math.min(byteCount, this.g[segment] - segmentOffset + segmentOffset - offset);
                int segmentPos = this.g[this.f.length + segment];
                if(!other.a(otherOffset, this.f[segment], offset - segmentOffset + segmentPos, stepSize)) {
                    return false;
                }

                offset += stepSize;
                otherOffset += stepSize;
                byteCount -= stepSize;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Same walk as above, but it also bounds-checks the other array and compares each slice with
     * Util.a.
     */
    @Override
    public boolean a(int offset, byte[] other, int otherOffset, int byteCount) {
        if(offset >= 0 && offset <= this.g() - byteCount && otherOffset >= 0 && otherOffset <= other.length - byteCount) {
            int segment = this.b(offset);

            for(int segmentOffset = 0; byteCount > 0; ++segment) {
                segmentOffset = segment == 0?0:this.g[segment - 1];
                int stepSize = Math.min(byteCount, this.g[segment] - segmentOffset + segmentOffset - offset);
                int segmentPos = this.g[this.f.length + segment];
                if(!Util.a(this.f[segment], offset - segmentOffset + segmentPos, other, otherOffset, stepSize)) {
                    return false;
                }

                offset += stepSize;
                otherOffset += stepSize;
                byteCount -= stepSize;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Each call builds a full copy, so every method that delegates here costs time linear in the
     * size.
     */
    private ByteString i() {
        return new ByteString(this.h());
    }

    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof ByteString && ((ByteString)other).g() == this.g() && this.a(0, (ByteString)other, 0, this.g());
    }

    /**
     * Caches the result in d, where zero means not yet computed, so a hash that works out to 0 is
     * recomputed on each call.
     */
    @Override
    public int hashCode() {
        int result = this.d;
        if(result != 0) {
            return result;
        } else {
            result = 1;
            int index = 0;
            int previousOffset = 0;

            for(int count = this.f.length; index < count; ++index) {
                byte[] data = this.f[index];
                int pos = this.g[count + index];
                int nextOffset = this.g[index];

                for(int limit = pos + (nextOffset - previousOffset); pos < limit; ++pos) {
                    result = result * 31 + data[pos];
                }

                previousOffset = nextOffset;
            }

            this.d = result;
            return result;
        }
    }

    @Override
    public String toString() {
        return this.i().toString();
    }
}

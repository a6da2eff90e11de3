package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.zip.Deflater;

import org.junit.Test;

import harness.Swf;

/** The readers and codecs the jobs rest on: SWF bit fields, the zlib inflater, SHA-512, Base64, little-endian input. */
public class BitsAndCodecsTest {

    @Test
    public void readsSwfBitFieldsAndTheHeaderRect() {
        // 101|1001101|0|111001111, then whole bytes: a byte read drops the bits left over
        BitBuffer b = new BitBuffer(new byte[] {(byte) 0xB3, 0x5C, (byte) 0xFF, (byte) 0x80,
            0x34, 0x12, 0x78, 0x56, 0x34, 0x12, (byte) 0xC0});
        // The 7-bit field 1001101 is 77, and with its top bit set it reads as 77 - 128 = -51. The
        // 9-bit field 111001111 (463) spans bytes two and three.
        assertEquals(5, b.readBits(3));
        assertEquals(-51, b.readSignedBits(7));
        assertFalse(b.readBoolean());
        assertEquals(463, b.readBits(9));
        assertEquals(0x80, b.readUnsignedByte());
        // Multi-byte reads are little-endian: 34 12 reads as 0x1234.
        assertEquals(0x1234, b.readUnsignedShort());
        assertEquals(0x12345678, b.readInt());
        // 0xC0 starts with bits 11, which read signed as -1.
        assertEquals(-1, b.readSignedBits(2));

        // the FWS header as Scene and Pipeline.fill read it: a RECT with negative minima, 12.5 fps, one frame
        byte[] head = new Swf.Bits().rect(-400, 4400, -100, 6300).u16(12 << 8 | 128).u16(1).bytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('F');
        out.write('W');
        out.write('S');
        out.write(6);
        // The length is the 8-byte file header, plus the RECT/rate/count, plus tag 9 (a 2-byte
        // header and 3 body bytes), plus the 2-byte end tag.
        int length = 8 + head.length + 5 + 2;
        out.write(new byte[] {(byte) length, 0, 0, 0}, 0, 4);
        out.write(head, 0, head.length);
        out.write(new byte[] {(byte) (9 << 6 | 3), 9 >> 2, 1, 2, 3, 0, 0}, 0, 7);
        SwfTagReader r = new SwfTagReader(out.toByteArray(), false, true);
        assertTrue(r.isCompressed());
        assertEquals(6, r.version);
        TextSize size = r.getFrameSize();
        assertEquals(4800, size.width);
        assertEquals(6400, size.height);
        assertEquals(12, r.frameRate);
        assertEquals(1, r.frameCount);
        assertEquals(9, r.readTagCode());
        assertEquals(3, r.remainingLength());
        assertEquals(0, r.readTagEnd());
    }

    @Test
    public void inflatesZlibBitmapDataAsPixelDecoderReadsIt() {
        byte[] pixels = new byte[40000];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (byte) (i % 7 == 0 ? i * 31 >> 3 : i / 100);
        }
        // stored, fixed and dynamic Huffman blocks (level 0, a short input, a long one)
        int[][] cases = {{Deflater.NO_COMPRESSION, 40000, 0}, {9, 60, 1}, {9, 40000, 2}};
        for (int c = 0; c < cases.length; c++) {
            Deflater deflater = new Deflater(cases[c][0]);
            deflater.setInput(pixels, 0, cases[c][1]);
            deflater.finish();
            byte[] buf = new byte[50000];
            // the zlib data sits inside the tag, after the bitmap fields
            int n = deflater.deflate(buf, 7, buf.length - 7);
            // Bytes 7 and 8 are the zlib header, and bits 1-2 of byte 9 are BTYPE: 0 stored, 1
            // fixed, 2 dynamic.
            assertEquals(cases[c][2], buf[9] >> 1 & 3);
            ZlibInflater reader = new ZlibInflater(buf, 7, n, true);
            byte[] got = new byte[cases[c][1]];
            byte[] chunk = new byte[12];
            // The reads are 12-byte chunks. 40000 leaves a final read of 4, and 60 divides evenly.
            for (int done = 0; done < got.length; done += 12) {
                int want = Math.min(12, got.length - done);
                assertEquals(want, reader.read(chunk, want));
                System.arraycopy(chunk, 0, got, done, want);
            }
            // Once the stream is exhausted, read returns 0.
            assertEquals(0, reader.read(chunk, 4));
            reader.close();
            assertArrayEquals(java.util.Arrays.copyOf(pixels, got.length), got);
        }
    }

    @Test
    public void hashesSha512AndEncodesBase64OnKnownVectors() throws Exception {
        // FIPS 180-2: "abc" (one block) and the 896-bit message (padding spills into a second block)
        String[][] vectors = {{"abc", "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
            + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f"},
            {"abcdefghbcdefghicdefghijdefghijkefghijklfghijklmghijklmnhijklmnoijklmnopjklmnopqklmnopqr"
            + "lmnopqrsmnopqrstnopqrstu", "8e959b75dae313da8cf4f72814fc143f8f7779c6eb9f7fa17299aeadb6889018"
            + "501d289e4900f7e4331b99dec4b5433ac7d329eeb6dd26545e96e55b874be909"}};
        ShaDigest sha = new ShaDigest();
        for (int i = 0; i < vectors.length; i++) {
            byte[] data = vectors[i][0].getBytes("US-ASCII");
            sha.reset();
            // update takes the message length in bits, not bytes.
            sha.update(new DataInputStream(new ByteArrayInputStream(data)), data.length * 8);
            byte[] hash = new byte[64];
            sha.digest(hash);
            // The %0128x format keeps leading zero digits. 64 bytes is 128 hex digits.
            assertEquals(vectors[i][1], String.format("%0128x", new BigInteger(1, hash)));
        }
        // 64 bytes is 22 groups of three (rounded up), and 22 * 4 = 88 characters.
        assertEquals(88, Base64Codec.encodedLength(64));

        // RFC 4648 section 10
        String[] plain = {"", "f", "fo", "foo", "foob", "fooba", "foobar"};
        String[] coded = {"", "Zg==", "Zm8=", "Zm9v", "Zm9vYg==", "Zm9vYmE=", "Zm9vYmFy"};
        for (int i = 0; i < plain.length; i++) {
            byte[] bytes = plain[i].getBytes("US-ASCII");
            char[] chars = new char[Base64Codec.encodedLength(bytes.length)];
            Base64Codec.encode(bytes, chars);
            assertEquals(coded[i], new String(chars));
            // a certificate arrives wrapped in an XML element
            char[] text = ("\n " + coded[i] + "\r\n").toCharArray();
            byte[] back = new byte[Base64Codec.decodedLength(text)];
            assertEquals(0, Base64Codec.decode(text, back));
            assertEquals(plain[i], new String(back, "US-ASCII"));
        }
    }

    @Test
    public void readsTheContainerLittleEndianAsTextCodecDoes() throws Exception {
        byte[] mbs = Swf.container(new Swf(240, 320, 12).showFrame().bytes(), 3, 5, 0, "");
        MarkableDataInput in = new MarkableDataInput(new ByteArrayInputStream(mbs));
        in.mark(mbs.length);
        // 542327373 is 0x2053424D, the low half of the long read below.
        assertEquals(542327373, in.readInt());
        assertEquals(1, in.readShort());
        in.reset();
        // This skips the 8 header bytes and the 256-byte signature.
        in.skip(8 + 256);
        assertEquals(1, in.readInt());
        // The two ints 3 and 5 read together as one little-endian long.
        assertEquals(0x0000000500000003L, in.readLong());
        in.reset();
        assertEquals(0x000100012053424DL, in.readLong());
        byte[] sig = new byte[256];
        in.readFully(sig);
        assertEquals(1, in.readUnsignedByte());
    }

    @Test
    public void pictureStreamsFillTheCallersRegionAndJoinTheJpegTablesAtTheirEnd() throws Exception {
        byte[] data = {9, 1, 2, 3, 4, 5, 6, 7, 8};
        byte[] dest = {-1, -1, -1, -1, -1};
        // The copy lands at dest[2..4] and reads from data[1], leaving the first two dest bytes
        // untouched.
        assertEquals(3, new ByteArrayStream(data, 1, 8).read(dest, 2, 3));
        assertArrayEquals(new byte[] {-1, -1, 1, 2, 3}, dest);

        // tables 1..4, then the image from 7 on: read in twos, the first read ends at the tables' end
        InputStream in = new SegmentInputStream(data, 1, 4, 7, 2);
        byte[] got = new byte[6];
        for (int done = 0; done < 6; done += 2) {
            assertEquals(2, in.read(got, done, 2));
        }
        assertArrayEquals(new byte[] {1, 2, 3, 4, 7, 8}, got);
    }

    @Test
    public void swapsWideCodesWhateverTheirHighBits() throws Exception {
        // a DefineFont2 code table is little-endian: \u00e9, \u8a9e, A
        byte[] codes = {(byte) 0xE9, 0, (byte) 0x9E, (byte) 0x8A, 0x41, 0};
        // Source and destination are the same array, so the swap must work in place.
        CharsetCodec.copySwapped(codes, 0, codes, 0, 3);
        assertEquals("\u00e9\u8a9eA", new String(codes, "UTF-16BE"));
        // The high bit set in 0x8000 must not sign-extend into the swapped result.
        assertEquals((short) 0x0080, CharsetCodec.swapBytes16((short) 0x8000));
    }
}

package glyph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The four scan methods' byte and bit orders, and the C line each glyph adds.
 */
@RunWith(RobolectricTestRunner.class)
public class GlyphEncoderTest {

    private static Bitmap glyph(int w, int h, int[][] on) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        for (int[] p : on) b.setPixel(p[0], p[1], Color.BLACK);
        return b;
    }

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    private static byte[] encode(Bitmap b, int scan) {
        byte[] out = new byte[b.getWidth() * b.getHeight() / 8];
        StringBuilder sb = new StringBuilder();
        int next = (scan < 2)
                ? GlyphEncoder.encodeGlyphPacked(sb, b, 'x', scan, out, 0, true, 0)
                : GlyphEncoder.encodeGlyph(sb, b, 'x', scan, out, 0, true, 0);
        assertEquals(out.length, next);
        return out;
    }

    @Test
    public void scanMethodsPackPixelsInTheirBitOrder() {
        // on: (0,0), (1,0), (0,2)
        Bitmap b = glyph(8, 8, new int[][]{{0, 0}, {1, 0}, {0, 2}});
        assertArrayEquals(bytes(0xA0, 0x80, 0, 0, 0, 0, 0, 0), encode(b, 0));
        assertArrayEquals(bytes(0x05, 0x01, 0, 0, 0, 0, 0, 0), encode(b, 1));
        assertArrayEquals(bytes(0xC0, 0, 0x80, 0, 0, 0, 0, 0), encode(b, 2));
        assertArrayEquals(bytes(0x03, 0, 0x01, 0, 0, 0, 0, 0), encode(b, 3));
    }

    @Test
    public void tallAndWideGlyphsUseSecondPageAndSecondColumnByte() {
        // 8x16, vertical: pixel (2,9) is page 1, column 2, second bit from the top
        byte[] v = encode(glyph(8, 16, new int[][]{{2, 9}}), 0);
        assertEquals(16, v.length);
        assertEquals((byte) 0x40, v[8 + 2]);
        // 16x16, horizontal: pixel (9,0) is row 0, second byte, second bit from the left
        byte[] h = encode(glyph(16, 16, new int[][]{{9, 0}}), 2);
        assertEquals(32, h.length);
        assertEquals((byte) 0x40, h[1]);
        assertEquals((byte) 0x00, h[0]);
    }

    @Test
    public void eachGlyphAddsOneCLineAndOnlyTheLastHasNoTrailingComma() {
        Bitmap a = glyph(8, 8, new int[][]{{0, 0}});
        byte[] out = new byte[16];
        StringBuilder sb = new StringBuilder();
        int next = GlyphEncoder.encodeGlyphPacked(sb, a, 'A', 0, out, 0, false, 0);
        next = GlyphEncoder.encodeGlyphPacked(sb, a, 'B', 0, out, next, true, 0);
        assertEquals(16, next);
        assertEquals((byte) 0x80, out[8]);
        assertEquals("0x80,0x00,0x00,0x00,0x00,0x00,0x00,0x00, // 'A'\r\n"
                + "0x80,0x00,0x00,0x00,0x00,0x00,0x00,0x00 // 'B'\r\n", sb.toString());
    }

    @Test
    public void pixelIsOnWhenDarkerThanMidGrey() {
        assertEquals(true, GlyphEncoder.isPixelOn(Color.rgb(127, 127, 127)));
        assertEquals(false, GlyphEncoder.isPixelOn(Color.rgb(128, 128, 128)));
        // green weighs most: 0.587 * 200 = 117 < 128, so pure green 200 is dark
        assertEquals(true, GlyphEncoder.isPixelOn(Color.rgb(0, 200, 0)));
    }
}

package glyph;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns monochrome bitmaps into LCD bytes. A pixel is on when it is dark (luminance below 128).
 * Scan methods: 0 = vertical pages, top pixel in bit 7; 1 = vertical pages, top pixel in bit 0;
 * 2 = horizontal rows, left pixel in bit 7; 3 = horizontal rows, left pixel in bit 0.
 */
public class GlyphEncoder {

    public static boolean isPixelOn(int color) {
        int grey = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
        return grey < 128;
    }

    /**
     * Packs the whole bitmap with the given scan method. Vertical scans give one byte per column
     * for each page of 8 rows; horizontal scans give one byte per 8 columns for each row. A page or
     * byte that runs past the bitmap edge is padded with off pixels.
     */
    public static byte[] pack(Bitmap b, int scan) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        byte[] out;
        int k = 0;
        if (scan == 0 || scan == 1) {
            int pages = (h + 7) / 8;
            out = new byte[pages * w];
            for (int page = 0; page < pages; page++) {
                for (int x = 0; x < w; x++) {
                    int v = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        int y = page * 8 + bit;
                        if (y < h && isPixelOn(px[y * w + x])) {
                            v |= (scan == 0) ? (0x80 >> bit) : (1 << bit);
                        }
                    }
                    out[k++] = (byte) v;
                }
            }
        } else {
            int cols = (w + 7) / 8;
            out = new byte[cols * h];
            for (int y = 0; y < h; y++) {
                for (int col = 0; col < cols; col++) {
                    int v = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        int x = col * 8 + bit;
                        if (x < w && isPixelOn(px[y * w + x])) {
                            v |= (scan == 2) ? (0x80 >> bit) : (1 << bit);
                        }
                    }
                    out[k++] = (byte) v;
                }
            }
        }
        return out;
    }

    /**
     * Vertical scans (0 and 1): copies the glyph's bytes to out[index..], appends one C line and
     * returns the next free index.
     */
    public static int encodeGlyphPacked(StringBuilder body, Bitmap b, char c, int scan, byte[] out, int index, boolean isLast, int fontIndex) {
        return appendGlyph(body, pack(b, (scan == 1) ? 1 : 0), c, out, index, isLast);
    }

    /**
     * Horizontal scans (2 and 3): copies the glyph's bytes to out[index..], appends one C line and
     * returns the next free index.
     */
    public static int encodeGlyph(StringBuilder body, Bitmap b, char c, int scan, byte[] out, int index, boolean isLast, int fontIndex) {
        return appendGlyph(body, pack(b, (scan == 3) ? 3 : 2), c, out, index, isLast);
    }

    private static int appendGlyph(StringBuilder body, byte[] bytes, char c, byte[] out, int index, boolean isLast) {
        System.arraycopy(bytes, 0, out, index, bytes.length);
        appendBytes(body, bytes);
        if (!isLast) {
            body.append(",");
        }
        // A control character would break the comment line, so its code is written instead.
        if (c < 32 || c == 127) {
            body.append(String.format(" // 0x%02X\r\n", (int) c));
        } else {
            body.append(" // '").append(c).append("'\r\n");
        }
        return index + bytes.length;
    }

    /**
     * Appends the bytes as 0x.. separated by commas, without a trailing comma.
     */
    public static void appendBytes(StringBuilder sb, byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) sb.append(",");
            sb.append(String.format("0x%02X", bytes[i] & 0xFF));
        }
    }

    /**
     * Returns a new bitmap with every colour inverted; alpha is kept.
     */
    public static Bitmap invertBitmap(Bitmap b) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            px[i] = (px[i] & 0xFF000000) | (~px[i] & 0x00FFFFFF);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * One text line per pixel row: '#' for an on pixel, '.' for an off one.
     */
    public static StringBuilder toPatternString(Bitmap b) {
        StringBuilder sb = new StringBuilder();
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                sb.append(isPixelOn(b.getPixel(x, y)) ? '#' : '.');
            }
            sb.append("\n");
        }
        return sb;
    }
}

package lcd;

import android.graphics.Bitmap;

import glyph.GlyphEncoder;

/**
 * Encodes a whole LCD picture with a scan method (see GlyphEncoder) and appends the C lines: one
 * line per page of 8 rows for the vertical scans, one line per pixel row for the horizontal ones.
 */
public class BitmapDataEncoder {

    /**
     * Scan methods 0 and 1 (vertical pages).
     */
    public static byte[] encodeByteScan(StringBuilder out, Bitmap bitmap, int scan) {
        byte[] data = GlyphEncoder.pack(bitmap, (scan == 1) ? 1 : 0);
        appendLines(out, data, bitmap.getWidth());
        return data;
    }

    /**
     * Scan methods 2 and 3 (horizontal rows).
     */
    public static byte[] encodeBitScan(StringBuilder out, Bitmap bitmap, int scan) {
        byte[] data = GlyphEncoder.pack(bitmap, (scan == 3) ? 3 : 2);
        appendLines(out, data, (bitmap.getWidth() + 7) / 8);
        return data;
    }

    private static void appendLines(StringBuilder out, byte[] data, int perLine) {
        for (int start = 0; start < data.length; start += perLine) {
            byte[] line = new byte[Math.min(perLine, data.length - start)];
            System.arraycopy(data, start, line, 0, line.length);
            GlyphEncoder.appendBytes(out, line);
            if (start + perLine < data.length) out.append(",");
            out.append("\r\n");
        }
    }
}

package lcd;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Atkinson dithering to black and white at a fixed LCD size. Each pixel's grey
 * (0.299R + 0.587G + 0.114B) is thresholded at 128 and 1/8 of the error goes to each of
 * (x+1,y), (x+2,y), (x-1,y+1), (x,y+1), (x+1,y+1) and (x,y+2); the rest of the error is dropped.
 */
public class AtkinsonDither {
    int width;
    int height;

    public AtkinsonDither(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Bitmap dither(Bitmap src) {
        Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
        int[] px = new int[width * height];
        scaled.getPixels(px, 0, width, 0, 0, width, height);

        float[] grey = new float[width * height];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            grey[i] = 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
        }

        int[][] spread = {{1, 0}, {2, 0}, {-1, 1}, {0, 1}, {1, 1}, {0, 2}};
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                float old = grey[i];
                float now = (old < 128) ? 0 : 255;
                out[i] = (now == 0) ? Color.BLACK : Color.WHITE;
                float err = (old - now) / 8;
                for (int[] d : spread) {
                    int nx = x + d[0];
                    int ny = y + d[1];
                    if (nx >= 0 && nx < width && ny < height) {
                        grey[ny * width + nx] += err;
                    }
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }
}

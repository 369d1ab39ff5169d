package lcd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AtkinsonDitherTest {

    private static int countBlack(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (b.getPixel(x, y) == Color.BLACK) n++;
        return n;
    }

    @Test
    public void greyIsSpreadIntoAMixOfBlackAndWhiteAtTheLcdSize() {
        Bitmap src = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.rgb(100, 100, 100));
        Bitmap out = new AtkinsonDither(40, 20).dither(src);
        assertEquals(40, out.getWidth());
        assertEquals(20, out.getHeight());
        int black = countBlack(out);
        // a plain threshold would make every pixel black; the spread error turns some white
        assertTrue("black=" + black, black > 0 && black < 800);
        // (x+1,y) gets 1/8 of the error: first pixel 100 -> black, error 100/8 = 12.5,
        // so the second is 112.5 (black) and the third 100 + 12.5 + 14.06 = 126.6 (black);
        // only with the spread does the fourth cross 128 and turn white
        assertEquals(Color.BLACK, out.getPixel(0, 0));
        assertEquals(Color.WHITE, out.getPixel(3, 0));
    }
}

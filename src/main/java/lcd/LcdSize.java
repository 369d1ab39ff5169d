package lcd;

/**
 * An LCD resolution given in landscape (width >= height for the listed sizes); portrait swaps the
 * two sides.
 */
public class LcdSize {
    int width;
    int height;
    String name;

    public LcdSize(int width, int height, String name) {
        this.width = width;
        this.height = height;
        this.name = name;
    }

    public int getWidth(boolean landscape) {
        return landscape ? width : height;
    }

    public int getHeight(boolean landscape) {
        return landscape ? height : width;
    }

    /**
     * Width divided by height in the given orientation.
     */
    public float getAspectRatio(boolean landscape) {
        return (float) getWidth(landscape) / getHeight(landscape);
    }

    @Override
    public String toString() {
        return name;
    }
}

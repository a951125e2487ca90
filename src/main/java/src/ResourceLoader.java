package src;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Image;

/**
 * Reads the data files and images of the jar. buffer and offset are shared: the caller fills
 * buffer with readFile, sets offset[0] and reads its tables in file order.
 */
final class ResourceLoader {
    static byte[] buffer;
    static int[] offset = new int[1];
    private static Random random = new Random();

    /**
     * Reads the whole file into dest, starting at index pos of dest.
     */
    static void readFile(byte[] dest, String path, int pos) {
        try {
            InputStream in = ResourceLoader.class.getResourceAsStream(path);
            int read;
            while ((read = in.read(dest, pos, dest.length - pos)) > 0) {
                pos += read;
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A short count, then that many big-endian shorts. off[0] moves past them.
     */
    static short[] readShorts(byte[] data, int[] off) {
        short[] values = new short[readShort(data, off)];
        for (int i = 0; i < values.length; i++) {
            values[i] = readShort(data, off);
        }
        return values;
    }

    /**
     * A short count of rows, each read as readShorts.
     */
    static short[][] readShortTable(byte[] data, int[] off) {
        short[][] rows = new short[readShort(data, off)][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = readShorts(data, off);
        }
        return rows;
    }

    private static short readShort(byte[] data, int[] off) {
        short value = (short) ((data[off[0]] << 8) | (data[off[0] + 1] & 0xFF));
        off[0] += 2;
        return value;
    }

    static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    static int[] getPixels(Image image) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return pixels;
    }

    /**
     * 0 to n - 1.
     */
    static int random(int n) {
        return random.nextInt(n);
    }

    /**
     * -n to n.
     */
    static int randomSigned(int n) {
        return random.nextInt(n * 2 + 1) - n;
    }
}

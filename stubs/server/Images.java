package server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Part of the replacement backend (FanscatServer): draws the PNG images the server hands out
 * (QR codes with zxing's writer, plain avatars and advert banners) and writes them with a small
 * PNG encoder of its own.
 */
final class Images {
    private static final int[] COLORS = {0x259b24, 0xff9800, 0xe60a18, 0x3f51b5, 0x009688, 0x9c27b0, 0x795548, 0x607d8b};

    private Images() {
    }

    /** A black-on-white QR code of text, 300 px square. */
    static byte[] qrCode(String text) throws IOException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, hints);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] rgb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                rgb[y * w + x] = matrix.get(x, y) ? 0x000000 : 0xffffff;
            }
        }
        return png(w, h, rgb);
    }

    /** A square avatar: a colored field chosen by seed with a light disc in the middle. */
    static byte[] avatar(int seed) throws IOException {
        int size = 96;
        int color = COLORS[Math.abs(seed) % COLORS.length];
        int[] rgb = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int dx = x - size / 2;
                int dy = y - size / 2;
                rgb[y * size + x] = dx * dx + dy * dy < 30 * 30 ? 0xf5f5f5 : color;
            }
        }
        return png(size, size, rgb);
    }

    /** A 720x240 banner fading from the color chosen by seed to white. */
    static byte[] banner(int seed) throws IOException {
        int w = 720;
        int h = 240;
        int color = COLORS[Math.abs(seed) % COLORS.length];
        int[] rgb = new int[w * h];
        for (int x = 0; x < w; x++) {
            int r = mix((color >> 16) & 0xff, x, w);
            int g = mix((color >> 8) & 0xff, x, w);
            int b = mix(color & 0xff, x, w);
            for (int y = 0; y < h; y++) {
                rgb[y * w + x] = (r << 16) | (g << 8) | b;
            }
        }
        return png(w, h, rgb);
    }

    private static int mix(int channel, int x, int w) {
        return channel + (255 - channel) * x / (2 * w);
    }

    /** Encodes 24-bit RGB pixels (0xRRGGBB, row by row) as a PNG. */
    static byte[] png(int w, int h, int[] rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream deflate = new DeflaterOutputStream(raw);
        byte[] row = new byte[1 + w * 3];
        for (int y = 0; y < h; y++) {
            row[0] = 0; // filter type None
            for (int x = 0; x < w; x++) {
                int p = rgb[y * w + x];
                row[1 + x * 3] = (byte) (p >> 16);
                row[2 + x * 3] = (byte) (p >> 8);
                row[3 + x * 3] = (byte) p;
            }
            deflate.write(row);
        }
        deflate.close();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, w);
        writeInt(header, h);
        header.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit depth, RGB, deflate, no filter, no interlace
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}

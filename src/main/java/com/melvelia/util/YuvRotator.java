package com.melvelia.util;

/**
 * Rotates an NV21 frame clockwise by 0, 90, 180 or 270 degrees. For 90 and 270 the result is
 * height wide and width tall.
 */
public class YuvRotator
{
    /** Where the cell at (x, y) of a w x h plane lands once the plane is rotated. */
    private static int rotatedIndex(int x, int y, int w, int h, int rotation)
    {
        if (rotation == 90)
            return x * h + (h - 1 - y);
        if (rotation == 180)
            return (h - 1 - y) * w + (w - 1 - x);
        return (w - 1 - x) * h + y;
    }

    public static byte[] rotateYuv(byte[] data, int width, int height, int rotation)
    {
        rotation = ((rotation % 360) + 360) % 360;
        if (rotation == 0)
            return data;
        byte[] out = new byte[data.length];
        int frame = width * height;
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                out[rotatedIndex(x, y, width, height, rotation)] = data[y * width + x];
        // The interleaved V,U plane holds one pair for each 2x2 block.
        int cw = width / 2, ch = height / 2;
        for (int y = 0; y < ch; y++)
        {
            for (int x = 0; x < cw; x++)
            {
                int from = frame + (y * cw + x) * 2, to = frame + rotatedIndex(x, y, cw, ch, rotation) * 2;
                if (from + 1 < data.length && to + 1 < out.length)
                {
                    out[to] = data[from];
                    out[to + 1] = data[from + 1];
                }
            }
        }
        return out;
    }
}

package com.melvelia.util;

/**
 * Rotates an NV21 frame clockwise by 0, 90, 180 or 270 degrees. For 90 and 270 the result is
 * height wide and width tall.
 */
public class YuvRotator
{
    public static byte[] rotateYuv(byte[] data, int width, int height, int rotation)
    {
        rotation = ((rotation % 360) + 360) % 360;
        if (rotation == 0)
            return data;
        byte[] out = new byte[data.length];
        boolean swap = rotation == 90 || rotation == 270;
        int outWidth = swap ? height : width;
        int frame = width * height;
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                int nx, ny;
                if (rotation == 90) { nx = height - 1 - y; ny = x; }
                else if (rotation == 180) { nx = width - 1 - x; ny = height - 1 - y; }
                else { nx = y; ny = width - 1 - x; }
                out[ny * outWidth + nx] = data[y * width + x];
            }
        }
        // The interleaved V,U plane holds one pair for each 2x2 block.
        int cw = width / 2, ch = height / 2, outCw = swap ? ch : cw;
        for (int y = 0; y < ch; y++)
        {
            for (int x = 0; x < cw; x++)
            {
                int nx, ny;
                if (rotation == 90) { nx = ch - 1 - y; ny = x; }
                else if (rotation == 180) { nx = cw - 1 - x; ny = ch - 1 - y; }
                else { nx = y; ny = cw - 1 - x; }
                int from = frame + (y * cw + x) * 2, to = frame + (ny * outCw + nx) * 2;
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

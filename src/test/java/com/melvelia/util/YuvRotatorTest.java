package com.melvelia.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The rotation that turns preview frames upright before face detection. */
public class YuvRotatorTest
{
    @Test
    public void rotatesLumaAndChromaOfATinyNv21Frame()
    {
        // 4x2 luma 0..7, then one V,U pair for each 2x2 block: (10,11) left, (20,21) right.
        byte[] frame = { 0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 20, 21 };
        assertArrayEquals(frame, YuvRotator.rotateYuv(frame, 4, 2, 0));
        // Clockwise: the result is 2 wide and 4 tall, the left block on top.
        assertArrayEquals(new byte[] { 4, 0, 5, 1, 6, 2, 7, 3, 10, 11, 20, 21 }, YuvRotator.rotateYuv(frame, 4, 2, 90));
        assertArrayEquals(new byte[] { 7, 6, 5, 4, 3, 2, 1, 0, 20, 21, 10, 11 }, YuvRotator.rotateYuv(frame, 4, 2, 180));
        assertArrayEquals(new byte[] { 3, 7, 2, 6, 1, 5, 0, 4, 20, 21, 10, 11 }, YuvRotator.rotateYuv(frame, 4, 2, 270));
    }
}

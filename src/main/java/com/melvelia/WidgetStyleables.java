package com.melvelia;

/**
 * The attribute sets that the app's own widgets read.
 */
public final class WidgetStyleables
{
    public static final int[] MaskRoundRectView = R.styleable.MaskRoundRectView;
}

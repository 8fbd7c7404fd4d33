/*
 * Holds one labelled rectangle taken from an XML node. readAttributes sets fields by attribute
 * name, ignoring case, and toString prints the label and the four bounds.
 */
package com.weltarix.imageresult;

import org.xmlpull.v1.XmlPullParser;

/**
 * Rect - class for Rect XML node.
 */
public class Rect
{
	/**
	 * Bounds are stored as given. Nothing checks that right >= left or bottom >= top.
	 */
	public int left = 0;
	public int top = 0;
	public int right = 0;
	public int bottom = 0;
	public String label = "";

	/**
	 * Package-private, so only code in this package creates instances.
	 */
	Rect()
	{
	}

    /**
     * Read XML attribute values.
     */
	final void readAttributes(XmlPullParser parser)
	{
		// Unknown attributes are skipped, and absent ones keep their defaults (0 and ""). A
		// non-numeric bound makes parseInt throw, leaving the fields read before it already set.
		int am = parser.getAttributeCount();
		for (int ii = 0; ii < am; ii++)
		{
			if (parser.getAttributeName(ii).equalsIgnoreCase("label"))
			{
				label = parser.getAttributeValue(ii);
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("left"))
			{
				left = Integer.parseInt(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("top"))
			{
				top = Integer.parseInt(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("right"))
			{
				right = Integer.parseInt(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("bottom"))
			{
				bottom = Integer.parseInt(parser.getAttributeValue(ii));
			}
		}
	}

	@Override
	public String toString()
	{
		// For example, label "face" with bounds 1, 2, 3, 4 prints "Rect: face(1,2,3,4)".
		return "Rect: " + label + String.format("(%d,%d,%d,%d)",
				left, top, right, bottom);
	}
}

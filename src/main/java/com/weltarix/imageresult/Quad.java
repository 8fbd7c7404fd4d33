/*
 * Holds one four-cornered shape from a Quad XML element as four corner points and a label.
 * ImageResult.parse creates it, calls readAttributes on the start tag and appends it to its quads
 * list.
 */
package com.weltarix.imageresult;

import android.graphics.Point;

import org.xmlpull.v1.XmlPullParser;

/**
 * Quad - class for Quad XML node.
 */
public class Quad
{
	/**
	 * Corners start at (0,0). Each x or y attribute sets a single coordinate, so omitted ones stay
	 * 0.
	 */
	public Point p1 = new Point(0,0);
	public Point p2 = new Point(0,0);
	public Point p3 = new Point(0,0);
	public Point p4 = new Point(0,0);
	public String label = "";

	Quad()
	{
	}

    /**
     * Read XML attribute values.
     */
	public void readAttributes(XmlPullParser parser)
	{
		// x1/y1 through x4/y4 map to p1 through p4, matched ignoring case. Other names are
		// skipped, and a non-integer value throws NumberFormatException.
		int am = parser.getAttributeCount();
		for(int ii=0; ii<am; ii++)
		{
			if (parser.getAttributeName(ii).equalsIgnoreCase("label"))
			{
				label = parser.getAttributeValue(ii);
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("x1"))
			{
				p1.x = Integer.parseInt(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("y1"))
			{
				p1.y = Integer.parseInt(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("x2"))
			{
				p2.x = Integer.parseInt(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("y2"))
			{
				p2.y = Integer.parseInt(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("x3"))
			{
				p3.x = Integer.parseInt(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("y3"))
			{
				p3.y = Integer.parseInt(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("x4"))
			{
				p4.x = Integer.parseInt(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("y4"))
			{
				p4.y = Integer.parseInt(parser.getAttributeValue(ii));
			}
		}
	}

	@Override
	public String toString()
	{
		// Label "door" with corners (0,0), (4,0), (4,3) and (0,3) gives "Quad:door {(0,0) (4,0)
		// (4,3) (0,3)}".
		return "Quad:" + label + String.format(" {(%d,%d) (%d,%d) (%d,%d) (%d,%d)}",
				p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, p4.x, p4.y);
	}
}

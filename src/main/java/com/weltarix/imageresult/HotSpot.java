/*
 * Holds one hot spot from a HotSpot XML element: a centre point with radius, a label and category,
 * and string fields for url, map, shop, phone, image, audio and video references.
 * ImageResult.parse creates it, calls readAttributes on the start tag and adds it to its hotSpots
 * list. Attributes the element lacks keep their initial values.
 */
package com.weltarix.imageresult;

import android.graphics.Point;

import org.xmlpull.v1.XmlPullParser;

/**
 * HotSpot class to hold the hot spot information read from XML.
 */
public class HotSpot
{
	public int radius = 0;
	/**
	 * cx and cy each set one coordinate, so a missing one stays -1.
	 */
	public Point center = new Point(-1, -1);
  public String label = "";
	/**
	 * Stays "other" unless the element carries a category attribute.
	 */
	public String category = "other";
	public String url = "";
	public String map = "";
	public String shop = "";
	public String phone = "";
	public String image = "";
	public String audio = "";
	public String video = "";

	HotSpot()
	{
	}

	public void readAttributes(XmlPullParser parser)
	{
		// Names match ignoring case, and unknown ones are ignored. Only radius, cx and cy are
		// parsed as ints; a bad value there throws NumberFormatException. The string attributes
		// are copied as given.
		int am = parser.getAttributeCount();
		for (int ii = 0; ii < am; ii++)
		{
			if (parser.getAttributeName(ii).equalsIgnoreCase("label"))
			{
				label = parser.getAttributeValue(ii);
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("category"))
			{
				category = parser.getAttributeValue(ii);
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("radius"))
			{
				radius = Integer.parseInt(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("cx"))
			{
				center.x = Integer.parseInt(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("cy"))
			{
				center.y = Integer.parseInt(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("url"))
			{
				url = parser.getAttributeValue(ii);
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("map"))
			{
				map = parser.getAttributeValue(ii);
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("shop"))
			{
				shop = parser.getAttributeValue(ii);
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("phone"))
			{
				phone = parser.getAttributeValue(ii);
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("image"))
			{
				image = parser.getAttributeValue(ii);
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("audio"))
			{
				audio = parser.getAttributeValue(ii);
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("video"))
			{
				video = parser.getAttributeValue(ii);
			}
		}
	}

  @Override
  public String toString() {
    // Label "door", category "other", centre (10,20), radius 5 and no url give "HotSpot:
    // door(other)(10,20: 5):".
    return "HotSpot: " + label + "("+ category +")" + String.format("(%d,%d: %d)", center.x, center.y, radius) + ":" + url;
  }

}

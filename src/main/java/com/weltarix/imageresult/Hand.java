/*
 * Holds one detected hand from a Hand XML element: its bounding box, type and probability,
 * tracking velocities, an absolute mouse position, a mouse event code and a label.
 * ImageResult.parse constructs it, calls readAttributes on the start tag and stores it in its
 * hands list. Once all attributes are read, computeGeometry derives centerX, centerY and radius
 * from the box. Those three values therefore match the final box, whatever order the attributes
 * came in.
 */
package com.weltarix.imageresult;

import org.xmlpull.v1.XmlPullParser;

/**
 * Hand - class for Hand XML node.
 * 
 * This class also holds the hand detection and hand tracking information,
 * such as the hand center, radius and mouse event.
 */
public class Hand
{
	// hand detection
	public int left = 0;
	public int top = 0;
	public int right = 0;
	public int bottom = 0;
	public float centerX = 0;
	public float centerY = 0;
	public float radius = 0;
	/**
	 * Stays -1 without a type attribute; computeGeometry treats only type 1 differently.
	 */
	public int type = -1;
	public float probability = -1;
	
	// hand tracking
	public float velocityX = 0;
	public float velocityY = 0;
	public float velocityLog = 0;
	/**
	 * Both mouse coordinates stay 0.5 unless mouse_abs_x or mouse_abs_y is present.
	 */
	public float mouseAbsX = .5f;
	public float mouseAbsY = .5f;
	
	// hand click
	public int mouseEvent = 0;
	
	// hand
	public double weight = 0;
	public String label = "";

	Hand()
	{
	}

    /**
     * Read XML attribute values.
     */
	final void readAttributes(XmlPullParser parser)
	{
		// Matches attribute names ignoring case and skips unknown ones. A malformed number throws
		// NumberFormatException from parseInt or parseFloat.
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
			else if (parser.getAttributeName(ii).equalsIgnoreCase("type"))
			{
				type = Integer.parseInt(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("prob"))
			{
				probability = Float.parseFloat(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("velx"))
			{
				velocityX = Float.parseFloat(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("vely"))
			{
				velocityY = Float.parseFloat(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("vellogr"))
			{
				velocityLog = Float.parseFloat(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("mouse_abs_x"))
			{
				mouseAbsX = Float.parseFloat(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("mouse_abs_y"))
			{
				mouseAbsY = Float.parseFloat(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("mouse_event"))
			{
				mouseEvent = Integer.parseInt(parser.getAttributeValue(ii));
			}
		}
		// Runs after the loop, so centre and radius use the complete box even when
		// left/right/top/bottom arrive in any order.
		computeGeometry();
	}
	
	/**
	 * Public so a caller that edits the box fields can refresh centre and radius. Example: left
	 * 10, right 50, top 20, bottom 80 gives w 40 and h 60, centre (30, 50), radius 20.
	 */
	public void computeGeometry()
	{
		int w = right - left;
		int h = bottom - top;
		// The sums are halved in integer arithmetic before becoming floats, so left 3 and right 8
		// give 5.0, not 5.5; radius is halved the same way.
		centerX = ((left + right)/2);
		centerY = ((top + bottom)/2);
		radius = Math.min(w, h)/2;
		
		switch(type)
		{
			// With the example box above, type 1 turns radius 20 into 18.0; every other type keeps
			// the unscaled value.
			case 1: // type 1 gets a slightly smaller radius
			{
				radius *= .9f;
				break;
			}
		}
	}

	@Override
	public String toString()
	{
		// Prints label, box, type and probability only; centre, radius and the tracking fields are
		// not included.
		return "Hand: " + label + String.format("(%d,%d,%d,%d) (%d:%f)",
			left, top, right, bottom, type, probability);
	}
}

/*
 * Holds one detected face read from a Face XML element: its box edges, process and track ids,
 * probability, gender and per-sex age estimates, and a label. ImageResult.parse creates it with
 * the package-private constructor, calls readAttributes while the parser sits on the start tag,
 * then appends it to its faces list. Numeric fields the element omits keep their initial values: 0
 * for the box and -1 for the ids, probability, gender and ages.
 */
package com.weltarix.imageresult;

import org.xmlpull.v1.XmlPullParser;

/**
 * Face - class for Face XML node.
 */
public class Face
{
	public String name;
	public float confidence;
	public int left = 0;
	public int top = 0;
	public int right = 0;
	public int bottom = 0;
	/**
	 * Stays -1 when the element has no tid attribute; pid feeds processId the same way.
	 */
	public int trackId = -1;
	public int processId = -1;
	public float probability = -1;
	public float gender = -1;
	public float ageMale = -1;
	public float ageFemale = -1;
	public float[] landmarks = null;
    public String label = "";

	Face()
	{
	}

    /**
     * Read XML attribute values.
     */
	final void readAttributes(XmlPullParser parser)
	{
		// Visits each attribute once, matching names ignoring case. Unknown names are skipped, and
		// a repeated name overwrites the earlier value. A non-numeric value for a numeric
		// attribute makes parseInt or parseFloat throw NumberFormatException, which
		// ImageResult.parse rethrows wrapped in a RuntimeException.
		int am = parser.getAttributeCount();
		for (int ii = 0; ii < am; ii++)
		{
			if (parser.getAttributeName(ii).equalsIgnoreCase("label"))
			{
				label = parser.getAttributeValue(ii);
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("name"))
			{
				name = parser.getAttributeValue(ii);
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("conf"))
			{
				confidence = Float.parseFloat(parser.getAttributeValue(ii));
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
			else if (parser.getAttributeName(ii).equalsIgnoreCase("pid"))
			{
				processId = Integer.parseInt(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("tid"))
			{
				trackId = Integer.parseInt(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("prob"))
			{
				probability = Float.parseFloat(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("gender"))
			{
				gender = Float.parseFloat(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("age_male"))
			{
				ageMale = Float.parseFloat(parser.getAttributeValue(ii));
			}
			else if (parser.getAttributeName(ii).equalsIgnoreCase("age_female"))
			{
				ageFemale = Float.parseFloat(parser.getAttributeValue(ii));
			}
		}
	}

	@Override
	public String toString()
	{
		// Prints label, box, pid:tid and then the four estimates; name and confidence are left
		// out. For example, box 1,2,3,4 with pid 5 and no tid gives "(1,2,3,4) (5:-1)" before the
		// floats.
		return "Face: " + label + String.format("(%d,%d,%d,%d) (%d:%d) (%f,%f,%f,%f)",
			left, top, right, bottom, processId, trackId,
			probability, gender, ageMale, ageFemale);
	}
}

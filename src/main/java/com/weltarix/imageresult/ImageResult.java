/*
 * Parses an XML recognition result into points, rects, quads, faces, hot spots and hands, plus the
 * name and timestamp held in ResultBase. parse walks the pull parser's events once. A list tag
 * such as listRect creates or empties its container, which can be sized from a sole cnt attribute.
 * Each later item tag of that kind is then read by the item class's readAttributes and appended.
 * Item tags whose container is still null are skipped. Every parse starts with clear(), so one
 * object can be reused for successive documents.
 */
package com.weltarix.imageresult;

import android.graphics.Point;
import android.util.Xml;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import com.weltarix.log.Logger;

/**
 * ImageResult - class for managed image results. The class supports:
 * 
 * - run time XML parsing, from String or Reader.
 * - member variable as convenience holders.
 *  
 */
public class ImageResult extends ResultBase
{
	
	/**
	 * Flat x,y pairs: point i sits at points[2*i] and points[2*i+1]. It is null until a listPoint
	 * tag is seen in the current parse.
	 */
	public int[] points;
	/**
	 * These raw lists hold Rect, Quad, Face, HotSpot and Hand objects in document order, so
	 * callers cast elements. Each is null until its list tag first appears; afterwards clear()
	 * only empties it, so it stays non-null in later parses.
	 */
	public ArrayList rects;
	public ArrayList quads;
	public ArrayList faces;
	public ArrayList hotSpots;
	public ArrayList hands;
	
	/**
	 * Copies name and timeStamp from the imageResult root tag. timeStamp must be a decimal long,
	 * or parseLong throws.
	 */
	private void readHeader(XmlPullParser parser)
	{
		int am = parser.getAttributeCount();
		for(int ii=0; ii<am; ii++)
		{
			if (parser.getAttributeName(ii).equalsIgnoreCase("name"))
			{
				name = parser.getAttributeValue(ii);
			}
			if (parser.getAttributeName(ii).equalsIgnoreCase("timeStamp"))
			{
				timeStamp = Long.parseLong(parser.getAttributeValue(ii));
			}
		}
	}
	
	/**
	 * Fills only the coordinates present; a missing x or y keeps the value the passed Point
	 * already had, 0 for a new Point.
	 */
	private void readPoint(XmlPullParser parser, Point pt)
	{
		int am = parser.getAttributeCount();
		for(int ii=0; ii<am; ii++)
		{
			if (parser.getAttributeName(ii).equalsIgnoreCase("x"))
			{
				pt.x = Integer.parseInt(parser.getAttributeValue(ii));
			}
			if (parser.getAttributeName(ii).equalsIgnoreCase("y"))
			{
				pt.y = Integer.parseInt(parser.getAttributeValue(ii));
			}
		}
	}
	
	/**
	 * points is dropped while the lists are emptied, not dropped. After a clear, Point tags are
	 * ignored until a new listPoint arrives. Rect, Quad, Face, HotSpot and Hand tags are still
	 * appended to a list that an earlier parse created.
	 */
	public void clear()
	{
		if (points != null)
			points = null;
		if (rects != null)
			rects.clear();
		if (quads != null)
			quads.clear();
		if (faces != null)
			faces.clear();
		if (hotSpots != null)
			hotSpots.clear();
		if (hands != null)
			hands.clear();
	}
	
	public void parse(Reader reader)
	{
		// Clears first so items from a previous document never mix with this one.
		clear();
	    XmlPullParser parser = Xml.newPullParser();
	    try
	    {
	        parser.setInput(reader);
	        int eventType = parser.getEventType();
	        // Next free slot in points; reset at every listPoint so a repeated list overwrites
	        // from the start.
	        int ptidx = 0;
	        while(eventType != XmlPullParser.END_DOCUMENT)
	        {
	            switch(eventType)
	            {
	            case(XmlPullParser.START_TAG):
	                String valuename = parser.getName();
                	if (valuename.equalsIgnoreCase("imageResult"))
                	{
                		readHeader(parser);
                	}
                	else if (valuename.equalsIgnoreCase("listPoint"))
                	{
                		int am = parser.getAttributeCount();
                		// cnt="3" allocates int[6]. Any other attribute layout, including none or
                		// more than one attribute, allocates int[2], which holds one point.
                		if (am ==1 && parser.getAttributeName(0).equalsIgnoreCase("cnt"))
                			points = new int[Integer.parseInt(parser.getAttributeValue(0))*2];
                		else 
                    		points = new int[2];
                		ptidx = 0;

                		Logger.logDebug("ImageStruct", "listPoint: " + Integer.toString(am));
                	}
                	else if (valuename.equalsIgnoreCase("listRect"))
                	{
                		// A repeated listRect in one document empties the rects read so far.
                		// ensureCapacity only preallocates, and the list still grows past cnt.
                		// listQuad, listFace, listHotSpot and listHand follow this pattern.
                		if (rects != null)
                			rects.clear();
                		else
                    		rects = new ArrayList();
                		int am = parser.getAttributeCount();
                		if (am ==1 && parser.getAttributeName(0).equalsIgnoreCase("cnt"))
                    		rects.ensureCapacity(Integer.parseInt(parser.getAttributeValue(0)));
                		
                		Logger.logDebug("ImageStruct", "listRect: " + Integer.toString(am));
                	}
                	else if (valuename.equalsIgnoreCase("listQuad"))
                	{
                		if (quads != null)
                			quads.clear();
                		else
                    		quads = new ArrayList();
                		int am = parser.getAttributeCount();
                		if (am ==1 && parser.getAttributeName(0).equalsIgnoreCase("cnt"))
                    		quads.ensureCapacity(Integer.parseInt(parser.getAttributeValue(0)));
                		
                		Logger.logDebug("ImageStruct", "listQuad: " + Integer.toString(am));
                	}
                	else if (valuename.equalsIgnoreCase("listFace"))
                	{
                		if (faces != null)
                			faces.clear();
                		else
                    		faces = new ArrayList();
                		int am = parser.getAttributeCount();
                		if (am ==1 && parser.getAttributeName(0).equalsIgnoreCase("cnt"))
                    		faces.ensureCapacity(Integer.parseInt(parser.getAttributeValue(0)));
                		
                		Logger.logDebug("ImageStruct", "mListFace: " + Integer.toString(am) + faces.size());
                	}
                	else if (valuename.equalsIgnoreCase("listHotSpot"))
                	{
                		if (hotSpots != null)
                			hotSpots.clear();
                		else
                    		hotSpots = new ArrayList();
                		int am = parser.getAttributeCount();
                		if (am ==1 && parser.getAttributeName(0).equalsIgnoreCase("cnt"))
                    		hotSpots.ensureCapacity(Integer.parseInt(parser.getAttributeValue(0)));
                		
                		Logger.logDebug("ImageStruct", "listHotSpot: " + Integer.toString(am));
                	}
                	else if (valuename.equalsIgnoreCase("listHand"))
                	{
                		if (hands != null)
                			hands.clear();
                		else
                    		hands = new ArrayList();
                		int am = parser.getAttributeCount();
                		if (am ==1 && parser.getAttributeName(0).equalsIgnoreCase("cnt"))
                    		hands.ensureCapacity(Integer.parseInt(parser.getAttributeValue(0)));
                		
                		Logger.logDebug("ImageStruct", "mListHand: " + Integer.toString(am));
                	}
                	else if (valuename.equalsIgnoreCase("Point"))
                	{
                		// After listPoint cnt="2", the first Point fills [0],[1] and the second
                		// fills [2],[3].
                		if (points != null)
                		{
                			Point pt = new Point();
                			readPoint(parser, pt);
                			points[ptidx] = pt.x;
                			points[ptidx+1] = pt.y;
                			ptidx += 2;

                			Logger.logDebug("ImageStruct", "Point: " + pt.toString());
                		}
                	}
                	else if (valuename.equalsIgnoreCase("Rect"))
                	{
                		// Rect tags are collected only once rects exists. The same guard applies
                		// to Quad, Face, HotSpot and Hand.
                		if (rects != null)
                		{
                			Rect rect = new Rect();
                			rect.readAttributes(parser);
                			rects.add(rect);
                			
                			Logger.logDebug("ImageStruct", rect.toString());
                		}
                	}
                	else if (valuename.equalsIgnoreCase("Quad"))
                	{
                		if (quads != null)
                		{
                			Quad quad = new Quad();
                			quad.readAttributes(parser);
                			quads.add(quad);
                			
                			Logger.logDebug("ImageStruct", quad.toString());
                		}
                	}
                	else if (valuename.equalsIgnoreCase("Face"))
                	{
                		if (faces != null)
                		{
                			Face face = new Face();
                			face.readAttributes(parser);
                			faces.add(face);
                			
                			Logger.logDebug("ImageStruct", face.toString());
                		}
                	}
                	else if (valuename.equalsIgnoreCase("HotSpot"))
                	{
                		if (hotSpots != null)
                		{
                			HotSpot hotSpot = new HotSpot();
                			hotSpot.readAttributes(parser);
                			hotSpots.add(hotSpot);
                			
                			Logger.logDebug("ImageStruct", hotSpot.toString());
                		}
                	}
                	else if (valuename.equalsIgnoreCase("Hand"))
                	{
                		if (hands != null)
                		{
                			Hand hand = new Hand();
                			hand.readAttributes(parser);
                			hands.add(hand);
                			
                			Logger.logDebug("ImageStruct", hand.toString());
                		}
                	}
	                
	                break;
	            case(XmlPullParser.END_TAG):
	                parser.getName();
	                break;
	            }
	            // Advances to the next event; the loop ends at END_DOCUMENT.
	            eventType = parser.next();
	        }
	        // parse closes the reader it was given, on the success path only.
	        reader.close();
	    }
	    catch(Exception e)
	    {
	        // Any failure, whether XML, I/O or a malformed number, becomes an unchecked
	        // RuntimeException. Fields may then hold a partly filled result.
	        throw new RuntimeException(e);
	    }
	}
	
	public void parse(String str)
	{
		// Wraps the text in a StringReader so both overloads share one parsing path.
		parse(new StringReader(str));
	}
	
}

package com.weltarix.imageresult;

/**
 * Base class for image results.
 * 
 * It defines the basic information of recognition results, such as 
 * name and time stamp.
 * 
 */
public class ResultBase
{
	protected String name = "";		///< name read from the XML header.
	/**
	 * Stays -1 unless a timeStamp attribute is parsed.
	 */
	public long timeStamp = -1;

	ResultBase()
	{
	}
}

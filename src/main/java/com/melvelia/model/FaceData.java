/*
 * Pairs a face id with its feature bytes; setFeature keeps the given array rather than a copy.
 */
package com.melvelia.model;

public class FaceData
{
	private int faceId;
	private byte[] feature;

	public int getFaceId()
	{
		return faceId;
	}

	public void setFaceId(int faceId)
	{
		this.faceId = faceId;
	}

	public void setFeature(byte[] feature)
	{
		this.feature = feature;
	}

	public byte[] getFeature()
	{
		return feature;
	}

}

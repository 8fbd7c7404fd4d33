package com.weltarix.imageresult;

/**
 * IntBlock - class to hold attribute int block.
 */
public class IntBlock
{
	public int second = 0;
	public int first = 0;
	public int fourth = 0;
	public int third = 0;
	public int sixth = 0;
	public int fifth = 0;
	public int seventh = 0;
	public int ninth = 0;
	public int eighth = 0;

	IntBlock()
	{
	}

	public IntBlock(int[] data)
	{
		load(data);
	}

	/**
	 * Load the data array into member variables.
	 */
	public void load(int[] data)
	{
		// An array shorter than nine leaves every field unchanged. Entries past index 8 are
		// ignored. The fields fill in index order: first = data[0] and so on up to ninth =
		// data[8].
		if (data.length >= 9)
		{
			first = data[0];
			second = data[1];
			third = data[2];
			fourth = data[3];
			fifth = data[4];
			sixth = data[5];
			seventh = data[6];
			eighth = data[7];
			ninth = data[8];
		}
	}

}

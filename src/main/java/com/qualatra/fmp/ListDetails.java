package com.qualatra.fmp;

/**
 * One line of an expanded package: a label and its value.
 */
public class ListDetails {

	private String key;
	private String value;

	/**
	 * No null check: key and value are kept as given.
	 */
	public ListDetails( String key, String value )
	{
		this.key = key;
		this.value = value;
	}

	public String getKey()
	{
		return this.key;
	}

	public String getValue()
	{
		return this.value;
	}
}

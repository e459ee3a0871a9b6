/*
 * Shows each drawer title as the single text line of Android's built-in simple_list_item_1 row.
 */
package com.qualatra.fmp;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Adapter of the navigation drawer's titles.
 */
public class ListItemAdapter extends ArrayAdapter<String> {

	public ListItemAdapter( Context context, String[] titles )
	{
		super( context, android.R.layout.simple_list_item_1, titles );
	}
}

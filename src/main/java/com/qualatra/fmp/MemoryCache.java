package com.qualatra.fmp;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps by URL, shared by ImageSetter's worker threads and the UI thread. A null bitmap is kept
 * as a miss.
 */
public class MemoryCache {

	private Map<String, Bitmap> cache = Collections.synchronizedMap( new HashMap<String, Bitmap>() );

	public Bitmap get( String url )
	{
		return this.cache.get( url );
	}

	public void put( String url, Bitmap bitmap )
	{
		// A later put for the same URL replaces the bitmap; a null URL is a valid key.
		this.cache.put( url, bitmap );
	}
}

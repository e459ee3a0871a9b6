/*
 * Loads bitmaps from URLs into ImageViews. setImage shows a cached bitmap at once; otherwise it
 * queues a DownloadImage task on a pool of five threads. That task fetches and decodes the image,
 * stores it in memoryCache under its URL, and posts a DisplayImage task through the handler, which
 * sets the bitmap on the handler's thread. The cache, handler and pool are shared by every task
 * that one ImageSetter starts.
 */
package com.qualatra.fmp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageSetter {

	MemoryCache memoryCache = new MemoryCache();
	
	/**
	 * Built without a Looper argument, so it posts to the thread that constructs this ImageSetter,
	 * and DisplayImage runs there.
	 */
	Handler handler = new Handler();
	ExecutorService executorService;
	
	public ImageSetter()
	{
		//TODO: Wyznaczyc ile threadow potrzeba
		executorService = Executors.newFixedThreadPool(5);
	}

	
	public void setImage(String url, ImageView image)
	{
		Bitmap bm = memoryCache.get(url);

		if (bm == null)
		{
			// On a miss the view keeps its current image until the download ends, and two calls
			// for the same uncached URL start two downloads.
			executorService.submit(new DownloadImage(image, url));
		}
		else
		{
			image.setImageBitmap(bm);
		}
	}
	
	class DownloadImage implements Runnable
	{
		public ImageView imageView;
		public String url;
		
		public DownloadImage(ImageView imageView, String url)
		{
			this.imageView = imageView;
			this.url = url;
		}

		@Override
		public void run()
		{
			try
			{
				URL aURL = new URL(url);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				Bitmap bm = BitmapFactory.decodeStream(bis);
				// The cache is filled before posting, so a later setImage for this URL skips the
				// network.
				memoryCache.put(url, bm);
				bis.close();
				is.close();
				
				handler.post(new DisplayImage(imageView, bm));
			}
			catch (Exception e)
			{
			}
		}
	}
	
	class DisplayImage implements Runnable
	{
        public ImageView imageView;
        public Bitmap bm;
        
        public DisplayImage(ImageView imageView, Bitmap bm)
        {
                this.imageView = imageView;
                this.bm = bm;
        }
		
		@Override
		public void run()
		{
				imageView.setImageBitmap(bm);
		}
	}
}

/*
 * Holds a tracking number and its last status code, and turns that code into display text by
 * asking StatusPP for a string resource id. Resources and the package name are static, so every
 * instance uses the ones given to the most recent constructor.
 */
package com.qualatra.fmp;

import android.content.res.Resources;

import com.qualatra.fmp.PP.StatusPP;

public class ListHeader {

	private String number;
	private String lastStatus;
	
	private static String packageName;
	private static Resources resources;
	
	public ListHeader( String number, String lastStatus, Resources resources, String packageName )
	{
		this.number = number;
		this.lastStatus = lastStatus;
		
		ListHeader.resources = resources;
		ListHeader.packageName = packageName;
	}
	
	public String getNumber()
	{
		return this.number;
	}
	
	public String getLastStatus()
	{
		return this.lastStatus;
	}
	
	public String getStatusString()
	{
		return ListHeader.resources.getString( StatusPP.getName( this.lastStatus, ListHeader.resources, ListHeader.packageName ) );
	}
}

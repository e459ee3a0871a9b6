/*
 * Holds a package's coordinates, name and number, and flattens them into a Parcel so they can pass
 * between activities inside an intent.
 */
package com.qualatra.fmp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a package was last seen; travels to MapActivity in the "locs" extra.
 */
public class LocationPackage implements Parcelable {

	private double latitude;
	private double longitude;
	private String name;
	private String numer;

	public LocationPackage( double latitude, double longitude, String name, String numer )
	{
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
		this.numer = numer;
	}

	public double getLatitude()
	{
		return this.latitude;
	}

	public double getLongitude()
	{
		return this.longitude;
	}

	public String getName()
	{
		return this.name;
	}

	public String getNumer()
	{
		return this.numer;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// Fields go out as latitude, longitude, name, numer; createFromParcel must read them back
		// in this same order, so changing one side alone scrambles the values.
		dest.writeDouble( this.latitude );
		dest.writeDouble( this.longitude );
		dest.writeString( this.name );
		dest.writeString( this.numer );
	}

	public static final Parcelable.Creator<LocationPackage> CREATOR = new Parcelable.Creator<LocationPackage>()
	{
		@Override
		public LocationPackage createFromParcel( Parcel in )
		{
			// Java evaluates arguments left to right, so these reads follow the write order above.
			return new LocationPackage( in.readDouble(), in.readDouble(), in.readString(), in.readString() );
		}

		@Override
		public LocationPackage[] newArray( int size )
		{
			return new LocationPackage[size];
		}
	};
}

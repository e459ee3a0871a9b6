/*
 * Shows the parcel locations passed in the "locs" extra as map markers, each titled with its name,
 * along with the device's own location. The list is read in onCreate, the map fragment is asked
 * for its map in onPostCreate, and markers are added in onMapReady. This order means locs is set
 * before the map uses it.
 */
package com.qualatra.fmp;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MapActivity extends Activity implements OnMapReadyCallback
{

	private ArrayList<LocationPackage> locs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		// Empty by default, so a start without extras shows no markers.
		locs = new ArrayList<LocationPackage>();

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			locs = extras.getParcelableArrayList("locs");
		}

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap map)
	{
		// Showing the device's location needs a location permission at run time; without one this
		// call throws a SecurityException.
		map.setMyLocationEnabled(true);
		for (LocationPackage lp : this.locs)
		{
			// One marker for each entry, at its stored latitude and longitude.
			map.addMarker(new MarkerOptions().position(new LatLng(lp.getLatitude(), lp.getLongitude())).title(lp.getName()));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled;

		switch (item.getItemId())
		{
		// The action bar's home button behaves like Back and returns to the list.
		case android.R.id.home:
			this.onBackPressed();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

}

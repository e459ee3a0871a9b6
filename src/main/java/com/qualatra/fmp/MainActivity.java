/*
 * Main screen that lists tracked parcels in an expandable list, fetches their status through
 * WebServicePP and keeps the tracked numbers in a private file. Startup reads the file and sends
 * its numbers to the service. The callback then turns each returned PackagePP into a header, a
 * detail list and a map location, notifies the adapter, stops the spinner and rewrites the file.
 * listDataHeader, listDataChild, locs and descs are all keyed by tracking number and are changed
 * together. Adding a package, swiping, the refresh button and removal all run through this same
 * path.
 */
package com.qualatra.fmp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qualatra.fmp.PP.PackagePP;
import com.qualatra.fmp.PP.WebServicePP;
import com.qualatra.fmp.PP.ZdarzeniePP;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener
{
	private static final String DEBUG_TAG = "GESTURES";
	/**
	 * Request code sent with the add screen and matched in onActivityResult.
	 */
	static final int ADD_PACKAGE_REQUEST = 0;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private RelativeLayout rDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private String[] mDrawerTitles;

	/**
	 * LinkedHashMap keeps first-insertion order, so the list and the number arrays sent to the
	 * service follow the order packages first appeared; putting an existing number again keeps its
	 * place.
	 */
	private LinkedHashMap<String, List<ListDetails>> listDataChild;
	private LinkedHashMap<String, ListHeader> listDataHeader;

	private ExpandableListView expListView;

	private PackagesAdapter listAdapter;
	private RemovePackageListener removePackageListener;

	private WebServicePP pocztaPolskaWS;
	private SwipeRefreshLayout swipeLayout;

	/**
	 * Latest-event coordinates, at most one per number because preparePackagePP removes the old
	 * entry before adding; handed to MapActivity as an intent extra.
	 */
	private ArrayList<LocationPackage> locs;
	/**
	 * User descriptions by number, filled from the add screen and from the file; saveToStorage
	 * expects an entry for each listed number.
	 */
	private HashMap<String, String> descs;
	
	private ImageSetter imageSetter;
	
    /**
     * Private app file that holds the tracked numbers and their descriptions between launches.
     */
    private final String FILENAME = "com.qualatra.fmp.packages";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);

		// Removal updates both maps and the map's locations, refreshes the list and rewrites the
		// file, so a removed number is not reloaded next launch.
		removePackageListener = new RemovePackageListener()
		{
			@Override
			public void packageRemoved(String number)
			{
				listDataHeader.remove(number);
				listDataChild.remove(number);
				removeLocation(number);
				listAdapter.notifyDataSetChanged();
				saveToStorage();
				Toast.makeText(getApplicationContext(), "Package removed: " + number, Toast.LENGTH_SHORT).show();
			}
		};
		
		this.locs = new ArrayList<LocationPackage>();
		this.descs = new HashMap<String, String>();
				
		this.swipeLayout = this.findViewById(R.id.swipe_container);
		this.swipeLayout.setOnRefreshListener(MainActivity.this);
		this.swipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.getActionBar().setHomeButtonEnabled(true);

		mDrawerLayout = findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.navigation_drawer_shadow, Gravity.START);

		rDrawerLayout = findViewById(R.id.navigation_drawer);

		mDrawerTitles = getResources().getStringArray(R.array.drawer_list);
		mDrawerList = findViewById(R.id.drawer_menu);
		mDrawerList.setAdapter(new ListItemAdapter(this, mDrawerTitles));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id)
			{
				mDrawerLayout.closeDrawer(Gravity.LEFT);

				if (position == 0)
				{
				}
				else if (position == 1)
				{
					// Posted 250 ms later, so the drawer starts closing before the map screen
					// opens; the map gets the locations as they are at that moment.
					new Handler().postDelayed(new Runnable()
					{
						public void run()
						{
							Intent i = new Intent(getApplicationContext(), MapActivity.class);
							i.putExtra("locs", locs);
							startActivity(i);
						}
					}, 250);
				}
				else if (position == 2)
				{
					finish();
				}
			}
		});

		listDataHeader = new LinkedHashMap<String, ListHeader>();
		listDataChild = new LinkedHashMap<String, List<ListDetails>>();

		expListView = findViewById(R.id.list);

		expListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Swipe-to-refresh is enabled only when the first row is flush with the top, so a
				// downward drag anywhere else scrolls the list; an empty list leaves it disabled.
				boolean enable = false;
				if (expListView != null && expListView.getChildCount() > 0)
				{
					boolean firstItemVisible = expListView.getFirstVisiblePosition() == 0;
					boolean topOfFirstItemVisible = expListView.getChildAt(0).getTop() == 0;
					enable = firstItemVisible && topOfFirstItemVisible;
				}
				swipeLayout.setEnabled(enable);
			}
		});

		if (listAdapter == null)
		{
			listAdapter = new PackagesAdapter(this, listDataHeader, listDataChild, removePackageListener);
			expListView.setAdapter(listAdapter);
		}

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
		{
			public void onDrawerClosed(View view)
			{
				super.onDrawerClosed(view);
			}

			public void onDrawerOpened(View drawerView)
			{
				super.onDrawerOpened(drawerView);
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		// A null result changes nothing, so the spinner stays on and the file is not rewritten.
		pocztaPolskaWS = new WebServicePP(new PackagesCallback()
		{
			@Override
			public void onTaskDone(List<Package> result)
			{
				if (result != null)
				{
					for (Package dp : result)
					{
						// Each returned package replaces any earlier header, details and location
						// under its number.
						preparePackageForList(dp);
					}
					listAdapter.notifyDataSetChanged();
					
					if (MainActivity.this.swipeLayout.isRefreshing())
					{
						MainActivity.this.swipeLayout.setRefreshing(false);
					}
					// The file is rewritten after each batch, so newly added numbers persist once
					// the service has returned them.
					saveToStorage();
				}
			}
		});
		
		// Called last, after the adapter and the service exist, because it may start a task whose
		// callback uses both.
		readFromStorage();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();

		if (listAdapter == null)
		{
			listAdapter = new PackagesAdapter(this, listDataHeader, listDataChild, removePackageListener);
			expListView.setAdapter(listAdapter);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (listAdapter == null)
		{
			listAdapter = new PackagesAdapter(this, listDataHeader, listDataChild, removePackageListener);
			expListView.setAdapter(listAdapter);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer icon with the drawer state restored after onCreate.
		mDrawerToggle.syncState();
	}

	private void showGlobalContextActionBar()
	{
		final ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(R.string.app_name);
	}

	@Override
	public void onBackPressed()
	{
		if (isDrawerOpen())
		{
			mDrawerLayout.closeDrawer(GravityCompat.START);
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	public boolean isDrawerOpen()
	{
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(findViewById(R.id.navigation_drawer));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.actionbar, menu);

		if (mDrawerLayout != null && isDrawerOpen())
		{
			showGlobalContextActionBar();
		}

		return super.onCreateOptionsMenu(menu);
	}

	private void refreshList()
	{
        // Collects every listed number in map order into one array, so a single task refreshes all
        // packages.
        String[] numbers = new String[listDataHeader.size()];
        int i = 0;
        for (Map.Entry<String, ListHeader> entry : listDataHeader.entrySet())
        {
        	numbers[i] = entry.getValue().getNumber();
        	i++;
        }
        pocztaPolskaWS.createTask(numbers);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;

		if (!mDrawerToggle.onOptionsItemSelected(item))
		{
			switch (item.getItemId())
			{
			case R.id.action_add_package:
				startActivityForResult(new Intent(this, AddActivity.class), ADD_PACKAGE_REQUEST);
				break;
			case R.id.action_refresh:
				// Skips the request while a refresh is already running, so two tasks aren't
				// started at once.
				if (!this.swipeLayout.isRefreshing())
				{
					this.swipeLayout.setRefreshing(true);			
					refreshList();
				}
				break;
			default:
				handled = super.onOptionsItemSelected(item);
			}
		}

		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == ADD_PACKAGE_REQUEST)
		{
			if (resultCode == RESULT_OK)
			{
				String number = data.getStringExtra("number");
				String desc = data.getStringExtra("desc");
				// The description is stored before the request, so preparePackagePP can use it as
				// the marker title and saveToStorage can write it.
				this.descs.put(number, desc);
				addPackage(number);
			}
		}
	}

	public void addPackage(String number)
	{
		// Turns the spinner on; the callback turns it off when the result arrives.
		this.swipeLayout.setRefreshing(true);
		pocztaPolskaWS.createTask(number);
	}

	/**
	 * Picks the status key for the header: for status "0" or "1" it is the code of the last event,
	 * and other statuses map to fixed keys, e.g. "-2" gives "S_NNP" and any unlisted value such as
	 * "5" gives "S_NB".
	 */
	private String getStatusMessage(Package dp)
	{
		String status = dp.getStatus();
		String s;
		if (status.equals("0") || status.equals("1"))
		{
			int lastIndexOfZdarzenia = dp.getZdarzenia().size() - 1;
			s = dp.getZdarzenia().get(lastIndexOfZdarzenia).getKod();
		}
		else
		{
			if (status.equals("-1"))
				s = "S_BPOPN";
			else if (status.equals("-2"))
				s = "S_NNP";
			else if (status.equals("-99"))
				s = "S_INB";
			else if (status.equals("001"))
				s = "S_BPPD";
			else
				s = "S_NB";
		}
		return s;
	}

	private void preparePackagePP(PackagePP dp)
	{
		int lastIndexOfZdarzenia = dp.getZdarzenia().size() - 1;
		List<ListDetails> details = new ArrayList<ListDetails>();
		SimpleDateFormat dateformatJava = new SimpleDateFormat("yyyy-MM-dd");
		if (dp.getZdarzenia() != null && lastIndexOfZdarzenia > -1)
		{
			// With events present, the header's status is the code of the newest event, the last
			// one in the list.
			this.listDataHeader.put(dp.getNumer(), new ListHeader(dp.getNumer(), dp.getZdarzenia().get(lastIndexOfZdarzenia).getKod(), this.getResources(), this.getPackageName()));

			String desc = descs.get(dp.getNumer());
			if (desc == null || desc.isEmpty())
			{
				desc = dp.getNumer();
			}

			// A package's location is replaced on each refresh, so its marker follows its latest
			// event.
			removeLocation(dp.getNumer());
			this.locs.add(new LocationPackage(Double.parseDouble(dp.getZdarzenia().get(lastIndexOfZdarzenia).getJednostkaPP().getSzerGeogr()), Double.parseDouble(dp.getZdarzenia().get(lastIndexOfZdarzenia).getJednostkaPP().getDlGeogr()), desc, dp.getNumer()));
			
			details.add(new ListDetails("Masa", String.valueOf(dp.getMasa())));
			details.add(new ListDetails("Data nadania: ", dateformatJava.format(dp.getDataNadania())));
			// The empty-valued row heads the event rows that follow, one indented row per event.
			details.add(new ListDetails("Status przesyłki", ""));
			for (ZdarzeniePP zdarzeniePP : dp.getZdarzenia())
			{
				// Upper-cases only the first letter of the event name, e.g. "abc" becomes "Abc".
				String nazwa = zdarzeniePP.getNazwa().substring(0, 1).toUpperCase() + zdarzeniePP.getNazwa().substring(1);
				// The label holds the event time in parentheses, and the value holds the unit's
				// name and the event name on two lines.
				details.add(new ListDetails("     (" + zdarzeniePP.getCzas() + ")", zdarzeniePP.getJednostkaPP().getNazwa() + "\n" + nazwa));
			}
		}
		else
		{
			// With no events the header uses a fixed status key and the package gets an empty
			// detail list.
			this.listDataHeader.put(dp.getNumer(), new ListHeader(dp.getNumer(), this.getStatusMessage(dp), this.getResources(), this.getPackageName()));
		}
		// Details are stored in both branches, so every header has a child list, even an empty
		// one.
		this.listDataChild.put(dp.getNumer(), details);
	}

	private void removeLocation(String number)
	{
		// Stops right after remove, so the for-each iterator never advances over the changed list;
		// only the first match is removed, which is enough with one entry per number.
		for (LocationPackage lp : this.locs)
		{
			if (lp.getNumer().equals(number))
			{
				this.locs.remove(lp);
				break;
			}
		}
	}

	private void preparePackageForList(Package dp)
	{
		// Packages whose name() is not the PP constant are ignored and never reach the list.
		if (dp.name().equals(ServicesConstants.PP))
		{
			preparePackagePP((PackagePP) dp);
		}
	}

	public void saveToStorage()
	{
		try
		{

			String temp = "";

            // Numbers come from listDataHeader, so a number read from the file or newly added is
            // written back only after the service has returned it.
            for (Map.Entry<String, ListHeader> entry : listDataHeader.entrySet())
            {
            	String number = entry.getKey();
            	String desc = descs.get(number);
            	// Throws if a number has no desc entry; the exception is caught below and the file
            	// is left as it was.
            	if (desc.isEmpty())
            	{
            		desc = number;
            	}
            	
            	// Format is number;desc#, e.g. "A1;gift#B2;B2#"; '%', ';' and '#' in desc are
            	// written as %25, %3B and %23, so they don't break parsing on reload.
            	temp+= number + ";" + desc.replace("%", "%25").replace(";", "%3B").replace("#", "%23") + "#";
            }
            
            if (listDataHeader.size() == 0)
            {
        		// Marker written for an empty list; readFromStorage returns on it without starting
        		// a task.
        		temp = "NO_RECORDS";
            }

            // MODE_PRIVATE replaces the previous file contents.
            FileOutputStream fOut = this.openFileOutput(this.FILENAME, MODE_PRIVATE);
            fOut.write(temp.getBytes());
            fOut.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void readFromStorage()
	{
		try
		{

			FileInputStream fin = this.openFileInput(FILENAME);
			// Read as the UTF-8 that saveToStorage writes, so descriptions keep their letters.
			InputStreamReader reader = new InputStreamReader(fin, "UTF-8");
			String temp = "";
			int c;
			while ((c = reader.read()) != -1)
			{
				temp = temp + Character.toString((char) c);
			}
			reader.close();

			if (temp.equals("NO_RECORDS"))
			{
				return;
			}

			// Java's split drops trailing empty strings, so "A1;gift#B2;B2#" gives ["A1;gift",
			// "B2;B2"]. Because ';' in a description is escaped, each piece then splits into
			// exactly a number and a description.
			String[] numbersTmp = temp.split("#");
			String[] numbers = new String[numbersTmp.length];
			for ( int i = 0; i < numbersTmp.length; i++)
			{
				String[] tmp = numbersTmp[i].split(";");
				numbers[i] = tmp[0];
				// %25 is decoded last, so a description holding a literal "%23" (stored as
				// "%2523") comes back as "%23" and not "#".
				this.descs.put( numbers[i], tmp[1].replace("%23", "#").replace("%3B", ";").replace("%25", "%") );
			}

			if (numbers.length > 0)
			{
				// onScroll may have disabled swiping while the list was empty, and setRefreshing
				// needs the layout enabled to show the spinner.
				if (!this.swipeLayout.isEnabled())
					this.swipeLayout.setEnabled(true);
				
				TypedValue typed_value = new TypedValue();
				getTheme().resolveAttribute(android.R.attr.actionBarSize, typed_value, true);
				// Sets the spinner's resting offset to one action-bar height, taken from the
				// theme's actionBarSize.
				this.swipeLayout.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(typed_value.resourceId));
				this.swipeLayout.setRefreshing(true);
				pocztaPolskaWS.createTask(numbers);
			}
		}
		catch (FileNotFoundException e)
		{
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public interface PackagesCallback
	{
		void onTaskDone(List<Package> packagesList);
	}

	/**
	 * Called by SwipeRefreshLayout after a pull; the layout turns its spinner on itself, and the
	 * callback turns it off.
	 */
	public void onRefresh()
	{
		refreshList();
	}

}

/*
 * Feeds an Android ExpandableListView with one group per parcel, taken from a header map, and
 * child rows taken from a details map that shares the same String keys. Group positions are turned
 * into keys by walking the header map's entry set in iteration order, so group order follows
 * HashMap order and each header key needs a matching child list. Group views show the parcel
 * number, the status text and an icon chosen from the last status code. Their remove icon passes
 * the shown number to RemovePackageListener. Child rows show a key and value pair and cannot be
 * selected.
 */
package com.qualatra.fmp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter listy paczek
 */
public class PackagesAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * The iteration order of this HashMap decides the order of groups on screen and can change
     * whenever the map is modified.
     */
    private HashMap<String, ListHeader> _listDataHeader; // header data
    // child data in format of header key, list of details
    private HashMap<String, List<ListDetails>> _listDataChild;
    private RemovePackageListener removePackageListener;

    /**
     * Both maps are kept by reference and read on every call, so later changes to them are visible
     * to the adapter.
     */
    public PackagesAdapter(Context context, HashMap<String, ListHeader> listDataHeader,
                                 HashMap<String, List<ListDetails>> listChildData, RemovePackageListener removePackageListener) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.removePackageListener = removePackageListener;
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Linear walk to the key at groupPosition. If no child list exists for that key, or the
        // position is past the end, get returns null and size() throws NullPointerException.
        int i = 0;
        String wantedKey = null;
        for (Map.Entry<String, ListHeader> entry : _listDataHeader.entrySet()) {
            if (groupPosition == i) {
                wantedKey = entry.getKey();
                break;
            }
            i++;
        }
        return this._listDataChild.get(wantedKey)
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Same walk as getChildrenCount, but it returns the header value, or null when
        // groupPosition is beyond the map size.
        int i = 0;
        ListHeader wantedValue = null;
        for (Map.Entry<String, ListHeader> entry : _listDataHeader.entrySet()) {
            if (groupPosition == i) {
                wantedValue = entry.getValue();
                break;
            }
            i++;
        }
        return wantedValue;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // If childPosition is outside the group's list, get throws IndexOutOfBoundsException.
        int i = 0;
        String wantedKey = null;
        for (Map.Entry<String, ListHeader> entry : _listDataHeader.entrySet()) {
            if (groupPosition == i) {
                wantedKey = entry.getKey();
                break;
            }
            i++;
        }
        return this._listDataChild.get(wantedKey)
                .get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so children in different groups share ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are positions that shift when the maps change.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        final ListHeader headerData = (ListHeader) getGroup(groupPosition);
        // A recycled row is reused, and a new one is inflated only when the list supplies none.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        final TextView numberHeader = convertView
                .findViewById(R.id.packageNumber);
        TextView statusHeader = convertView.findViewById(R.id.lastStatus);
        numberHeader.setText(headerData.getNumber());
        statusHeader.setText(headerData.getStatusString());

        ImageView removeIcon = convertView.findViewById(R.id.remove);
        // Keeps the clickable icon from taking focus, so the row itself still gets the clicks that
        // expand and collapse it.
        removeIcon.setFocusable(false);
        removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the TextView at click time, so a recycled row reports
                // the parcel it currently shows.
                removePackageListener.packageRemoved(numberHeader.getText().toString());
            }
        });

        ImageView statusIcon = convertView.findViewById(R.id.statusImage);

        // getLastStatus must not be null or equals throws. The codes are checked in order: for
        // example, "P_WZL" gets the shipping icon, and any code not listed falls through to the
        // final else icon.
        if(headerData.getLastStatus().equals("P_D")) {
            statusIcon.setImageResource(R.drawable.ic_home_grey600_48dp);
        }
        else if(headerData.getLastStatus().equals("P_A") || headerData.getLastStatus().equals("P_AK") ||
                headerData.getLastStatus().equals("P_PA")) {
            statusIcon.setImageResource(R.drawable.ic_home_grey600_48dp);
        }
        else if(headerData.getLastStatus().equals("P_WYPL") || headerData.getLastStatus().equals("P_WZL") || headerData.getLastStatus().equals("P_WYOC")) {
            statusIcon.setImageResource(R.drawable.ic_local_shipping_grey600_48dp);
        }
        else if(headerData.getLastStatus().equals("P_WEMAIL")) {
            statusIcon.setImageResource(R.drawable.ic_email_grey600_48dp);
        }
        else if(headerData.getLastStatus().equals("P_WSMS")) {
            statusIcon.setImageResource(R.drawable.ic_sms_grey600_48dp);
        }
        else if(headerData.getLastStatus().equals("P_OWU") || headerData.getLastStatus().equals("P_OWUWPP") ||
                headerData.getLastStatus().equals("P_OWUWPW") || headerData.getLastStatus().equals("P_SDUNPK") ||
                headerData.getLastStatus().equals("P_ZPUCPP") || headerData.getLastStatus().equals("P_ZPUCWKP") ||
                headerData.getLastStatus().equals("P_WPUCWKP") || headerData.getLastStatus().equals("P_ZDUN") ||
                headerData.getLastStatus().equals("P_WPUCPP")) {
            statusIcon.setImageResource(R.drawable.ic_business_grey600_48dp);
        }
        else if(headerData.getLastStatus().equals("P_WD") || headerData.getLastStatus().equals("P_WUPD")) {
            statusIcon.setImageResource(R.drawable.ic_assignment_ind_grey600_48dp);
        }
        else if(headerData.getLastStatus().equals("P_ND") || headerData.getLastStatus().equals("P_NDPD") ||
                headerData.getLastStatus().equals("P_NDPJ") || headerData.getLastStatus().equals("P_NDK") ||
                headerData.getLastStatus().equals("P_NDZAP")) {
            statusIcon.setImageResource(R.drawable.ic_error_grey600_48dp);
        }
        else if(headerData.getLastStatus().equals("P_WVOICE")) {
            statusIcon.setImageResource(R.drawable.ic_volume_up_grey600_48dp);
        }
        else if(headerData.getLastStatus().equals("P_REJ") || headerData.getLastStatus().equals("P_RUD")) {
            statusIcon.setImageResource(R.drawable.ic_content_paste_grey600_48dp);
        }
        else {
            statusIcon.setImageResource(R.drawable.ic_highlight_remove_grey600_48dp);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Uses the same key lookup as getChild, so the same exceptions apply for a missing key or
        // position.
        final ListDetails details = (ListDetails) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChildKey = convertView
                .findViewById(R.id.lblListItemKey);
        TextView txtListChild = convertView
                .findViewById(R.id.lblListItem);

        txtListChildKey.setText(details.getKey());
        txtListChild.setText(details.getValue());

        // Marks the value text as selected, which a TextView needs before it runs a marquee if the
        // layout enables one.
        txtListChild.setSelected(true);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Detail rows are display-only, so taps on them do nothing.
        return false;
    }

}

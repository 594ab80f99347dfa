/*
 * Spinner adapter for laundry locations. Both the closed view and the dropdown rows show the
 * location name in android.R.id.text1 of the platform spinner layouts, reusing convertView when
 * one is given. Item ids are the locations' own ids, and getPositionById maps a stored id back to
 * a position for selection.
 */
package com.drasalia.android.londris.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasalia.android.londris.models.LaundryLocation;

import java.util.ArrayList;
import java.util.List;

/** The laundry locations of the home screen's spinner. */
public class LocationSpinnerAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so the count is zero before setItems; the list given to setItems is kept, not
     * copied.
     */
    private List<LaundryLocation> items = new ArrayList<>();

    public LocationSpinnerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list, so changes made through it reach the adapter without a notify.
     */
    public List<LaundryLocation> getItems() {
        return items;
    }

    public void setItems(List<LaundryLocation> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** The position of the location with that id, or 0 where it is not in the list. */
    public int getPositionById(long id) {
        // Linear scan in which the first match wins if ids repeat; for ids [4, 9] and id 9 the
        // result is 1, and for id 7 or an empty list it is 0.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LaundryLocation getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the location's id, not the position.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Inflates the given platform layout only when there is no view to reuse; otherwise only the
     * text is set again.
     */
    private View bindView(int position, View convertView, ViewGroup parent, int layout) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(items.get(position).getName());
        return view;
    }
}

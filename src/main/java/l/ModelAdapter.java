/*
 * A spinner adapter over language or category entries that shows each entry's name instead of its
 * toString.
 */
package l;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pojo.ModelLanguageAndCategory;

/**
 * The upload screen's spinner adapter: each row is an entry's name, in the list's order.
 */
public class ModelAdapter extends ArrayAdapter<ModelLanguageAndCategory> {

    public ModelAdapter(Context context, ArrayList<ModelLanguageAndCategory> list, boolean category) {
        // The platform's simple spinner layouts have a TextView root, which the cast in name
        // relies on.
        super(context, android.R.layout.simple_spinner_item, list);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return name(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return name(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Both the closed spinner and its drop-down rows pass through here, so both show the entry's
     * name.
     */
    public View name(View view, int position) {
        ((TextView) view).setText(getItem(position).name);
        return view;
    }
}

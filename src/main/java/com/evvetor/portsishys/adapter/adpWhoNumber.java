/*
 * Supplies rows for an Android list view from a list of customer records, showing the ID, name and
 * a combined address line. Counts and items come straight from the held list. getView creates the
 * inflater on first use, reuses any recycled row and overwrites all three text views each time.
 */
package com.evvetor.portsishys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvetor.portsishys.Data;
import com.evvetor.portsishys.R;

import java.util.ArrayList;

public class adpWhoNumber extends BaseAdapter{


    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Data> customers;

    public adpWhoNumber(Context activity, ArrayList<Data> customers) {
        this.context = activity;
        this.customers = customers;
    }

    @Override
    public int getCount() {
        return customers.size();
    }

    @Override
    public Object getItem(int location) {
        return customers.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position is the row ID, so IDs shift if the list changes order or size.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without a recycled row a new one is inflated; otherwise the old row's text is replaced
        // below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.who_list_item, null);

        TextView txtWhoID = (TextView) convertView.findViewById(R.id.txtWhoID);
        TextView txtWhoName = (TextView) convertView.findViewById(R.id.txtWhoName);
        TextView txtWhoAdres = (TextView) convertView.findViewById(R.id.txtWhoAdres);
        txtWhoID.setText(String.valueOf(customers.get(position).getMusteriID()));
        txtWhoName.setText(String.valueOf(customers.get(position).getAdi()));
        // Joins address and region with a slash: "Main St" and "North" give "Main St / North"; a
        // null part shows as "null".
        txtWhoAdres.setText(customers.get(position).getAdres1() + " / " + customers.get(position).getBolge());

        return convertView;
    }

}

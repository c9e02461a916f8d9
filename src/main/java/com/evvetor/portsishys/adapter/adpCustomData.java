package com.evvetor.portsishys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvetor.portsishys.Models.appModel.lstCustomData;

import java.util.ArrayList;

/**
 * Pick-list rows: one line of text per entry. The rows take no clicks themselves, so the list's
 * item click listener receives every tap.
 */
public class adpCustomData extends ArrayAdapter<lstCustomData> {

    public adpCustomData(Context context, ArrayList<lstCustomData> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        text.setText(getItem(position).getText());
        return view;
    }
}

/*
 * Supplies rows for an Android list view from a list of report entries, each row showing a name, a
 * value and a tinted icon. The row count and items come straight from the list held since
 * construction. getView creates the inflater on first use, reuses a recycled row when one is
 * passed in, and fills it from the entry at that position.
 */
package com.evvetor.portsishys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.portsishys.Models.appModel.lstReports;
import com.evvetor.portsishys.R;

import java.util.ArrayList;

public class adpReport extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<lstReports> reports;

    public adpReport(Context activity, ArrayList<lstReports> reports) {
        this.context = activity;
        this.reports = reports;
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int location) {
        return reports.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position is the row ID, so an entry's ID shifts when earlier entries are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is fetched once from the stored context and kept for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps its old text and tint, so every view below must be set on each
        // call.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.fragment_report_item, null);
        final ImageView imgReportColor = (ImageView) convertView.findViewById(R.id.imgReportColor);
        TextView ad = (TextView) convertView.findViewById(R.id.txtReportName);
        ad.setText(String.valueOf(reports.get(position).getReportName()));
        TextView value = (TextView) convertView.findViewById((R.id.reportValue) );
        value.setText(String.valueOf(reports.get(position).getReportValue()));
        // The icon is tinted with the entry's own colour, so rows differ by colour while sharing
        // one image.
        imgReportColor.setColorFilter(reports.get(position).getReportColor());

        return convertView;
    }

}

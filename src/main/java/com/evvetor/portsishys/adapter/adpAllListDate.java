/*
 * Shows a list of lstDate entries as tappable buttons and keeps the selected one in static fields
 * of degiskenler. Binding colours a row black when its item is the very object stored in
 * degiskenler.gelenDate, and faded otherwise. A tap stores the tapped item and its value there,
 * then rebinds every row so the highlight moves to it.
 */
package com.evvetor.portsishys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvetor.portsishys.Models.appModel.lstDate;
import com.evvetor.portsishys.R;
import com.evvetor.portsishys.degiskenler;
import com.evvetor.portsishys.teslimAlinacaklar;

import java.util.ArrayList;

public class adpAllListDate extends RecyclerView.Adapter<adpAllListDate.MyViewHolder> {
    LayoutInflater inflater;
    /**
     * Holds the caller's list itself, not a copy; if the caller changes it, the adapter must be
     * notified for the rows to update.
     */
    ArrayList<lstDate> mDateList;


    // data is passed into the constructor
    public adpAllListDate(Context context, ArrayList<lstDate> dates) {
        this.inflater = LayoutInflater.from(context);
        this.mDateList = dates;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fragment_date_button, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        lstDate date = this.mDateList.get(position);
        holder.setData(date, position);
    }

    @Override
    public int getItemCount() {
        return mDateList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtDayCount, txtDay;
        Context getContext;
        LinearLayout ana;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtDayCount = (TextView) itemView.findViewById(R.id.txtDayCount);
            txtDay = (TextView) itemView.findViewById(R.id.txtDay);
            ana = itemView.findViewById(R.id.date_ana);

            getContext = itemView.getContext();
            ana.setOnClickListener(this);

        }

        public void setData(lstDate date, int position) {
            // Compares by reference, not equals(): only the exact object assigned on click is
            // highlighted, so a freshly built lstDate with the same value stays unselected.
            if (degiskenler.gelenDate == date) {
                txtDayCount.setTextColor(ContextCompat.getColor(getContext, R.color.siyah));
                txtDay.setTextColor(ContextCompat.getColor(getContext, R.color.siyah));
                ana.setBackground(getContext.getResources().getDrawable(R.drawable.bg_radius));

            } else {
                txtDayCount.setTextColor(ContextCompat.getColor(getContext, R.color.whiteOpacity));
                txtDay.setTextColor(ContextCompat.getColor(getContext, R.color.whiteOpacity));
                ana.setBackground(getContext.getResources().getDrawable(R.drawable.bg_radius));

            }

            txtDayCount.setText(date.getDayCount());
            txtDay.setText(date.getDay());
        }


        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the row's position from the last layout pass, which indexes
            // mDateList as currently shown.
            int pos = getLayoutPosition();
            degiskenler.gelenDate = mDateList.get(pos);
            degiskenler.bugununTarih = mDateList.get(pos).getValue();
            // Rebinding the whole list is what clears the previous row's black text, since that
            // row is redrawn with the faded colours.
            notifyDataSetChanged();
            new teslimAlinacaklar();
        }
    }
}

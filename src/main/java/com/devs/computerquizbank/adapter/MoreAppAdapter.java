/*
 * Binds apps to a RecyclerView, one inflated item_more_app cell each, and passes a tapped cell's
 * app to the listener. It starts empty and shows data only after setData, which replaces the whole
 * list.
 */
package com.devs.computerquizbank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.devs.computerquizbank.R;
import com.devs.gkquizbank.dto.MoreApp;

import java.util.ArrayList;
import java.util.List;

/**
 * A cell an app of the more-apps sheet, showing its name.
 */
public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MyViewHolder> {
    private final Context context;
    /**
     * Empty until setData, so the grid shows no cells before the first result arrives.
     */
    private List<MoreApp> moreApps = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MoreAppAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MoreApp> moreApps) {
        this.moreApps = moreApps;
        // Redraws every cell, as the new list may differ in size and order.
        notifyDataSetChanged();
    }

    /**
     * Has to be set before a cell is tapped, since the click calls it directly.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final MoreApp moreApp = moreApps.get(position);
        holder.tvName.setText(moreApp.getName());
        // Rebound on every bind because holders are recycled, so each click reports the app now
        // shown in the cell.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, moreApp);
            }
        });
    }

    @Override
    public int getItemCount() {
        return moreApps.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        MyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, MoreApp moreApp);
    }
}

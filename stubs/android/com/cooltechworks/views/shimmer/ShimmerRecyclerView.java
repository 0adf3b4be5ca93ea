/*
 * Stand-in for ShimmerRecyclerView (not served): a small working replacement with the members
 * that the app calls.
 */
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView that can show plain grey placeholder cells until its content arrives.
 */
public class ShimmerRecyclerView extends RecyclerView {

    private static final int PLACEHOLDER_COUNT = 9;

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showShimmerAdapter() {
        setAdapter(new PlaceholderAdapter());
    }

    public void hideShimmerAdapter() {
        // This clears the adapter, whereas the library puts back the adapter that was set before
        // the placeholders were shown.
        setAdapter(null);
    }

    private static class PlaceholderAdapter extends Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cell = new View(parent.getContext());
            int height = (int) (72 * parent.getResources().getDisplayMetrics().density);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            params.setMargins(8, 8, 8, 8);
            cell.setLayoutParams(params);
            cell.setBackgroundColor(Color.LTGRAY);
            return new ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return PLACEHOLDER_COUNT;
        }
    }
}

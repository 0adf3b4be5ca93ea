/*
 * Binds a list of categories to a RecyclerView, one inflated item_category row each, and passes a
 * tapped row's category to the listener set by the screen.
 */
package com.devs.computerquizbank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.devs.computerquizbank.R;
import com.devs.gkquizbank.dto.Category;

import java.util.List;

/**
 * A row a category, showing its name.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
    private final Context context;
    /**
     * Held as given, not copied; row count and content follow this list.
     */
    private final List<Category> categories;
    /**
     * Has to be set before any row is tapped, since the click calls it directly.
     */
    private OnItemClickListener onItemClickListener;

    public CategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Category category = categories.get(position);
        holder.tvName.setText(category.getName());
        // Set on every bind because holders are recycled; the captured category is the one for
        // this position, not for the row the holder showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, category);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        MyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Category category);
    }
}

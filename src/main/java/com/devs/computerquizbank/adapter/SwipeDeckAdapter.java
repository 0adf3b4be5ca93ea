/*
 * Supplies quiz cards to an adapter view. Each card shows a 1-based card number, the question, and
 * the first three entries of the quiz's options list. Views are recycled through a holder stored
 * in the view's tag. Each option tap is forwarded to the registered OnOptionClickListener with the
 * card view, the Quiz, and the option number 1 to 3.
 */
package com.devs.computerquizbank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.devs.computerquizbank.R;
import com.devs.gkquizbank.dto.Quiz;

import java.util.List;

public class SwipeDeckAdapter extends BaseAdapter {
    private List<Quiz> dataList;
    private Context context;
    private OnOptionClickListener onOptionClickListener;

    public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
    }

    public SwipeDeckAdapter(List<Quiz> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Quiz getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list position doubles as the id, so ids are only stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        final Quiz dataModel = getItem(position);
        final View result;

        // A new view is inflated only when there is nothing to recycle. Its holder is stored as
        // the tag so later reuse skips the findViewById lookups.
        if (convertView == null) {
            result = LayoutInflater.from(context).inflate(R.layout.item_card, parent, false);
            holder = new MyViewHolder(result);
            result.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
            result = convertView;
        }
        // Position 0 is displayed as "# 1".
        holder.tvQuizNo.setText("# " + (position + 1));
        holder.tvQuiz.setText(dataModel.getQuestion());
        // Requires at least three options. An options list shorter than three would throw here.
        holder.b1.setText(dataModel.getOptions().get(0));
        holder.b2.setText(dataModel.getOptions().get(1));
        holder.b3.setText(dataModel.getOptions().get(2));

        // Listeners are rebound on every call so that a recycled view reports its current quiz,
        // not the one it first showed. setOnOptionClickListener must have been called before any
        // option is tapped.
        holder.b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionClickListener.onOptionClick(result, dataModel, 1);
            }
        });

        holder.b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionClickListener.onOptionClick(result, dataModel, 2);
            }
        });

        holder.b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionClickListener.onOptionClick(result, dataModel, 3);
            }
        });

        return result;
    }


    /**
     * Used only as a holder for the card's text views, cached in the view tag.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        float touchX = 0, touchY = 0;
        ProgressBar progressBarOuter;

        TextView tvQuiz, b1, b2, b3, tvQuizNo;

        MyViewHolder(View view) {
            super(view);
            tvQuiz = (TextView) view.findViewById(R.id.tv_quiz);
            tvQuizNo = (TextView) view.findViewById(R.id.tv_quiz_no);
            b1 = (TextView) view.findViewById(R.id.tv1);
            b2 = (TextView) view.findViewById(R.id.tv2);
            b3 = (TextView) view.findViewById(R.id.tv3);
        }
    }

    public interface OnOptionClickListener {
        /**
         * ansId is 1, 2 or 3 for the first, second or third option, which matches the 1-based
         * answer numbers DataBaseHelper keeps within the first three options.
         */
        void onOptionClick(View view, Quiz quiz, int ansId);
    }


}

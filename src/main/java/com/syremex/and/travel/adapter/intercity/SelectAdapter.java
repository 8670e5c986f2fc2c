/*
 * Shows a list of SelectBean options in a RecyclerView, one row per bean. Selected rows are
 * painted white with red text and the rest blue with white text. A tap on a row goes to the
 * OnItemClickListener set through setOnItemClickListener, which receives only the position. The
 * adapter itself never changes isSelected, so the caller updates the beans and refreshes the
 * adapter to move the highlight.
 */
package com.syremex.and.travel.adapter.intercity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syremex.and.travel.R;
import com.syremex.and.travel.bean.SelectBean;

import java.util.List;

public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.SelectHolder> {
    private Context mContext;
    private List<SelectBean> selectList;
    private OnItemClickListener onItemClickListener;

    public SelectAdapter(Context context, List<SelectBean> list) {
        mContext = context;
        selectList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public SelectHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select, parent, false);
        SelectHolder holder = new SelectHolder(view);
        return holder;
    }

    /**
     * Both branches set background and text color because a recycled holder still carries the
     * colors of the row it showed before.
     */
    @Override
    public void onBindViewHolder(SelectHolder holder, final int position) {
        SelectBean selectBean = selectList.get(position);
        holder.tvSelectType.setText(selectBean.getSelectType());
        if (selectBean.isSelected()) {
            holder.llSelectItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            holder.tvSelectType.setTextColor(ContextCompat.getColor(mContext, R.color.battery_red));
        } else {
            holder.llSelectItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue));
            holder.tvSelectType.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
        // A new listener replaces the old one on every bind, and it reports the position captured
        // at bind time.
        holder.llSelectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return selectList == null ? 0 : selectList.size();
    }

    /**
     * Finds the row's container and label once per holder, so binding does not search the view
     * tree again.
     */
    public class SelectHolder extends RecyclerView.ViewHolder {
        public LinearLayout llSelectItem;
        public TextView tvSelectType;

        public SelectHolder(View itemView) {
            super(itemView);
            llSelectItem = (LinearLayout) itemView.findViewById(R.id.ll_select_item);
            tvSelectType = (TextView) itemView.findViewById(R.id.tv_select_type);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}

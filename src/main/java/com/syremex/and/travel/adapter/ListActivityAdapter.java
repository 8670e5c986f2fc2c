/*
 * Feeds a list view with platform messages, inflating each row once and reusing it through a
 * Holder stored in the view's tag. Each row shows the title, and shows title2 underneath only when
 * it has text.
 */
package com.syremex.and.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syremex.and.travel.R;
import com.syremex.and.travel.bean.PlatFormMessage;

import java.util.List;

/**
 * Platform messages, each row showing the title and, under it, the summary (title2).
 */
public class ListActivityAdapter extends BaseAdapter {

    private Context context;
    private List<PlatFormMessage> list;

    public ListActivityAdapter(Context context, List<PlatFormMessage> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a new row is inflated and searched for its two TextViews; a recycled row reuses the
        // Holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_platform_message, parent, false);
            holder = new Holder();
            holder.text_title = (TextView) convertView.findViewById(R.id.text_platform_title);
            holder.text_summary = (TextView) convertView.findViewById(R.id.text_platform_summary);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        PlatFormMessage message = list.get(position);
        holder.text_title.setText(message.getTitle());
        holder.text_summary.setText(message.getTitle2());
        // Visibility is set every time because a recycled row may come from a message whose
        // summary state differed.
        holder.text_summary.setVisibility(message.getTitle2() == null || message.getTitle2().isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Caches a row's views so findViewById runs once per inflated row.
     */
    class Holder {
        TextView text_title;
        TextView text_summary;
    }
}

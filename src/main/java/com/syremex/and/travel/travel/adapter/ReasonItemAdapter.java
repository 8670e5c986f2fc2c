/*
 * Lists cancel reasons as checkable rows and remembers a single chosen index. getView binds each
 * row's "content" entry and its checked state. A tap stores that row's position and refreshes the
 * list, so the row checked before redraws unchecked. getChecked then returns the chosen map to the
 * caller.
 */
package com.syremex.and.travel.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.syremex.and.travel.R;

import java.util.List;
import java.util.Map;

/**
 * Cancel reasons, one checkable row each showing "content". A tap checks that row alone.
 */
public class ReasonItemAdapter extends BaseAdapter {

    private Context context;
    private List<Map> list;
    /**
     * -1 means no row is checked yet, and getChecked returns null while it stays so.
     */
    private int checked = -1;

    public ReasonItemAdapter(Context context, List<Map> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The checked reason, or null while none is.
     */
    public Map getChecked() {
        // The bounds check also covers a list that shrank after a pick: checked 4 with only 3
        // reasons gives null.
        return checked >= 0 && checked < getCount() ? list.get(checked) : null;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. The layout's root must be a CheckedTextView for
        // the cast below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reason_check, parent, false);
        }
        CheckedTextView text_reason = (CheckedTextView) convertView;
        Object content = list.get(position).get("content");
        text_reason.setText(content == null ? "" : content.toString());
        // This is set on every bind because a recycled row may still show another position's
        // checked state.
        text_reason.setChecked(position == checked);
        text_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = position;
                // Rebinding all visible rows is what clears the mark on the row checked before.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}

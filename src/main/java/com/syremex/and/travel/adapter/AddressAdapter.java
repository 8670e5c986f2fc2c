/*
 * Lists address suggestions, one row per SuggestionInfo showing its city and key. Rows are
 * inflated once and then reused through the Holder kept as the view's tag. setData swaps the list
 * without refreshing, so the caller has to call notifyDataSetChanged for the rows to update.
 */
package com.syremex.and.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.syremex.and.travel.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private Context				context;
    private List<SuggestionResult.SuggestionInfo>		list;

    public AddressAdapter(Context context, List<SuggestionResult.SuggestionInfo> list) {
        this.context = context;
        this.list = list;
    }
    public void setData(List<SuggestionResult.SuggestionInfo> list)
    {
        this.list = list;
    }
    public List<SuggestionResult.SuggestionInfo> getList()
    {
        return list;
    }
    @Override
    public int getCount() {

        // The list must not be null, since its size is read directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids change when setData replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Reused rows skip inflation and the view lookups, because the Holder already caches the
        // two TextViews.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_address, null);
            holder = new Holder();

            holder.text_address = (TextView) convertView.findViewById(R.id.text_address);
            holder.text_address_detail = (TextView) convertView.findViewById(R.id.text_address_detail);
            convertView.setTag(holder);
        }
        else{
            holder = (Holder) convertView.getTag();
        }

        holder.text_address.setText(list.get(position).city);
        holder.text_address_detail.setText(list.get(position).key);


        return convertView;
    }
    class Holder {
        TextView text_address;
        TextView text_address_detail;

    }

}

package com.syremex.and.travel.travel.adapter;

import android.content.Context;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.syremex.and.travel.adapter.AddressAdapter;

import java.util.List;

/**
 * Rows of places to pick from (history or suggestions), each with its city and name. type is the
 * caller's picker type and does not change the rows.
 */
public class PositionItemAdapter extends AddressAdapter {

    public PositionItemAdapter(Context context, List<SuggestionResult.SuggestionInfo> list, int type) {
        super(context, list);
    }
}

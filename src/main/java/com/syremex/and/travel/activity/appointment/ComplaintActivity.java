/*
 * Collects a complaint about an order in three sections. It posts the types "11,12,13" to
 * getTagInfo, expects exactly three tag groups back, and shows one outer row per group with a
 * title, a checkbox list of that group's tags and a free-text field. Each outer row has its own
 * inner ThisItemAdapter that records checked states by position, and the outer adapter keeps each
 * row's text in a parallel list. Submit reads index 0, 1 and 2 of both lists as the driver, car
 * and travel sections, sends them with the "order_id" extra, and closes the screen when errorCode
 * is 0.
 */
package com.syremex.and.travel.activity.appointment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.util.AppUtils;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ComplaintActivity extends BaseActivity {
    @BindView(R.id.list_tags)
    RecyclerView list_tags;
    /**
     * Tag groups from the server, one inner list per outer row; setData is called only when it
     * holds exactly three groups.
     */
    private List<List<Tags>> lists;
    private ThisAdapter thisAdapter;

    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        switch (component) {
            case LEFT:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        setTitle(getResources().getText(R.string.text_complaint));
        setNavBtn(R.mipmap.ic_back_white, 0);
        ButterKnife.bind(this);
        setBlue();
        // Tags are fetched once, so a resume keeps the rows and what was typed in them.
        getTags();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.submit)
    void submit() {
        submit(getData());
    }

    private void getTags() {
        HashMap<String, String> hashMap = new HashMap<>();
        // All three tag types are requested in one call.
        hashMap.put("types", "11,12,13");
        VolleyRequestUtil.AddRequestPost(this,
                "http://api.example/appdev/rest/api/travel/mobile/getTagInfo",
                "",
                hashMap, new VolleyListenerInterface(this) {

                    @Override
                    public void onMySuccess(JSONObject result) {
                        try {
                            // errorCode 0 means success; any other code shows the server's
                            // message. Parse errors and missing keys are caught and only printed.
                            if (result.getInt("errorCode") == 0) {
                                // typeListList arrives as a JSON string; the TypeToken gives Gson
                                // the full nested generic type, which a plain class literal cannot
                                // express.
                                lists = new Gson().fromJson(result.getJSONObject("data").getString("typeListList"), new TypeToken<List<List<Tags>>>() {
                                }.getType());
                                // getData reads indexes 0 to 2, so any other group count leaves
                                // the list without an adapter.
                                if (lists != null && lists.size() == 3) {
                                    setData();
                                }
                            } else {
                                ShowToast(result.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {

                    }
                }
        );
    }

    private void setData() {
        thisAdapter = new ThisAdapter(lists, this);
        list_tags.addItemDecoration(new MyRecyclerViewDirection(this, R.drawable.list_divider_big));
        list_tags.setLayoutManager(new LinearLayoutManager(this));
        list_tags.setAdapter(thisAdapter);
    }

    private HashMap<String, String> getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", getIntent().getStringExtra("order_id"));
        // Until a successful getTags response has created the adapter, getData returns null and
        // submit sends nothing.
        if (thisAdapter != null && thisAdapter.getItemAdapters() != null) {
            // Index 0, 1 and 2 of both lists map to driver, car and travel, in the order the
            // server returned the groups.
            map.put("complaintContentForDriver", thisAdapter.getAnther().get(0));
            map.put("complaintContentForCar", thisAdapter.getAnther().get(1));
            map.put("complaintContentForTravel", thisAdapter.getAnther().get(2));

            // Each value is the comma-joined names of the checked tags in that group.
            map.put("complaintTagListForDriver", thisAdapter.getItemAdapters().get(0).getSelectedString());
            map.put("complaintTagListForCar", thisAdapter.getItemAdapters().get(1).getSelectedString());
            map.put("complaintTagListForTravel", thisAdapter.getItemAdapters().get(2).getSelectedString());
        } else {
            map = null;
        }
        return map;
    }

    private void submit(HashMap<String, String> map) {
        if (map != null)
            VolleyRequestUtil.AddRequestPost(this,
                    "http://api.example/appdev/rest/api/travel/mobile/saveComplaint",
                    "",
                    map, new VolleyListenerInterface(this) {

                        @Override
                        public void onMySuccess(JSONObject result) {
                            try {
                                // Only errorCode 0 closes the screen; other codes leave it open
                                // with no message.
                                if (result.getInt("errorCode") == 0) {
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {

                        }
                    }
            );
    }

    /**
     * One row per tag group. The constructor creates one ThisItemAdapter and one "" text entry per
     * group in advance, so checked states and text live in the adapter rather than in recycled row
     * views.
     */
    public class ThisAdapter extends RecyclerView.Adapter<ThisAdapter.ThisHolder> {
        private List<List<Tags>> list;
        private Context context;
        private List<String> strings;
        private List<ThisItemAdapter> itemAdapters;

        private ThisAdapter(List<List<Tags>> list, Context context) {
            this.list = list;
            this.context = context;
            this.strings = new ArrayList<>();
            itemAdapters = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                strings.add("");
                itemAdapters.add(new ThisItemAdapter(list.get(i), context));
            }
        }

        private List<String> getAnther() {
            return strings;
        }
        private List<ThisItemAdapter> getItemAdapters(){
            return itemAdapters;
        }

        @Override
        public ThisHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThisHolder(LayoutInflater.from(context).inflate(R.layout.item_compaint_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ThisHolder holder, int position) {
            // The title comes from the type of the group's first tag, so every group needs at
            // least one tag.
            holder.text_title.setText(AppUtils.getComplaintTitle(list.get(position).get(0).getType()));
            strings.set(position, holder.edit_item.getText().toString());
            // The watcher writes to the holder's position at the moment the text changes, not the
            // position it was bound at.
            holder.edit_item.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    strings.set(holder.getAdapterPosition(), s.toString());
                }
            });
            // An inner adapter is attached only once per holder; a holder whose list already has
            // one keeps it.
            if (holder.list_item_detail.getAdapter() == null)
                if (itemAdapters != null && itemAdapters.get(position) != null)
                    holder.list_item_detail.setAdapter(itemAdapters.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        protected class ThisHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.text_title)
            TextView text_title;
            @BindView(R.id.list_item_detail)
            RecyclerView list_item_detail;
            @BindView(R.id.edit_item)
            EditText edit_item;

            private ThisHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                list_item_detail.setLayoutManager(new LinearLayoutManager(context));
                // With nested scrolling off, the inner tag list moves together with the outer
                // list.
                list_item_detail.setNestedScrollingEnabled(false);
            }
        }
    }

    /**
     * One checkbox per tag. list_check runs parallel to list and starts all false, so checked
     * states are indexed by tag position.
     */
    public class ThisItemAdapter extends RecyclerView.Adapter<ThisItemAdapter.ThisItemHolder> {
        private List<Tags> list;
        private Context context;
        private List<Boolean> list_check;

        private ThisItemAdapter(List<Tags> list, Context context) {
            this.list = list;
            this.context = context;
            this.list_check = new ArrayList<>();
            for (int i = 0; i < list.size(); i++)
                list_check.add(false);
        }

        /**
         * Joins the checked names with commas and drops the final comma. For example, with tags A,
         * B and C and only B and C checked, "B,C," becomes "B,C"; with none checked it returns "".
         */
        private String getSelectedString() {
            String s = "";
            for (int x = 0; x < list_check.size(); x++)
                if (list_check.get(x)) s += list.get(x).name + ",";
            if (s.length() > 1) s = s.substring(0,s.length()-1);
            return s;
        }

        @Override
        public ThisItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThisItemHolder(LayoutInflater.from(context).inflate(R.layout.item_compaint_item_detail, parent, false));
        }

        @Override
        public void onBindViewHolder(ThisItemHolder holder, int position) {
            holder.check_tag.setText(list.get(position).getName());
            // After each click, the box's new checked state is stored at the holder's current
            // position.
            holder.check_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list_check.set(holder.getAdapterPosition(), holder.check_tag.isChecked());
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        protected class ThisItemHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.check_tag)
            CheckBox check_tag;

            private ThisItemHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Gson target: its fields are filled by reflection from the JSON keys id, name and type.
     * getSelectedString reads the name field directly.
     */
    private class Tags {
        private String id;
        private String name;
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

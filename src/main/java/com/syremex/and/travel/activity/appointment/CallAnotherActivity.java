/*
 * Lets the user set the name and phone number of another person, by typing them, picking a device
 * contact, or tapping a row in a history of saved pairs kept in NumberSetPreference. onCreate
 * binds the views and prefills the fields from intent extras, and onResume rebuilds the history
 * list each time the screen shows. The confirm button checks the number with StringUtil.isMobile,
 * saves the pair and returns name, number and the incoming "poision" extra with RESULT_OK. Picking
 * a contact runs a READ_CONTACTS check, an ACTION_PICK request, then two content queries.
 */
package com.syremex.and.travel.activity.appointment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.activity.map.MainActivity;
import com.syremex.and.travel.bean.Numbers;
import com.syremex.and.travel.util.NumberSetPreference;
import com.syremex.and.travel.util.StringUtil;
import com.syremex.and.travel.util.ViewBindUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CallAnotherActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that matches the contacts picker's answer in onActivityResult.
     */
    protected final int PICK_CONTACT = 9999;
    protected TextView text_call_another;
    protected EditText text_number;
    protected EditText text_name;
    protected RecyclerView list_caller;
    protected List<Numbers> numbers;
    protected ThisAdapter adapter;
    /**
     * Store of saved name/number pairs. It is created in initView, so any code using it must run
     * after onCreate's initView call, as onResume and the result handlers do.
     */
    protected NumberSetPreference sh;
    /**
     * Int read from the "poision" extra (default 0) and returned unchanged in the result intent.
     */
    private int poision;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_another);
        setBlue();
        if (String.valueOf(1).equals("2")) {
            setTitle(getString(R.string.text_calling_car_man));
        } else {
            setTitle(getString(R.string.text_calling_car));
        }
        setNavBtn(R.mipmap.ic_back_white, "", 0, getString(R.string.text_confirm));
        setRightTextColor(ContextCompat.getColor(this, R.color.colorGray));
        // Fills the view fields that initView dereferences at once, so this call must stay before
        // initView.
        ViewBindUtil.bindViews(this, getWindow().getDecorView());
        initView();
        // Prefills only when "isBack" is present and non-empty; a missing "name" or "number" extra
        // gives a null that setText shows as an empty field.
        if (getIntent().getStringExtra("isBack") != null && !"".equals(getIntent().getStringExtra("isBack"))) {
            String s = getIntent().getStringExtra("isBack");
            if (s != null && !"".equals(s)) {
                text_name.setText(getIntent().getStringExtra("name"));
                text_number.setText(getIntent().getStringExtra("number"));
            }
        }
        poision = getIntent().getIntExtra("poision", 0);
    }

    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        // LEFT closes without calling setResult, so the caller receives RESULT_CANCELED and no
        // data.
        switch (component) {
            case LEFT:
                finish();
                break;
            case RIGHT:
                String phoneStr = text_number.getText().toString().trim();
                // The number must be non-empty and pass isMobile, otherwise a toast is shown and
                // the screen stays open; the name may be empty.
                if (!TextUtils.isEmpty(phoneStr) && StringUtil.isMobile(phoneStr)) {
                    // Saving before finishing makes the pair appear in the history list the next
                    // time this screen resumes.
                    sh.putNumber(text_name.getText().toString().trim(), text_number.getText().toString().trim());
                    // setResult hands this intent's extras back to the activity that started this
                    // one for a result; naming MainActivity does not launch it.
                    Intent intent = new Intent(CallAnotherActivity.this, MainActivity.class);
                    intent.putExtra("name", text_name.getText().toString().trim());
                    intent.putExtra("number", text_number.getText().toString().trim());
                    intent.putExtra("poision", poision);
                    setResult(RESULT_OK, intent);
                    finish();
                } else
                    ShowToast("请填写正确的手机号");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows the pair saved after returning from the contacts picker.
        getHistoryNumbers();
    }

    private void initView() {
        text_call_another.setOnClickListener(this);
        sh = new NumberSetPreference(this);
        list_caller.setLayoutManager(new LinearLayoutManager(this));
        list_caller.addItemDecoration(new MyRecyclerViewDirection(this));
    }

    private void getNumberIntent() {
        // The picker returns a contact URI rather than a phone row, which is why getPhoneContacts
        // needs a second query to find the number.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_CONTACT:
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    // Null only when the first query returns no cursor; in that case the fields
                    // are left as they were.
                    String[] strings = getPhoneContacts(contactData);
                    if (null != strings) {
                        //此处,如果号码中间有空格或者-之类的，需要去除
                        text_name.setText(strings[0].replace(" ", ""));
                        // For example "138-0000 1234" becomes "13800001234"; this pair is saved at
                        // once, without the isMobile check that the confirm button applies.
                        String s = strings[1].replace("-", "").replace(" ", "");
                        s = s.trim();
                        text_number.setText(s);
                        sh.putNumber(strings[0].replace(" ", ""), s);
                    }
                }
                break;
        }
    }

    /**
     * Returns {name, number}. The name is "" when the display name is null. The number stays null
     * when the phone query gives no cursor, and is "" when the contact has no phone row or a null
     * number.
     */
    private String[] getPhoneContacts(Uri uri) {
        String contact[] = new String[2];
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor == null) {
            return null;
        } else {
            // Only the first row of the picked contact's cursor is read.
            cursor.moveToFirst();
            //取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex) != null ? cursor.getString(nameFieldColumnIndex) : "";
            //取得联系人ID
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
            // Selects the phone rows whose CONTACT_ID equals the picked contact's _ID, with the id
            // joined straight into the selection string.
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId, null, null);
            if (phone != null) {
                //取得电话号码
                contact[1] = phone.moveToFirst() && phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) != null ? phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) : "";
                phone.close();
            }
            cursor.close();
            return contact;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_call_another:
                callAnother();
                break;
        }
    }

    private void callAnother() {
        // Runtime permission checks apply from API 23; older versions grant it at install. If it
        // is not yet granted, READ_CONTACTS is requested with code 0 and the picker is not opened,
        // so it opens on a later tap once granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(CallAnotherActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                getNumberIntent();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 0);
            }
        } else {
            getNumberIntent();
        }
    }

    /**
     * Builds a new list from the stored map on each call: each key becomes a name and its value,
     * through String.valueOf, the number, so the key "Li" with the value "13800001234" gives
     * Numbers("Li", "13800001234"). Row order follows the map's key set. A null or empty map hides
     * the list.
     */
    private void getHistoryNumbers() {
        Map<String, ?> map = sh.getNumbers();
        if (map != null && map.size() > 0) {
            list_caller.setVisibility(View.VISIBLE);
            numbers = new ArrayList<>();
            Set<String> set = map.keySet();
            for (String s : set) {
                Object o = map.get(s);
                numbers.add(new Numbers(s, String.valueOf(map.get(s))));
            }
            // The adapter is created once and reused; setNumbers swaps in the new list and calls
            // notifyDataSetChanged.
            if (adapter == null)
                adapter = new ThisAdapter(this, numbers);
            else
                adapter.setNumbers(numbers);
            // A row click copies the Numbers object carried in the view's tag into the two fields,
            // with spaces removed from the name.
            adapter.setItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        Numbers number = (Numbers) v.getTag();
                        text_name.setText(number.getName().replace(" ", ""));
                        text_number.setText(number.getNumber());
                    }
                }
            });
            list_caller.setAdapter(adapter);
        } else {
            list_caller.setVisibility(View.GONE);
        }
    }

    /**
     * Raw adapter type, so onBindViewHolder must cast each holder to ThisHolder.
     */
    private class ThisAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<Numbers> numbers;
        private OnClickListener listener;

        private ThisAdapter(Context context, List<Numbers> numbers) {
            this.context = context;
            this.numbers = numbers;
        }

        private void setNumbers(List<Numbers> numbers) {
            this.numbers = numbers;
            notifyDataSetChanged();
        }

        private void setItemClick(OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThisHolder(LayoutInflater.from(context).inflate(R.layout.item_history_phone, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            // The name line is hidden when the name is null or empty, so such rows show only the
            // number.
            if (numbers.get(position).getName() != null && !"".equals(numbers.get(position).getName())) {
                ((ThisHolder) holder).text_name.setVisibility(View.VISIBLE);
                ((ThisHolder) holder).text_name.setText(numbers.get(position).getName());
            } else {
                ((ThisHolder) holder).text_name.setVisibility(View.GONE);
            }

            // The number is wrapped in parentheses, for example "(13800001234)".
            String s = "(" + numbers.get(position).getNumber() + ")";
            ((ThisHolder) holder).text_phone.setText(s);
            // Rows bound while no listener is set get no click handler; getHistoryNumbers sets the
            // listener before setAdapter for that reason.
            if (listener != null)
                ((ThisHolder) holder).lay_item_base.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so the tag holds the row's current
                        // item even after the data has changed.
                        v.setTag(numbers.get(holder.getAdapterPosition()));
                        listener.onClick(v);
                    }
                });
        }

        @Override
        public int getItemCount() {
            return numbers.size();
        }

        private class ThisHolder extends RecyclerView.ViewHolder {
            private TextView text_name;
            private TextView text_phone;
            private LinearLayout lay_item_base;

            private ThisHolder(View itemView) {
                super(itemView);
                text_name = (TextView) itemView.findViewById(R.id.text_name);
                text_phone = (TextView) itemView.findViewById(R.id.text_phone);
                lay_item_base = (LinearLayout) itemView.findViewById(R.id.lay_item_base);
            }
        }
    }
}

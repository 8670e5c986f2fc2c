/*
 * Binds a list of coupons into RecyclerView cards and, once a selection callback is registered,
 * lets the user pick one coupon at a time. The constructor's type code picks the card styling: 1,
 * 2 and 5 use colored artwork, while any other value shows grayed artwork and a corner label, with
 * 3 and 4 also graying the text. Selection is held both as an index into the list and as the
 * coupon id. Clicks, setSelected and resetData update these, each full rebind works out the
 * highlighted card from them, and getSelected reads the result back.
 */
package com.syremex.and.travel.travel.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haozhang.lib.SlantedTextView;
import com.syremex.and.travel.R;
import com.syremex.and.travel.travel.module.CouponsInfo;
import com.syremex.and.travel.view.CouponItemBg;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponHolder> {

    /**
     * Backing list, stored by reference and read directly by getItemCount and every bind;
     * resetData swaps it for a new one.
     */
    private         List<CouponsInfo>   list;
    private         Context             context;

    /**
     * Turns the coupon start and end values, read as millisecond longs, into year-month-day dates
     * for the validity line.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Selection callback; while it is null, cards neither highlight nor respond to clicks.
     */
    private         selectCoupon        listener;
    private         int                 type;
    /**
     * Position of the selected coupon in list, or -1 when none is selected.
     */
    private         int                 selected_index  = -1;
    /**
     * Id of the coupon last clicked or passed to setSelected; it is kept after a deselect and
     * after list replacement, so resetData can find the same coupon again.
     */
    private         String              id;

    public CouponAdapter(Context context, List<CouponsInfo> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    /**
     * The index is cleared first because the old position may point at a different coupon or past
     * the end of the new list. The stored id is searched for again only if something was selected
     * before; if the new list lacks it, the selection stays cleared. For example, id "A" selected
     * at index 3 and a new list holding "A" at index 0 ends with selected_index 0.
     */
    public void resetData(List<CouponsInfo> list){
        this.list = list;
        int previous = selected_index;
        selected_index = -1;
        if (previous != -1 && id != null)
            setSelected(id);
        notifyDataSetChanged();
    }

    /**
     * With nothing selected it returns a new placeholder whose data is "0", so callers get an
     * amount instead of null.
     */
    public CouponsInfo getSelected() {
        CouponsInfo couponsInfo = new CouponsInfo();
        couponsInfo.setData("0");
        if (selected_index != -1)
            couponsInfo = list.get(selected_index);
        return couponsInfo;
    }

    /**
     * Moves selected_index to the first coupon with a matching id; if none matches, or list is
     * null, the index keeps its old value. The id must be non-null when the list has items, since
     * equals is called on it. No rebind happens here; resetData follows it with
     * notifyDataSetChanged.
     */
    public void setSelected(String id) {
        this.id = id;
        if (list != null) {
            for (int x = 0; x < list.size(); x++)
                if (id.equals(list.get(x).getId())) {
                    selected_index = x;
                    break;
                }
        }
    }

    /**
     * 可选择优惠券
     */
    public void clickAble(selectCoupon natural) {
        // Registering a callback is what turns on highlighting and click handling, and cards that
        // are already bound pick it up only on their next bind.
        this.listener = natural;
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponHolder(LayoutInflater.from(context).inflate(R.layout.item_coupons_new, parent, false));
    }

    @Override
    public void onBindViewHolder(final CouponHolder holder, int position) {
        final CouponsInfo couponsInfo = list.get(position);
        // With a stored id, a card is highlighted only when its id matches and a selection exists,
        // so a deselected coupon keeps its id but shows no highlight. Without an id, only position
        // 0 can be highlighted, and only when selected_index is 0.
        if (listener != null) {
            if (id != null && !id.equals("")) {
                if (!id.equals("")) {
                    if (id.equals(couponsInfo.getId()) && selected_index != -1) {
                        holder.item_coupon_bg.selected(true);
                    } else {
                        holder.item_coupon_bg.selected(false);
                    }
                }
            } else if (position == 0 && selected_index == 0) {
                holder.item_coupon_bg.selected(true);
            }
        }
        // Types 2, 1 and 5 set colored artwork and amount colors and leave the corner label
        // untouched.
        if (type == 2) { //预约
            holder.img.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.img_bg_book));
            holder.coupon_yuan.setTextColor(ContextCompat.getColor(context, R.color.selected_orange));
            holder.coupon_money.setTextColor(ContextCompat.getColor(context, R.color.selected_orange));
        } else if (type == 1) {//租车
            holder.img.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.img_bg_rent));
            holder.coupon_money.setTextColor(ContextCompat.getColor(context, R.color.selected_green));
            holder.coupon_yuan.setTextColor(ContextCompat.getColor(context, R.color.selected_green));
        } else if (type == 5) {//拼车
            holder.img.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.img_spellcar));
            holder.coupon_yuan.setTextColor(ContextCompat.getColor(context, R.color.red));
            holder.coupon_money.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            // Every other type shows the corner label, which is measured here with unspecified
            // size constraints.
            holder.text_type.setVisibility(View.VISIBLE);
            holder.text_type.measure(0,0);
            // The grayed image follows the coupon's order-type code "1", "2" or "3", and any other
            // non-empty code leaves the image as it was. With no code, isNetwork chooses between
            // two images, and only the isNetwork case also resets the background's image and
            // colors.
            if (!TextUtils.isEmpty(couponsInfo.getCouponUseOrderType())) {
                if (couponsInfo.getCouponUseOrderType().equals("1")) {
                    holder.img.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.img_gray_book));
                } else if (couponsInfo.getCouponUseOrderType().equals("2")) {
                    holder.img.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.img_gray_rent));
                } else if (couponsInfo.getCouponUseOrderType().equals("3")) {
                    holder.img.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.img_gray_spellcar));
                }
            } else {
                if (couponsInfo.isNetwork()) {
                    holder.img.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.img_gray_book));
                    holder.item_coupon_bg.resetImgId(R.mipmap.img_gray_book,R.color.selected_green,R.color.bg_segment_gray);
                } else {
                    holder.img.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.img_gray_rent));
                }
            }
            // Types 3 and 4 get their own label texts and switch every text field to the muted
            // colors; any other type in this branch changes neither.
            if (type == 3)
                holder.text_type.setText("已使用");
            if (type == 4)
                holder.text_type.setText("已过期");
            if (type == 3 || type == 4) {
                holder.coupon_yuan.setTextColor(ContextCompat.getColor(context, R.color.coupon_text));
                holder.coupon_rule.setTextColor(ContextCompat.getColor(context, R.color.coupon_text));
                holder.coupon_money.setTextColor(ContextCompat.getColor(context, R.color.coupon_data));
                holder.coupon_time.setTextColor(ContextCompat.getColor(context, R.color.coupon_text));
                holder.coupon_rule_detail.setTextColor(ContextCompat.getColor(context, R.color.coupon_text));
                holder.coupon_type.setTextColor(ContextCompat.getColor(context, R.color.coupon_text));
            }
        }

        holder.coupon_money.setText(couponsInfo.getData());
        // Start and end are parsed as long millisecond values and joined into one date-range
        // string.
        String time = simpleDateFormat.format(Long.valueOf(couponsInfo.getStart())) + " 至 "
                + simpleDateFormat.format(Long.valueOf(couponsInfo.getEnd()));
        holder.coupon_time.setText(time);
        // Each bind attaches a new handler that reads the position when the click happens, because
        // a position captured at bind time can be stale after items move.
        if (listener != null) {
            holder.lay_item_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time; clicks while the item has no
                    // position are ignored. Clicking the highlighted item deselects it (-1); clicking
                    // any other selects it. The listener receives the clicked coupon in both
                    // cases, and the full rebind moves the highlight.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    // Storing the id makes the next rebind, and any later resetData, follow this
                    // coupon by id rather than by index.
                    id = list.get(holder.getAdapterPosition()).getId();
                    if (!holder.item_coupon_bg.isIs_selected()) {
                        selected_index = holder.getAdapterPosition();
                    } else {
                        selected_index = -1;
                    }
                    listener.getCoupon(list.get(holder.getAdapterPosition()));
                    notifyDataSetChanged();
                }
            });
        }
        holder.coupon_type.setText(getType(couponsInfo.getCouponType()));
        holder.coupon_rule.setText(getRule(couponsInfo.getRule1(), couponsInfo.getType()));
    }

    /**
     * Reads list directly, so list must be non-null whenever the RecyclerView asks for the count.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    public class CouponHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private SlantedTextView text_type;
        private TextView coupon_yuan, coupon_money, coupon_type, coupon_time, coupon_rule, coupon_rule_detail;
        private CouponItemBg item_coupon_bg;
        private LinearLayout lay_item_click;

        private CouponHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            text_type = (SlantedTextView) itemView.findViewById(R.id.text_type);
            coupon_yuan = (TextView) itemView.findViewById(R.id.coupon_yuan);
            coupon_money = (TextView) itemView.findViewById(R.id.coupon_money);
            coupon_type = (TextView) itemView.findViewById(R.id.coupon_type);
            coupon_time = (TextView) itemView.findViewById(R.id.coupon_time);
            coupon_rule = (TextView) itemView.findViewById(R.id.coupon_rule);
            coupon_rule_detail = (TextView) itemView.findViewById(R.id.coupon_rule_detail);
            item_coupon_bg = (CouponItemBg) itemView.findViewById(R.id.item_coupon_bg);
            lay_item_click = (LinearLayout) itemView.findViewById(R.id.lay_item_click);
        }
    }

    /**
     * Maps coupon kind codes to labels; 3 and every unlisted code share one label.
     */
    private String getType(int type) {
        String string;
        switch (type) {
            case 1:
                string = "订单优惠券";
                break;
            case 2:
                string = "新人券";
                break;
            case 3:
                string = "平台发放";
                break;
            default:
                string = "平台发放";
                break;
        }
        return string;
    }

    /**
     * For type 1 the rule is a minimum spend: 50.0 gives the currency sign followed by 50.0, while
     * 0 or below gives the no-threshold label. Any other type treats it as a discount, so 8.5
     * becomes 8.5 followed by the discount suffix. Joining a double to text keeps the decimal, so
     * 50 shows as 50.0.
     */
    private String getRule(double rule, int type) {
        if (type == 1) {
            return rule > 0 ? "满￥" + rule : "无门槛";
        } else {
            return rule + "折";
        }
    }

    /**
     * Called from a card click with the clicked coupon, whether that click selected it or
     * deselected it.
     */
    public interface selectCoupon {
        void getCoupon(CouponsInfo couponsInfo);
    }
}

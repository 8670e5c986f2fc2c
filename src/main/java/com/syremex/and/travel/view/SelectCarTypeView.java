/*
 * Shows a bottom panel for picking a car type from a horizontal list, placed in a caller-supplied
 * FrameLayout or RelativeLayout and faded in and out. The expected order is constructor, build(),
 * then setters such as ok(), hasTime() and the detail listeners, then show(). build() creates
 * every view field, so the other methods fail if called before it. The selection lives in the
 * CarType beans themselves, in their is_selected flag: tapping a card clears every flag and sets
 * one, and getSelected(), getPoision() and the confirm button all read it back. A separate text
 * line holds an optional call-another entry with its own delete icon.
 */
package com.syremex.and.travel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.map.MainActivity;
import com.syremex.and.travel.bean.CarType;
import com.syremex.and.travel.travel.activity.TravelActivity;
import com.syremex.and.travel.travel.module.OrderInfo;
import com.syremex.and.travel.travel.view.AlertDialogUserDifine;
import com.syremex.and.travel.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectCarTypeView {

    private LinearLayout lay_time;
    private TextView text_time;
    private TextView text_call_another;
    private ImageView iv_delete;
    private TextView btn_ok;
    private RecyclerView recyclerView;
    private LinearLayout lay_base_bg;
    private DisplayMetrics displayMetrics;
    private Context context;
    private ThisAdapter adapter;
    private ViewGroup frameLayout;
    private View.OnClickListener listener;
    private View.OnClickListener listener_new;
    private List<String> tabOrderIdList = new ArrayList<>();
    private List<OrderInfo> unpaidTabOrderList;
    protected AlertDialogUserDifine dialogUserDifine;
    protected AlertDialogUserDifine dialogUserUnfinish;
    /**
     * Set by dismiss() and cleared by show(). The fade-out end callback hides the panel only while
     * this is still true, so a show() during the 300 ms fade keeps the panel visible.
     */
    private boolean dismissing;

    /**
     * Reads the default display's metrics once, and every width in this class is a fraction of
     * widthPixels. If no WindowManager comes back, the metrics stay zero and so do those widths.
     */
    public SelectCarTypeView(Context context, ViewGroup frameLayout) {
        this.context = context;
        this.frameLayout = frameLayout;

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(displayMetrics);
        }
    }

    public SelectCarTypeView build(List<CarType> carTypes) {
        // Inflated with no parent; show() later adds lay_base_bg from this view to frameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_car_type, null);

        lay_time = view.findViewById(R.id.lay_time);
        text_time = view.findViewById(R.id.text_time);
        text_call_another = view.findViewById(R.id.text_call_another);
        iv_delete = view.findViewById(R.id.iv_delete);
        // The delete icon clears the call-another text, which also hides the icon itself through
        // setCallAnother.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCallAnother("");
            }
        });

        btn_ok = view.findViewById(R.id.btn_ok);
        recyclerView = view.findViewById(R.id.list_type);
        // Nested scrolling is turned off so the horizontal list does not hand its scrolling to an
        // enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        lay_base_bg = view.findViewById(R.id.lay_base_bg);
        // The panel is 96% of the screen width and pinned bottom-centre; on a 1080 px screen that
        // is (int) 1036.8 = 1036 px. Parents of any other type get no layout params here.
        if (frameLayout instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.96), FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER | Gravity.BOTTOM;
            lay_base_bg.setLayoutParams(params);
        }
        if (frameLayout instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.96), RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lay_base_bg.setLayoutParams(params);
        }

        // The adapter keeps the caller's list reference, so selection flags are written into the
        // caller's CarType objects.
        adapter = new ThisAdapter(context, carTypes);
        recyclerView.setAdapter(adapter);

        return this;
    }

    /**
     * Returns the last bean flagged selected, or the first bean when none is.
     */
    public CarType getSelected() {
        return adapter.getSelectedBean();
    }

    /**
     * Asks the current activity, only when it is a MainActivity, whether confirming must stop. A
     * true result blocks the confirm listener; any other activity lets it through.
     */
    protected boolean checkOrder() {
        if (AppUtils.getActivity() != null && AppUtils.getActivity() instanceof MainActivity) {
            return ((MainActivity) AppUtils.getActivity()).setDialog();
        }
        return false;
    }

    public SelectCarTypeView ok(final View.OnClickListener listener) {

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the check passes and unpaidTabOrderList holds entries, the unpaid-order
                // prompt is shown. The listener is still called in the same tap, with the selected
                // CarType as the view's tag.
                if (!checkOrder()) {
                    if (unpaidTabOrderList != null && unpaidTabOrderList.size() > 0) {
                        setDialogUserDifine();
                    }
                    v.setTag(adapter.getSelectedBean());
                    listener.onClick(v);
                }
            }
        });

        return this;
    }

    /**
     * Builds a non-cancelable prompt whose confirm button opens TravelActivity with the first
     * unpaid order's id under the order_Id extra. It reads unpaidTabOrderList, so it is only
     * reached when that list is non-empty.
     */
    private void setDialogUserDifine() {
        dialogUserDifine = null;
        if (dialogUserDifine == null) {
            dialogUserDifine = new AlertDialogUserDifine(AppUtils.getActivity()).builder().setTitle("当前用户存在未支付订单，现在去支付").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.isPressed()) {
                        Intent intent = new Intent(AppUtils.getActivity(), TravelActivity.class);
                        intent.putExtra("order_Id", unpaidTabOrderList.get(0).getOrder_id());
                        AppUtils.getActivity().startActivity(intent);
                        dialogUserDifine.dismiss();
                    }
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogUserDifine.dismiss();
                }
            }).setCancelable(false);
        }
        dialogUserDifine.show();
    }

    /**
     * Uses GONE rather than INVISIBLE, so the time row takes no space when hidden.
     */
    public SelectCarTypeView hasTime(boolean has) {
        if (has) {
            lay_time.setVisibility(View.VISIBLE);
        } else {
            lay_time.setVisibility(View.GONE);
        }
        return this;
    }

    public void setTime(String time) {
        text_time.setText(time);
    }

    /**
     * Needs build() first, because recyclerView is only assigned there. setAdapter runs in both
     * branches so that a newly created adapter is attached.
     */
    public void resetTypes(List<CarType> carTypes) {
        if (adapter == null) {
            adapter = new ThisAdapter(context, carTypes);
        } else {
            adapter.setCarTypes(carTypes);
        }

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Index of the last selected bean, or 0 when none is selected, which matches the fallback of
     * getSelected().
     */
    public int getPoision() {
        return adapter.getposition();
    }


    /**
     * Both detail listeners are read while rows are bound, so a row only gets them if it is bound
     * after they are set. Any later notifyDataSetChanged, such as a selection tap or resetTypes(),
     * rebinds the rows and picks them up.
     */
    public void setGetDetail(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setGetDetail_new(View.OnClickListener listener) {

        this.listener_new = listener;
    }

    /**
     * Binds each CarType to a fixed-width card. A view_panel overlay covers every unselected card
     * and is hidden on the selected one, so the click handlers use its visibility as the card's
     * selected state.
     */
    private class ThisAdapter extends RecyclerView.Adapter {

        private List<CarType> carTypes;
        private Context context;

        /**
         * Keeps the last selected index while scanning, so if several flags are set the highest
         * index wins.
         */
        private int getposition() {
            int i = 0;
            for (int a = 0; a < carTypes.size(); a++) {
                if (carTypes.get(a).isIs_selected()) {
                    i = a;
                }
            }
            return i;
        }

        private ThisAdapter(Context context, List<CarType> carTypes) {
            this.carTypes = carTypes;
            this.context = context;
        }

        private void setCarTypes(List<CarType> carTypes) {
            this.carTypes = carTypes;
            notifyDataSetChanged();
        }

        public CarType getSelectedBean() {
            CarType ca = null;
            for (CarType carType : carTypes) {
                if (carType.isIs_selected()) {
                    ca = carType;
                }
            }
            // With no selected bean the first one is returned; on an empty list get(0) throws
            // IndexOutOfBoundsException.
            return ca == null ? carTypes.get(0) : ca;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ThisHolder(LayoutInflater.from(context).inflate(R.layout.item_car_type, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            ((ThisHolder) holder).car_type_name.setText(carTypes.get(position).getName());

            ((ThisHolder) holder).view_panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than the bound position, since
                    // items can shift after binding; NO_POSITION means the holder is being
                    // removed.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Leaves exactly one bean selected, then rebinds every row so overlays and
                    // detail listeners follow the new choice.
                    for (CarType type : carTypes) {
                        type.setIs_selected(false);
                    }
                    carTypes.get(pos).setIs_selected(true);
                    notifyDataSetChanged();
                }
            });

            ((ThisHolder) holder).text_cost.setText(String.valueOf(carTypes.get(position).getTotalCost()));
            // A missing picture clears any pending Glide load and the image, so a recycled row
            // does not keep showing the previous car.
            if (carTypes.get(position).getPic() != null) {
                String url = "http://app.example/ecarPic" + carTypes.get(position).getPic();
                Glide.with(context).load(url).asBitmap().dontTransform().into(((ThisHolder) holder).img_car);
            } else {
                Glide.clear(((ThisHolder) holder).img_car);
                ((ThisHolder) holder).img_car.setImageDrawable(null);
            }

            // The detail tap fires only when this card's overlay is not visible, that is, when
            // this card is the selected one, so the tag from getSelectedBean() is this card's own
            // bean.
            if (listener != null) {
                ((ThisHolder) holder).lay_rule_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(getSelectedBean());
                        if (((ThisHolder) holder).view_panel.getVisibility() != View.VISIBLE) {
                            listener.onClick(v);
                        }
                    }
                });
            }
            if (listener_new != null) {
                ((ThisHolder) holder).img_car.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(getSelectedBean());
                        if (((ThisHolder) holder).view_panel.getVisibility() != View.VISIBLE) {
                            listener_new.onClick(v);
                        }
                    }
                });

            }

            ((ThisHolder) holder).lay_content.measure(0, 0);
            ((ThisHolder) holder).view_panel.measure(0, 0);

            // Measuring with spec 0 means unspecified size, which gives the views their natural
            // size. An overlay with no width is sized to one column and to the content's height so
            // it covers the card. On a 1080 px screen, if dip2px(30) gives 90, the column is (1036
            // - 90) / 3 = 315 px. The overlay's params must be RelativeLayout params or the cast
            // fails.
            if (((ThisHolder) holder).view_panel.getMeasuredWidth() <= 0) {
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) ((ThisHolder) holder).view_panel.getLayoutParams();
                params1.width = (((int) (displayMetrics.widthPixels * 0.96)) - AppUtils.dip2px(context, 30)) / 3;
                params1.height = ((ThisHolder) holder).lay_content.getMeasuredHeight();
                ((ThisHolder) holder).view_panel.setLayoutParams(params1);
            }

            // Only the selected card loses its overlay.
            if (carTypes.get(position).isIs_selected()) {
                ((ThisHolder) holder).view_panel.setVisibility(View.GONE);
            } else {
                ((ThisHolder) holder).view_panel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return carTypes.size();
        }

        private class ThisHolder extends RecyclerView.ViewHolder {
            LinearLayout lay_rule_detail;
            LinearLayout lay_content;
            TextView car_type_name;
            TextView car_type_number;
            ImageView img_car;
            TextView text_cost;
            View view_panel;
            RelativeLayout lay_bg;

            private ThisHolder(View itemView) {
                super(itemView);
                this.lay_rule_detail = itemView.findViewById(R.id.lay_rule_detail);
                this.lay_content = itemView.findViewById(R.id.lay_content);
                this.car_type_name = itemView.findViewById(R.id.car_type_name);
                this.car_type_number = itemView.findViewById(R.id.car_type_number);
                this.img_car = itemView.findViewById(R.id.img_car);
                this.view_panel = itemView.findViewById(R.id.view_panel);
                this.lay_bg = itemView.findViewById(R.id.lay_bg);
                text_cost = itemView.findViewById(R.id.text_cost);

                // Each card is one third of the panel's inner width. With ff = 315 the image is
                // 315 minus dip2px(10) wide and (int)(315 × 0.5625) = 177 px tall, which is
                // nine-sixteenths of the column.
                int ff = (((int) (displayMetrics.widthPixels * 0.96)) - AppUtils.dip2px(context, 30)) / 3;
                img_car.setLayoutParams(new LinearLayout.LayoutParams(ff - AppUtils.dip2px(context, 10), (int) (ff * 0.5625F)));

                lay_content.setLayoutParams(new RelativeLayout.LayoutParams(ff, RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Adds the panel only when it has no parent yet, because addView throws for a view that
     * already has a parent. Repeated calls just fade it in again from transparent.
     */
    public void show() {
        dismissing = false;
        if (lay_base_bg.getParent() == null) {
            frameLayout.addView(lay_base_bg);
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(lay_base_bg, "alpha", 0F, 1F);
        animator.setDuration(300);
        animator.start();
        lay_base_bg.setVisibility(View.VISIBLE);
    }


    /**
     * Fades out over 300 ms, then sets GONE. The panel stays inside frameLayout, so show() can
     * reuse it.
     */
    public void dismiss() {
        Log.d("diamiss", "----------执行");
        dismissing = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(lay_base_bg, "alpha", 1F, 0F);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (dismissing) {
                    lay_base_bg.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    /**
     * Unlike the build-time setters, this returns nothing and cannot be chained.
     */
    public void callAnother(final View.OnClickListener listener) {

        text_call_another.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

    }

    /**
     * Null and empty are treated alike: the text is cleared and the delete icon hidden. Any other
     * value is shown along with the icon.
     */
    public void setCallAnother(String callAnother) {
        if (callAnother == null || callAnother.equals("")) {
            text_call_another.setText("");
            iv_delete.setVisibility(View.GONE);
        } else {
            text_call_another.setText(callAnother);
            iv_delete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Trimmed, so text that is only whitespace reads as empty.
     */
    public String getCallAnother() {
        return text_call_another.getText().toString().trim();
    }

    /**
     * Returns true when the trimmed call-another text is empty, and false when any name is set.
     */
    public boolean isCallAnother() {
        String name = text_call_another.getText().toString().trim();
        if (name.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    private void gotoTr() {
        if (tabOrderIdList != null && tabOrderIdList.size() > 0) {
            Intent intent = new Intent(context, TravelActivity.class);
            intent.putExtra("orderKey", "selectTag");
            intent.putExtra("order_Id", tabOrderIdList.get(0));
            context.startActivity(intent);
        }
    }
}

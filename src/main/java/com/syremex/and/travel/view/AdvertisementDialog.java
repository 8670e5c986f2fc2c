/*
 * Shows a centered dialog holding an auto-playing image carousel of advertisements, with a close
 * image, and touches outside it do not close it. The constructor reads the screen metrics once.
 * builder then inflates the layout, sizes the card from the screen width, turns each
 * advertisement's picture path into a full image address and starts the carousel, and show
 * displays it. Tapping a slide hands that advertisement's link to the caller's callback. The close
 * image and the dismiss listener both go through dismiss, which also stops the carousel's
 * autoplay.
 */
package com.syremex.and.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.syremex.and.travel.R;
import com.syremex.and.travel.bean.Advertisement;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementDialog {

    public interface OnclickItemUrl{
        void getUrl(String url);
    }

    private Context context;
    private Dialog dialog;
    private DisplayMetrics displayMetrics;
    private Banner banner;
    /**
     * If no window manager is returned, the metrics stay at zero, so builder would size the card
     * to zero.
     */
    public AdvertisementDialog(Context context) {
        this.context = context;
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
    }

    public AdvertisementDialog builder(final List<Advertisement> stringList, final OnclickItemUrl listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_item_banner, null);
        dialog = new Dialog(context , R.style.AlertDialogStyle);
        LinearLayout layout = view.findViewById(R.id.lay_dialog_bg);
        ImageView img_cancel = view.findViewById(R.id.img_cancel);
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 卡片宽为屏幕宽的80%，高宽比为6:5
        CardView la_card = view.findViewById(R.id.la_card);
        // On a 1080-pixel-wide screen the width is 864, and the height is 864 × 1.2 = 1036.8,
        // truncated to 1036.
        int width = (int) (displayMetrics.widthPixels * 0.8);
        int height = (int)(displayMetrics.widthPixels * 0.8 * 6.0 /5.0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) la_card.getLayoutParams();
        params.width = width;
        params.height = height;
        la_card.setLayoutParams(params);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        banner = view.findViewById(R.id.banner);
        List<String> list = new ArrayList<>();
        // Addresses are built in list order, so a carousel position indexes the same advertisement
        // in stringList.
        for (Advertisement advertisement :stringList){
            list.add("http://app.travel.example/ecarPic"+advertisement.getPic());
        }
        banner.setImages(list).setImageLoader(new GlideImageLoader()).start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                listener.getUrl(stringList.get(position).getUrl());
            }
        });
        // Back-key cancellation also ends up here, so the carousel stops however the dialog
        // closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss();
            }
        });
        return this;
    }

    private void dismiss(){
        if (dialog != null) dialog.dismiss();
        if (banner != null) banner.stopAutoPlay();
    }

    /**
     * builder must run first, since dialog is only created there. The carousel is restarted before
     * each showing because dismiss stops its autoplay.
     */
    public void show(){
        if (banner != null) banner.start();
        dialog.show();
    }
    /**
     * Hands each carousel slide to Glide, which loads the address into the slide's image view.
     */
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }
}

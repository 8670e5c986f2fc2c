/*
 * Shows the signed-in user's profile screen. It first draws the name, user name and avatar held in
 * LocationApplication, then refreshes them from the user-info request. Taps on the header, the
 * menu rows and the help grid open other screens, edit the nickname, start the avatar flow, or
 * show the share and contact dialogs. The avatar flow runs through a storage permission check, the
 * camera or gallery, a square crop and an upload, and ends in saveUser, which nickname edits also
 * use. The help grid is built from ListHelp entries whose HelpType decides what a tap does, and
 * logout clears the stored session and returns to the login screen.
 */
package com.syremex.and.travel.activity.person;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.help.Urls;
import com.syremex.and.travel.activity.login.UserLoginActivity;
import com.syremex.and.travel.activity.message.FantasyActivity;
import com.syremex.and.travel.activity.person.center_new.NewTripActivity;
import com.syremex.and.travel.activity.person.invoice.InvoiceActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.bean.ShareData;
import com.syremex.and.travel.travel.view.CustomDialog;
import com.syremex.and.travel.util.AppManager;
import com.syremex.and.travel.util.FastCheckUtils;
import com.syremex.and.travel.util.MultipartRequestUpload;
import com.syremex.and.travel.util.PictureFileHelp;
import com.syremex.and.travel.util.ToastHelper;
import com.syremex.and.travel.util.UmShareWebHelp;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;
import com.syremex.and.travel.view.EditDialog;
import com.syremex.and.travel.view.MyCircleImageView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserCenterActivity extends AppCompatActivity {
    @BindView(R.id.img_person)
    MyCircleImageView img_person;
    @BindView(R.id.img_user_back)
    ImageView img_user_back;
    @BindView(R.id.img_user_setting)
    ImageView img_user_setting;
    @BindView(R.id.img_user_message)
    ImageView img_user_message;
    @BindView(R.id.text_person)
    TextView text_person;
    @BindView(R.id.text_person_number)
    TextView text_person_number;
    @BindView(R.id.coupon_numbers)
    TextView coupon_numbers;
    @BindView(R.id.lay_trip)
    LinearLayout lay_trip;
    @BindView(R.id.lay_package)
    LinearLayout lay_package;
    @BindView(R.id.lay_invoice)
    LinearLayout lay_invoice;
    @BindView(R.id.text_person_logout)
    TextView text_person_logout;
    @BindView(R.id.text_person_status)
    TextView text_person_status;

    private Context mContext;
    private NormalDialog dialog_logout;
    private EditDialog editDialog;
    private ActionSheetDialog changeHead;
    /**
     * These are keys passed to PictureFileHelp for the raw camera picture and the cropped result,
     * and onActivityResult reads each one back by the same key.
     */
    protected final String user_head = "user_head";
    protected final String user_head_crop = "user_head_crop";
    @BindView(R.id.list_help)
    RecyclerView list_help;
    @BindView(R.id.tv_assistant)
    TextView tv_assistant;
    @BindView(R.id.lay_person_trip)
    LinearLayout lay_person_trip;
    @BindView(R.id.lay_coupons)
    LinearLayout lay_coupons;
    @BindView(R.id.lay_share)
    LinearLayout lay_share;
    @BindView(R.id.lay_interCity_trip)
    LinearLayout lay_interCity_trip;
    @BindView(R.id.lay_blank)
    View lay_blank;


    /**
     * Holds the fileUrl of the last successful avatar upload.
     */
    private String headerUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        mContext = this;
        // Binding has to come before initView and setIvAvatar, because both of them use the bound
        // views.
        ButterKnife.bind(this);
        AppManager.getAppManager().addActivity(this);
        // Cancels requests still pending on the shared queue under the given tag before this
        // screen sends its own requests.
        if (LocationApplication.getRequestQueue() != null) {
            LocationApplication.getRequestQueue().cancelAll("");
        }
        initView();
        // Shows the cached profile at once, and getUserInfo redraws it when its response arrives.
        setIvAvatar();
        getUserInfo();
        // Builds the contact dialog that the question help item shows later, so it has to run
        // before any help tap.
        setPhoneDialog();

        if (String.valueOf("xiangyongche").equals("jieneng")) {
            lay_invoice.setVisibility(View.GONE);
        }
    }


    CustomDialog contactDialog;
    /**
     * Builds the call dialog once. Cancel only closes it. Confirm dials the number shown in the
     * title with ACTION_CALL, and when CALL_PHONE has not been granted it returns without starting
     * anything, since that intent needs the permission.
     */
    private void setPhoneDialog(){
        contactDialog = new CustomDialog(mContext);
        contactDialog.builder().setTitle(String.valueOf("0000-00000000")).setNegativeButton(getString(R.string.cancel),  new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        }).setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + String.valueOf("0000-00000000")));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the user's uid. On errorCode 0 it stores the nickname and header through setUserInfo,
     * shows the coupon count, and calls setIvAvatar to redraw the header from LocationApplication.
     * A missing key throws inside the try and skips the remaining steps. For example, a reply with
     * nickName and userHeader but no tshareCouponSize stores the user info and leaves the coupon
     * label unchanged.
     */
    private void getUserInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", LocationApplication.uid);
        VolleyRequestUtil.RequestPost(this, "http://app.carhost.example/appdev/rest/api" + Urls.GET_USER_INFO, "", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    if (result.getInt("errorCode") == 0) {
                        LocationApplication.setUserInfo(LocationApplication.username, LocationApplication.uid,
                                result.getJSONObject("data").get("nickName").toString(), result.getJSONObject("data").get("userHeader").toString());

                        //用车券数量
                        int tshareCoupon = result.getJSONObject("data").getInt("tshareCouponSize");  //约车券张数
                        int tabCoupon = result.getJSONObject("data").getInt("tabCouponSize");  //全时用车券张数
                        int poolingCoupon = result.getJSONObject("data").getInt("poolingCouponSize");     //拼车券张数
                        // The label shows only the full-time coupon count, so tshare 2, tab 3 and
                        // pooling 1 displays 3.
                        int couponSize = tabCoupon ;
                        coupon_numbers.setText(String.valueOf(couponSize));
                        setIvAvatar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A failed request only logs, and the screen keeps the cached values.
                Log.e("onErrorResponse", error.toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * One handler serves all the listed views. The switch picks the action by view id, and an id
     * with no case does nothing.
     */
    @OnClick({2131690185, 2131690182, 2131690183, 2131690184, 2131690189, 2131690190, 2131690166, 2131690194,
            2131690195, 2131690198, 2131690192, 2131690199, 2131690186})
    public void viewOnClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.lay_coupons:      //用车券
                intent.setClass(mContext, CouponActivity.class);
                startActivity(intent);
                break;
            case R.id.img_user_back:
                finish();
                break;
            case R.id.img_user_setting:
                intent.setClass(mContext, PersonSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.img_user_message:
                intent.setClass(mContext, FantasyActivity.class);
                startActivity(intent);
                break;
            case R.id.img_person:
                // Opens the camera-or-gallery choice for a new avatar.
                setDialog();
                break;
            case R.id.text_person:
                // Passes the current name so the edit dialog starts out filled with it.
                editUserName(text_person.getText().toString());
                break;
            case R.id.lay_trip:
                intent.setClass(mContext, NewTripActivity.class);
                startActivity(intent);
                break;
            case R.id.lay_package:
                intent.setClass(mContext, MinePackageActivity.class);
                startActivity(intent);
                break;
            case R.id.lay_invoice:
                intent.setClass(mContext, InvoiceActivity.class);
                startActivity(intent);
                break;
            case R.id.lay_share:
                getShareTripData();
                break;

            case R.id.text_person_logout:
                // Logout only happens after the confirmation dialog's second button.
                setDialog_logout();
                break;
        }
    }

    /**
     * Asks for share content with an empty parameter map. On errorCode 0 the data field is parsed
     * into ShareData and the share dialog opens. A request error or a parse failure leaves the
     * screen as it is.
     */
    private void getShareTripData() {
        HashMap<String, String> map = new HashMap<>();
        VolleyRequestUtil.AddRequestPost(this, "http://app.carhost.example/appdev/rest/api/travel/mobile/getShareDownloadUrl", "", map, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    if (result.getInt("errorCode") == 0) {
                        ShareData shareData = new Gson().fromJson(result.getString("data"), ShareData.class);
                        if (shareData != null) {
                            new UmShareWebHelp(UserCenterActivity.this).setShareDialog(shareData);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    /**
     * The header value is a relative path appended to the picture host. No picture is loaded when
     * it is null or the literal "null".
     */
    private void setIvAvatar() {
        try {
            if (LocationApplication.userHeader != null && !"null".equals(LocationApplication.userHeader)) {
                // Returning false from both callbacks lets Glide carry on with its own handling of
                // the failure or the loaded image.
                Glide.with(this).load("http://app.carhost.example/ecarPic" + LocationApplication.userHeader).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).into(img_person);
            }
            // The name and user-name labels are set whether or not a picture was requested, and
            // any exception here is only printed.
            text_person.setText(LocationApplication.nickname);
            text_person_number.setText(LocationApplication.username);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更改名字
    private void editUserName(String val) {
        // The dialog is built once and then reused. Its confirm button takes the text from the tag
        // of the clicked view, shows it in text_person and then calls saveUser, which reads the
        // name back from that label, so the label has to be set first.
        if (editDialog == null) {
            editDialog = new EditDialog(this).builder().setSure(getString(R.string.ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String edit = v.getTag().toString();
                            text_person.setText(edit);
                            saveUser();
                        }
                    });
        }
        // Each call refills the dialog with the name passed in, so it never shows an older,
        // discarded edit.
        editDialog.setMsg(val);
        editDialog.show();
    }

    //更改头像
    private void setDialog() {
        //选择图库或者拍照
        String[] stringItems = {getString(R.string.take_photo), getString(R.string.select_picture)};
        // The sheet is built once. Position 0 is take photo and position 1 is select picture,
        // following the order of stringItems.
        if (changeHead == null) {
            changeHead = new ActionSheetDialog(this, stringItems, null);
            changeHead.isTitleShow(false);
        }
        changeHead.show();

        // The item listener is replaced on each call. The sheet closes after either choice, also
        // when a permission request was sent instead.
        changeHead.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Both choices need the storage permission group. Without it, the
                        // permission is requested, and onRequestPermissionsResult goes on to the
                        // camera (10000) or the gallery (10001) once it is granted.
                        if (XXPermissions.isHasPermission(UserCenterActivity.this, Permission.Group.STORAGE)) {
                            PictureFileHelp.takePhoto(UserCenterActivity.this, user_head);
                        } else {
                            PictureFileHelp.requestPermissionSave(UserCenterActivity.this, 10000);
                        }
                        break;
                    case 1:
                        if (XXPermissions.isHasPermission(UserCenterActivity.this, Permission.Group.STORAGE)) {
                            PictureFileHelp.selectPicture(UserCenterActivity.this);
                        } else {
                            PictureFileHelp.requestPermissionSave(UserCenterActivity.this, 10001);
                        }
                        break;
                }
                changeHead.dismiss();
            }
        });
    }

    //退出登录
    private void setDialog_logout() {
        // Built once. The first button (cancel) only closes it, and the second (ok) logs out and
        // then closes it.
        if (dialog_logout == null) {
            dialog_logout = new NormalDialog(this);
            dialog_logout.content(getString(R.string.dialog_toast_logout))
                    .isTitleShow(false).contentGravity(Gravity.CENTER)
                    .btnText(getString(R.string.cancel), getString(R.string.ok));
        }
        dialog_logout.show();
        dialog_logout.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog_logout.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        logOut();
                        dialog_logout.dismiss();
                    }
                });
    }

    /**
     * Clears the token, uid, nickname and header but keeps the user name. It opens the login
     * screen, then finishes every activity AppManager holds, this one included, so going back
     * cannot return to a signed-in screen.
     */
    private void logOut() {
        Intent intent = new Intent();
        LocationApplication.userToken = null;
        LocationApplication.setUserInfo(LocationApplication.username, "", "", "");
        LocationApplication.setTokens(null, null);
        intent.setClass(this, UserLoginActivity.class);
        startActivity(intent);
        AppManager.getAppManager().addActivity(this);
        AppManager.getAppManager().finishAllActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results go on. The flow is a camera shot (1003) or a gallery pick
        // (1001), then a square crop into user_head_crop, and then the Crop.REQUEST_CROP branch
        // shows the crop and uploads it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:      //从图库选择
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        // The crop writes into the user_head_crop file, which the REQUEST_CROP
                        // branch reads back.
                        Crop.of(imageUri, PictureFileHelp.initFile(this, user_head_crop)).asSquare().start(this);
                    }
                    break;
                case Crop.REQUEST_CROP:
                    // Without a cropped bitmap nothing is shown or uploaded.
                    if (PictureFileHelp.getBitmap(user_head_crop) != null) {
                        img_person.setImageBitmap(PictureFileHelp.getBitmap(user_head_crop));
                        String path = PictureFileHelp.getPhotoUrl(user_head_crop);
                        fileUpload(path);
                    }
                    break;
                case 1003:      //拍照
                    Bitmap mBitmap = PictureFileHelp.getBitmap(user_head);
                    // A camera result with no picture saved under user_head skips the crop.
                    if (mBitmap != null) {
                        Crop.of(PictureFileHelp.getUri(this, user_head), PictureFileHelp.initFile(this, user_head_crop)).asSquare().start(this);
                    }

                    break;
            }
        }
    }

    /**
     * 由调用方法传递requestCode，被调用方法在获取到权限之后，根据requestCode判断回调的方法，然后进行下一步操作
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each code resumes the action that asked for the permission, and only when
        // shouldGetPermission returns true. Any other request code is ignored here.
        if (requestCode == 10000 && PictureFileHelp.shouldGetPermission(this)) {
            PictureFileHelp.takePhoto(this, user_head);
        }
        if (requestCode == 10001 && PictureFileHelp.shouldGetPermission(this)) {
            PictureFileHelp.selectPicture(this);
        }
    }

    //上传头像
    private void fileUpload(String path) {
        try {
            File img = new File(path);
            // Uploads only an existing regular file with data. An empty or missing file sends
            // nothing, and exceptions are printed.
            if (img.isFile() && img.exists() && img.length() > 0) {
                Map<String, String> map = new HashMap<>();
                MultipartRequestUpload mr = new MultipartRequestUpload("http://app.carhost.example/appdev/rest/api/upload", "file", img, map, new VolleyListenerInterface(this) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        Log.d("onResponse", "success===" + result.toString());
                        try {
                            // On errorCode 0 with a fileUrl, the new path is stored in
                            // LocationApplication before saveUser runs, because saveUser sends
                            // LocationApplication.userHeader. Any other code shows the server's
                            // message.
                            if (result.getInt("errorCode") == 0) {
                                if (result.getJSONObject("data").get("fileUrl") != null) {
                                    LocationApplication.setUserInfo(LocationApplication.username, LocationApplication.uid,
                                            LocationApplication.nickname, result.getJSONObject("data").get("fileUrl").toString());

                                    headerUrl = result.getJSONObject("data").get("fileUrl").toString();
                                    LocationApplication.userHeader = result.getJSONObject("data").get("fileUrl").toString();
                                    saveUser();
                                }
                            } else {
                                ToastHelper.showToast(result.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        Log.e("onErrorResponse", error.toString());
                        // Upload errors show a toast and keep the cropped picture already drawn in
                        // img_person.
                        ToastHelper.showToast("上传失败");
                    }
                });
                // The multipart request goes on the shared queue, and the queue is started here as
                // well.
                LocationApplication.getRequestQueue().add(mr);
                LocationApplication.getRequestQueue().start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //更新用户信息
    private void saveUser() {
        String nikename = text_person.getText().toString();
        // An empty name shows a toast and sends nothing, so while the label is empty a fresh
        // avatar upload is not saved to the profile either.
        if ("".equals(nikename)) {
            ToastHelper.showToast("用户昵称不能为空");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", LocationApplication.uid);
            params.put("userHeader", LocationApplication.userHeader);
            params.put("nikename", nikename);
            // Sends the uid, the current header path and the name from the label together, so a
            // name edit also resends the stored avatar path.
            VolleyRequestUtil.RequestPost(this, "http://app.carhost.example/appdev/rest/api" + Urls.EDIT_USERINFO, "", params, new VolleyListenerInterface(this) {
                @Override
                public void onMySuccess(JSONObject result) {
                    Log.d("onResponse", result.toString());

                    try {
                        if (result.getInt("errorCode") == 0) {
                            // The name is read from the label again when the reply arrives, and
                            // only then is it written into LocationApplication.
                            LocationApplication.nickname = text_person.getText().toString();
                            LocationApplication.setUserInfo(LocationApplication.username, LocationApplication.uid,
                                    LocationApplication.nickname, LocationApplication.userHeader);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Log.e("onErrorResponse", error.toString());
                }
            });
        }
    }

    /**
     * startNext handles record, question, description and share. The other values reach no case
     * and do nothing.
     */
    private enum HelpType {          //帮助中心类型
        illegal, deposit_service, qualification, description, record, question, share
    }

    private void initView(){
        // the layout variant is fixed to 1 in this build
        switch (1){
            // Each variant sets the grid column count and which trip rows are visible. With
            // variant 1 the grid has 3 columns, the person and intercity trip rows are hidden, and
            // the trip and blank rows are shown.
            case 0:
                all();
                break;
            case 1:
                appoint();
                break;
            case 2:
                rent();
                break;
            case 3:
                appoint();
                break;
        }
        // Turns off nested scrolling for the help grid.
        list_help.setNestedScrollingEnabled(false);

        // The chosen variant has already set the layout manager by the time the adapter is
        // attached.
        ListHelpItemAdapter adapter = new ListHelpItemAdapter(this, setListRent());
        list_help.setAdapter(adapter);
        tv_assistant.setText(String.valueOf("出行助手"));
    }

    /**
     * 共享迷你车布局
     */
    private void appoint(){
        lay_blank.setVisibility(View.VISIBLE);
        lay_person_trip.setVisibility(View.GONE);
        lay_trip.setVisibility(View.VISIBLE);
        list_help.setLayoutManager(new GridLayoutManager(this, 3));
        lay_interCity_trip.setVisibility(View.GONE);
    }

    /**
     * 长租用车布局
     */
    private void rent(){
        list_help.setLayoutManager(new GridLayoutManager(this, 4));
        lay_blank.setVisibility(View.VISIBLE);
        lay_person_trip.setVisibility(View.VISIBLE);
        lay_trip.setVisibility(View.GONE);
        lay_interCity_trip.setVisibility(View.GONE);
    }
    /**
     * 全部显示，先预留一个地方
     */
    private void all(){
        list_help.setLayoutManager(new GridLayoutManager(this, 4));
        lay_blank.setVisibility(View.GONE);
        lay_person_trip.setVisibility(View.GONE);
        lay_trip.setVisibility(View.VISIBLE);
        lay_interCity_trip.setVisibility(View.GONE);
    }

    /**
     * Entry order is grid order. The int argument is the icon resource shown in the row, and the
     * HelpType decides what a tap does.
     */
    private List<ListHelp> setListRent() {
        List<ListHelp> list = new ArrayList<>();
        list.add(new ListHelp("录音列表", R.mipmap.ic_recoding, HelpType.record));
        list.add(new ListHelp("客服咨询", R.mipmap.contact_service, HelpType.question));
        list.add(new ListHelp("分享邀请", R.drawable.ic_new_share, HelpType.share));
        return list;
    }

    /**
     * One help-grid entry, made of a label, an icon resource id and the action type.
     */
    private class ListHelp {
        private String name;
        private int id;
        private HelpType type;

        public ListHelp(String name, int id, HelpType type) {
            this.name = name;
            this.id = id;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public HelpType getType() {
            return type;
        }

        public void setType(HelpType type) {
            this.type = type;
        }

    }

    private final static int REQ_CODE_PERMISSION = 0x1111;
    private int MY_PERMISSION_REQUEST_CALL_PHONE;
    /**
     * Shows ListHelp entries in the help grid. Each row layout carries its entry as a tag, which
     * the click handler reads back.
     */
    public class ListHelpItemAdapter extends RecyclerView.Adapter<ListHelpItemAdapter.Holder> {
        private Context context;
        private List<ListHelp> items;

        private ListHelpItemAdapter(Context context, List<ListHelp> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_user_help, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // The tag set here is what item reads back on a tap, so a reused row always reports
            // the entry it is showing now.
            holder.lay_help_item.setTag(items.get(position));
            holder.img_help_item.setImageResource(items.get(position).getId());
            holder.text_help_item.setText(items.get(position).getName());
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            return items != null ? items.size() : 0;
        }

        protected class Holder extends RecyclerView.ViewHolder {
            @BindView(R.id.img_help_item)
            ImageView img_help_item;
            @BindView(R.id.text_help_item)
            TextView text_help_item;
            @BindView(R.id.lay_help_item)
            LinearLayout lay_help_item;

            @OnClick(R.id.lay_help_item)
            void item(View view) {
                ListHelp listHelp = (ListHelp) view.getTag();
                // A row with no tag does nothing.
                if (listHelp != null) {
                    startNext(listHelp.getType());
                }
            }

            private void startNext(HelpType helpType) {
                // Taps that isFastClick reports as too quick are ignored.
                if (!FastCheckUtils.isFastClick()) {
                    Intent intent;
                    switch (helpType) {
                        case record:
                            startActivity(new Intent(context, MineRecordingActivity.class));    //录音列表
                            break;
                        case question:
                            // With CALL_PHONE granted the contact dialog opens. Otherwise the
                            // permission is requested under MY_PERMISSION_REQUEST_CALL_PHONE,
                            // which onRequestPermissionsResult does not check, so the dialog
                            // appears only on a later tap.
                            if (ContextCompat.checkSelfPermission(UserCenterActivity.this,
                                    Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(UserCenterActivity.this,
                                        new String[] {Manifest.permission.CALL_PHONE},
                                        MY_PERMISSION_REQUEST_CALL_PHONE);
                            } else {
                                contactDialog.show();
                            }
                            break;
                        case description:           //使用说明
                            // Opens the web view with a title and the rules page address as
                            // extras.
                            intent = new Intent(context,  CommonWebViewActivity.class);
                            intent.putExtra("msgTitle", "用车说明");
                            intent.putExtra("url", "http://app.carhost.example:9310" + Urls.RENT_CAR_RULES);
                            startActivity(intent);
                            break;
                        case share:          //分享
                            // Sends the same request as the share row on the main layout.
                            getShareTripData();
                            break;
                    }
                }
            }


            /**
             * Binds the row views and the row click to item through ButterKnife.
             */
            private Holder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}

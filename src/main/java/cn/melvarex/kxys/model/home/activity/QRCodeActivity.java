/*
 * Shows one of up to three promotional QR code images, fetched through the presenter under the
 * request tags "mine", "teacher" and "shop", and lets the user switch between them, refresh, save
 * the shown image to the gallery, or share its URL. The int field type records which code is
 * selected, and the tab handlers, pull-refresh, save and share code all read it, so they must
 * agree on its values 1, 2 and 3. Each fetched URL is cached in its own field, so returning to a
 * tab reloads the image from that URL instead of making a new request. initData picks the starting
 * code from the stored user's flags, and each result arrives later through onSuccess or onFailure.
 */
package cn.melvarex.kxys.model.home.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.home.QRCodeBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.dialog.ShareDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.listener.ShareListener;
import cn.melvarex.kxys.model.home.presenter.ZxingPresenter;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.ShareUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class QRCodeActivity extends BaseActivity implements MyRefreshLayout.OnRefreshListener, MyOnClickListener, ShareListener {

    // 1: 代理二维码  2：我的二维码 3: 商家二维码
    private int type =2;

    private MyRefreshLayout myRefreshLayout;
    private TitleBar titleBar;
    private ImageView urlImg,qrBgImg;
    private ZxingPresenter zxingPresenter;
    private TextView sayTv, bottomLeftTv, bottomRightTv,shopTv;
    private ShareDialog shareDialog;

    /**
     * Holds the latest response of any tag; only its img_url is read, and that value is copied
     * into the per-tag URL field.
     */
    private QRCodeBean qrCodeBean;

    private UserInfoBean userInfoBean;
    private PublicDialog publicDialog;
    /**
     * Per-tag image URLs filled by onSuccess. A null or empty value means that code has not been
     * fetched yet, which makes the tab handlers request it and makes save and share skip it.
     */
    private String mineUrl,teacherUrl,shopUrl;

    private ShareUtil shareUtil;
    private UMShareAPI umShareAPI;

    private View bottomLy;


    @Override
    public void onFailure(String requestTag, String errorCode, String message) {
        myRefreshLayout.setRefreshFinished();
        super.onFailure(requestTag, errorCode, message);
        if (!AppConfig.isToken){
            ToastUtil.showToast(message);
        }
    }

    @Override
    public void onSuccess(String requestTag, Object data) {
        myRefreshLayout.setRefreshFinished();
        if (requestTag.equals("mine")) {
            qrCodeBean = (QRCodeBean) data;
            if (qrCodeBean != null) {
                mineUrl = qrCodeBean.img_url;
                GlideImageLoader.getInstance().loadImage(mineUrl, urlImg);
                sayTv.setText(getString(R.string.home_qr_mine));
                bottomLeftTv.setTextColor(getResources().getColor(R.color.color_333333));
                shopTv.setTextColor(getResources().getColor(R.color.color_333333));
                bottomRightTv.setTextColor(getResources().getColor(R.color.color_main));
            }

        } else if (requestTag.equals("teacher")) {
            qrCodeBean = (QRCodeBean) data;
            if (qrCodeBean != null) {
                teacherUrl = qrCodeBean.img_url;
                GlideImageLoader.getInstance().loadImage(teacherUrl, urlImg);
                sayTv.setText(getString(R.string.home_qr_teacher));
                bottomLeftTv.setTextColor(getResources().getColor(R.color.color_main));
                shopTv.setTextColor(getResources().getColor(R.color.color_333333));
                bottomRightTv.setTextColor(getResources().getColor(R.color.color_333333));
            }
        }else if (requestTag.equals("shop")) {
            qrCodeBean = (QRCodeBean) data;
            if (qrCodeBean != null) {
                shopUrl = qrCodeBean.img_url;
                GlideImageLoader.getInstance().loadImage(shopUrl, urlImg);
                sayTv.setText("扫描二维码，商家入驻");
                bottomLeftTv.setTextColor(getResources().getColor(R.color.color_333333));
                shopTv.setTextColor(getResources().getColor(R.color.color_main));
                bottomRightTv.setTextColor(getResources().getColor(R.color.color_333333));
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        myRefreshLayout = (MyRefreshLayout) findViewById(R.id.public_refresh_view);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        urlImg = (ImageView) findViewById(R.id.qr_img);
        sayTv = (TextView) findViewById(R.id.qr_say);
        bottomLy = findViewById(R.id.qr_bottom_ly);
        bottomLeftTv = (TextView) findViewById(R.id.qr_teacher);
        shopTv=(TextView) findViewById(R.id.qr_shop);
        bottomRightTv = (TextView) findViewById(R.id.qr_mine);
        qrBgImg=(ImageView)findViewById(R.id.qr_bg);
    }

    @Override
    public void initData() {
        // Both dialogs are given this activity, and onClick handles their buttons by view id:
        // login_dialog_right for the save confirmation and the share_* ids for the share dialog.
        publicDialog = new PublicDialog(this, this, 10);
        umShareAPI = UMShareAPI.get(this);
        // ShareUtil wraps the UMShareAPI instance; onActivityResult and onDestroy forward to the
        // same API for this activity.
        shareUtil = new ShareUtil(umShareAPI, this, this);
        titleBar.init(this);
        shareDialog = new ShareDialog(this, this);
        myRefreshLayout.setOnRefreshListener(this);
        myRefreshLayout.setIsBottom(true);
        zxingPresenter = new ZxingPresenter(this);

        // Read once here; every later request reuses this snapshot, so user changes made elsewhere
        // while the activity is open are not picked up.
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        titleBar.setTitle("我的推广");
        titleBar.setRightTv("分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.showDialog();
            }
        });

        // A user with is_agent 2 and agent_contract_status 20 starts on the type-1 code with the
        // tab bar visible. A shop user (is_shop 2) gets the same start but the right tab is
        // relabelled. Everyone else keeps type 2, loads their own code, and this code does not
        // make the tab bar visible.
        if (userInfoBean.is_agent == 2 && userInfoBean.agent_contract_status == 20) {
            type=1;
            qrBgImg.setBackgroundResource(R.mipmap.agent_code_bg);
            bottomLy.setVisibility(View.VISIBLE);
            sayTv.setText(getString(R.string.home_qr_teacher));
            requestAgent(true);
        } else if (userInfoBean.is_shop == 2) {
            type = 1;
            qrBgImg.setBackgroundResource(R.mipmap.agent_code_bg);
            bottomLy.setVisibility(View.VISIBLE);
            sayTv.setText(getString(R.string.home_qr_teacher));
            bottomRightTv.setText("邀请好友");
            requestAgent(true);
        } else {
            requestMine(true);
        }
    }

    @Override
    public void initListener() {

        // Each tab click is throttled to one per second, so rapid taps cannot fire duplicate
        // requests. Clicking the selected tab does nothing; otherwise type is switched first, then
        // either the cached URL is shown or a request is made.
        RxView.clicks(bottomLeftTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (type == 1) {
                    return;
                }
                type = 1;
                if (!TextUtils.isEmpty(teacherUrl)) {
                    sayTv.setText(getString(R.string.home_qr_teacher));
                    bottomLeftTv.setTextColor(getResources().getColor(R.color.color_main));
                    shopTv.setTextColor(getResources().getColor(R.color.color_333333));
                    bottomRightTv.setTextColor(getResources().getColor(R.color.color_333333));
                    GlideImageLoader.getInstance().loadImage(teacherUrl, urlImg);
                } else {
                    // Caption and tab colours are left as they are here; onSuccess updates them
                    // when the "teacher" response arrives.
                    requestAgent(true);
                }
            }
        });

        // Same pattern for type 3, backed by shopUrl and the "shop" request.
        RxView.clicks(shopTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (type == 3) {
                    return;
                }
                type = 3;
                if (!TextUtils.isEmpty(shopUrl)) {
                    sayTv.setText("扫描二维码，商家入驻");
                    bottomLeftTv.setTextColor(getResources().getColor(R.color.color_333333));
                    shopTv.setTextColor(getResources().getColor(R.color.color_main));
                    bottomRightTv.setTextColor(getResources().getColor(R.color.color_333333));
                    GlideImageLoader.getInstance().loadImage(shopUrl, urlImg);
                } else {
                    requestShop(true);
                }
            }
        });

        // Same pattern for type 2, backed by mineUrl and the "mine" request.
        RxView.clicks(bottomRightTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (type == 2) {
                    return;
                }
                type = 2;
                if (!TextUtils.isEmpty(mineUrl)) {
                    sayTv.setText(getString(R.string.home_qr_mine));
                    bottomLeftTv.setTextColor(getResources().getColor(R.color.color_333333));
                    shopTv.setTextColor(getResources().getColor(R.color.color_333333));
                    bottomRightTv.setTextColor(getResources().getColor(R.color.color_main));
                    GlideImageLoader.getInstance().loadImage(mineUrl, urlImg);
                } else {
                    requestMine(true);
                }
            }
        });

        // Returning false reports the long press as not consumed; the save itself only happens
        // after the dialog's confirm button reaches onClick.
        urlImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // 保存二维码图片
                publicDialog.showDialog();
                return false;
            }
        });

    }

    /**
     * Builds parameters for the "mine" tag: the auth token plus an operation code chosen by the
     * first matching check, in the order teacher with contract, media, shop, otherwise "4". For
     * example, a user with is_teacher 2, contract_status 10 and is_shop 2 skips the teacher branch
     * and sends "9". With no stored user the map is sent empty.
     */
    private void requestMine(boolean showLoading) {
        Map<String, String> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
            // teacher是老师,media是媒体人,shop是商家
            if (userInfoBean.is_teacher == 2 && userInfoBean.contract_status == 20) {
                map.put("operation", "10");
            } else if (userInfoBean.is_media == 2) {
                map.put("operation", "5");
            } else if (userInfoBean.is_shop == 2) {
                map.put("operation", "9");
            } else {
                map.put("operation", "4");
            }
        }
        zxingPresenter.getQrCode(showLoading, "mine", map);
    }

    /**
     * Sends under the "teacher" tag, so the response fills teacherUrl. Operation is "1" for a
     * contracted agent and "7" for a shop user, and is left out otherwise; the agent check comes
     * first, so a user who is both sends "1".
     */
    private void requestAgent(boolean showLoading) {
        Map<String, String> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        if (userInfoBean.is_agent == 2 && userInfoBean.agent_contract_status == 20) {
            map.put("operation", "1");
        }else if (userInfoBean.is_shop == 2) {
            map.put("operation", "7");
        }
        zxingPresenter.getQrCode(showLoading, "teacher", map);
    }

    /**
     * Sends under the "shop" tag, so the response fills shopUrl. Operation is "6" for a contracted
     * agent and "8" for a shop user, with the agent check taking priority.
     */
    private void requestShop(boolean showLoading) {
        Map<String, String> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        if (userInfoBean.is_agent == 2 && userInfoBean.agent_contract_status == 20) {
            map.put("operation", "6");
        }else if (userInfoBean.is_shop == 2) {
            map.put("operation", "8");
        }
        zxingPresenter.getQrCode(showLoading, "shop", map);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullRefresh() {
        // Type 1 reloads the agent code, type 3 the shop code, and type 2 reloads through
        // requestMine.
        if (type == 1) {
            requestAgent(false);
        } else if (type == 3) {
            requestShop(false);
        } else {
            requestMine(false);
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_qr_code;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void share(int type, Object data) {

    }

    @Override
    public void onClick(final int viewId, Object o) {
        switch (viewId) {
            case R.id.login_dialog_right:
                // On API 23 and above, saving waits until the runtime write permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] WRITE_EXTERNAL_STORAGE = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // The save runs inside this callback, after the user answers the permission
                    // prompt; a denial shows a toast instead.
                    rxPermissions.request(WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                // 在android 6.0之前会默认返回true
                                if (!TextUtils.isEmpty(mineUrl) || !TextUtils.isEmpty(teacherUrl) || !TextUtils.isEmpty(shopUrl))
                                saveImageView(getViewBitmap(urlImg));
                            } else {
                                ToastUtil.showToast(R.string.permission_write);
                            }
                        }
                    });
                } else if (!TextUtils.isEmpty(mineUrl) || !TextUtils.isEmpty(teacherUrl) || !TextUtils.isEmpty(shopUrl)) {
                    saveImageView(getViewBitmap(urlImg));
                }
                break;
            case R.id.share_qq:
                // Only this share target asks for the storage permission before sharing; the other
                // three call ShareUtil directly.
                String[] WRITE_EXTERNAL_STORAGE = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                rxPermissions.request(WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 在android 6.0之前会默认返回true
                            if (type == 1) {
                                if (!TextUtils.isEmpty(teacherUrl))
                                    shareUtil.shareQQ("", "", "", teacherUrl);
                            } else if (type == 2) {
                                if (!TextUtils.isEmpty(mineUrl))
                                    shareUtil.shareQQ("", "", "", mineUrl);
                            }else {
                                if (!TextUtils.isEmpty(shopUrl))
                                    shareUtil.shareQQ("", "", "", shopUrl);
                            }
                        } else {
                            ToastUtil.showToast(R.string.permission_write);
                        }
                    }
                });

                break;
            case R.id.share_wx:
                if (type == 1) {
                    if (!TextUtils.isEmpty(teacherUrl))
                        shareUtil.shareWx("", "", "", teacherUrl);
                } else if (type == 2) {
                    if (!TextUtils.isEmpty(mineUrl))
                        shareUtil.shareWx("", "", "", mineUrl);
                }else{
                    if (!TextUtils.isEmpty(shopUrl))
                        shareUtil.shareWx("", "", "", shopUrl);
                }
                break;
            case R.id.share_wx_circel:
                if (type == 1) {
                    if (!TextUtils.isEmpty(teacherUrl))
                        shareUtil.shareCircle("", "", "", teacherUrl);
                } else if (type == 2) {
                    if (!TextUtils.isEmpty(mineUrl))
                        shareUtil.shareCircle("", "", "", mineUrl);
                }else {
                    if (!TextUtils.isEmpty(shopUrl))
                        shareUtil.shareCircle("", "", "", shopUrl);
                }
                break;
            case R.id.share_sina:
                if (type == 1) {
                    if (!TextUtils.isEmpty(teacherUrl))
                        shareUtil.shareSina("", "", "", teacherUrl);
                } else if (type == 2) {
                    if (!TextUtils.isEmpty(mineUrl))
                        shareUtil.shareSina("", "", "", mineUrl);
                }else {
                    if (!TextUtils.isEmpty(shopUrl))
                        shareUtil.shareSina("", "", "", shopUrl);
                }
                break;

        }

    }

    /**
     * Writes the bitmap as a quality-100 JPEG into DCIM/Camera on external storage, named by type,
     * so saving the same code again overwrites the earlier file. It then inserts the bitmap into
     * MediaStore, using the file path as the title, and broadcasts a media scan for the file. A
     * null bitmap returns without a toast.
     */
    private void saveImageView(Bitmap bitmap) {
        if (bitmap == null)
            return;
        try {
            String BITMAP_FILE_PATH = Environment.getExternalStorageDirectory
                    () + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File
                    .separator;
            String FILE_NAME = "";
            if (type == 2)
                FILE_NAME = "mine_code.jpg";
            else if (type == 1)
                FILE_NAME = "teacher_code.jpg";
            else
                FILE_NAME = "shop_code.jpg";

            // This code does not create the Camera directory; if it is missing, the
            // FileOutputStream constructor throws and the failure toast is shown.
            File bitmapFile = new File(BITMAP_FILE_PATH, FILE_NAME);
            String this_path = bitmapFile.toString();
            FileOutputStream out = new FileOutputStream(bitmapFile);
            // The finally block closes the stream even if compress or flush throws, and the
            // exception still reaches the outer catch.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, this_path, null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(bitmapFile);
            intent.setData(uri);
            mContext.sendBroadcast(intent);
            // The success toast appears only after every step above completes; an IOException
            // shows a failure message.
            ToastUtil.showToast("保存成功");

        } catch (IOException ex) {
            ToastUtil.showToast("保存失败");
        }
    }

    // 获取控件的想要保存成图片的图片
    private Bitmap getViewBitmap(View v) {
        // Draws the view into a new ARGB_8888 bitmap of its current size, capturing the loaded QR
        // image along with anything else the view draws. The width and height must be positive,
        // which holds once the view has been laid out.
        if (v == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v
                        .getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }
}

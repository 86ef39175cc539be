/*
 * Scans QR codes either live from the camera view or from a picture picked out of the gallery,
 * reads a JSON payload whose data object must carry users_id and operation, and submits them with
 * the signed-in user's auth token through ZxingPresenter.releaseQrCode. The presenter answers
 * through onSuccess or onFailure, and onSuccess branches on the returned code to finish, open a
 * contract screen, open a web page or resume scanning. The users_id and operation fields are
 * shared between the parsing step and onSuccess, so the reply is interpreted against the most
 * recently scanned code. Most rejected scans restart the preview after 3000 ms.
 */
package cn.melvarex.kxys.model.home.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.home.QRCodeBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.home.presenter.ZxingPresenter;
import cn.melvarex.kxys.model.mine.activity.teacher.AuditTechContractActivity;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;
import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class QRScannerActivity extends BaseActivity implements OnScannerCompletionListener {
    private TitleBar titleBar;
    private ScannerView mScannerView;
    private UserInfoBean userInfoBean;
    private ZxingPresenter zxingPresenter;
    private QRCodeBean qrCodeBean;
    /**
     * Last scanned operation and users id, kept as the strings found in the QR payload; onSuccess
     * reads them after the server replies to decide where to go next.
     */
    private String operation;
    private String users_id;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_qr_scanner;
    }

    /**
     * Called when the release request fails: shows the returned message and lets the camera scan
     * again after three seconds.
     */
    @Override
    public void onFailure(String type, String code, String message) {
        ToastUtil.showToast(message);
        mScannerView.restartPreviewAfterDelay(3000);
    }

    @Override
    public void onSuccess(String type, Object data) {
        // A null bean, or a code other than 1 to 4, falls through every branch, so nothing is
        // shown and no preview restart is requested.
        qrCodeBean = (QRCodeBean) data;
        if (qrCodeBean != null) {
            if (qrCodeBean.code == 1) {
                ToastUtil.showToast("操作成功");
                finish();
            } else if (qrCodeBean.code == 2) {
                //操作失败
                ToastUtil.showToast("操作失败");
                mScannerView.restartPreviewAfterDelay(3000);
            } else if (qrCodeBean.code == 3) {
                //需要技师签约
                Intent intent = new Intent(mContext, AuditTechContractActivity.class);
                // In the code 3 branch, operation 1 passes the scanned id as agent_id and any
                // other operation passes it as shop_id; the scanner screen closes once the
                // contract screen is started.
                if (Integer.parseInt(operation) == 1) {
                    intent.putExtra("agent_id", users_id);
                } else {
                    intent.putExtra("shop_id", users_id);
                }
                startActivity(intent);
                finish();
            } else if (qrCodeBean.code == 4) {
                // For code 4 only operations 6 and 8 lead to the web page; the token and scanned
                // id are URI-encoded so characters such as & or = cannot split the query
                // parameters. Any other operation resumes scanning.
                if (Integer.parseInt(operation) == 6 || Integer.parseInt(operation) == 8) {
                    ActivityUtil.startWebViewActivity(mContext, "https://wap.shop.example/my/sz/comeShop.html?token=" + Uri.encode(userInfoBean.auth_token)+"&agentid="+Uri.encode(users_id),"商家入驻");
                    finish();
                } else {
                    mScannerView.restartPreviewAfterDelay(3000);
                }
            }
        }

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        mScannerView = (ScannerView) findViewById(R.id.scanner_view);
    }

    @Override
    public void initData() {
        // The auth_token of this bean is put into each release request, whether the code came from
        // the camera or the gallery.
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        zxingPresenter = new ZxingPresenter(this);
        // Uses titleBar and mScannerView, so it relies on initView having assigned them first.
        titleBar.init(this);
        titleBar.setBackground(0);
        titleBar.setTitle("扫一扫");
        titleBar.setTitleColor(getResources().getColor(R.color.color_ffffff));
        TextView tvRight = titleBar.getTvRight();
        tvRight.setTextColor(getResources().getColor(R.color.color_white));
        tvRight.setText(getString(R.string.main_album));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
            }
        });
        // Registers this activity so each decoded camera frame lands in onScannerCompletion; the
        // beep, prompt text and laser line only change how the scan overlay looks and sounds.
        mScannerView.setOnScannerCompletionListener(this);
        mScannerView.setMediaResId(R.raw.beep);
        mScannerView.setDrawTextSize(15);//文字大小
        mScannerView.setDrawText("请扫描代理商或业务员的二维码\n " +
                "即可注册成为技师", true);//文字
        mScannerView.setDrawTextColor(Color.WHITE);//文字颜色
        mScannerView.setLaserLineResId(R.mipmap.lx);//线图
    }

    @Override
    protected void onResume() {
        // The scanner view follows the activity lifecycle, starting the preview on resume and
        // stopping it on pause.
        mScannerView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mScannerView.onPause();
        super.onPause();
    }

    @Override
    public void onScannerCompletion(Result result, ParsedResult parsedResult, Bitmap bitmap) {
        LogUtil.e("结果：" + result.getText().toString());
        //先获取是否有合法性，再决定后续操作

        try {
            // The code text must be JSON with a data object; getJSONObject throws when data is
            // missing, which the catch treats as an invalid code, while optString returns an empty
            // string for a missing key. Example: data holding users_id 42 and operation 1 posts
            // auth_token, operation 1 and users_id 42.
            JSONObject jsonObject = new JSONObject(result.getText().toString());
            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
            users_id = dataJsonObject.optString("users_id");
            operation = dataJsonObject.optString("operation");
            if (TextUtils.isEmpty(users_id) || TextUtils.isEmpty(operation)) {
                ToastUtil.showToast("无效二维码");
                mScannerView.restartPreviewAfterDelay(3000);
            } else {
                //合法性校验.
                Map<String, String> postParams = new HashMap<>();
                postParams.put("auth_token", userInfoBean.auth_token);
                postParams.put("operation", operation);
                postParams.put("users_id", users_id);
                zxingPresenter.releaseQrCode("", postParams);
            }
        } catch (JSONException e) {
            ToastUtil.showToast("无效二维码");
            mScannerView.restartPreviewAfterDelay(3000);
            e.printStackTrace();
        }
    }

    public void selectPhoto() {
        String[] permissionArray = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // requestEach emits one Permission per requested name, so with a single permission accept
        // runs once. Only a grant opens the picker; both denial branches show the same
        // storage-permission toast whether or not the user chose not to be asked again.
        rxPermissions.requestEach(permissionArray).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    //允许权限，打开相册选择图片
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 22 is what onActivityResult checks before decoding the returned
                    // picture.
                    startActivityForResult(intent, 22);
                } else if (permission.shouldShowRequestPermissionRationale) {
                    //禁止权限,提示
                    ToastUtil.showToast(R.string.permission_read_storage);
                } else {
                    //禁止权限，且点了不再提示,提示
                    ToastUtil.showToast(R.string.permission_read_storage);
                }
            }
        });
    }

    /**
     * Finds the first operation=digits&users_id=digits fragment anywhere in input and returns the
     * matcher positioned on it, so group(1) is the operation and group(2) the users id; for
     * example x?operation=6&users_id=42 gives 6 and 42. Returns null when no such fragment exists.
     */
    public static Matcher getUid(String input) {
        String regex = "operation=([\\d]+)&users_id=([\\d]+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher match = pattern.matcher(input);
        if (match.find()) {
            return match;
        } else {
            return null;
        }
    }

    /**
     * 处理选择回来的图片，解析其中的二维码
     *
     * @param data
     */
    private void handleAlbumPic(Intent data) {
        final Uri uri = data.getData();
        // Loading and decoding a full-size bitmap runs on a new thread, and the result is handed
        // back through runOnUiThread because the toasts and the scanner view are touched there.
        new Thread(new Runnable() {
            public void run() {
                final Result result = scanningImage(uri);
                runOnUiThread(new Runnable() {
            public void run() {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.getText().toString());
                        LogUtil.e("二维码识别结果" + jsonObject.toString());
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        // Parsing mirrors onScannerCompletion; users_id and operation are also
                        // stored in the fields so onSuccess can use them.
                        String mUsersId = users_id = dataJsonObject.optString("users_id");
                        operation = dataJsonObject.optString("operation");
                        if (TextUtils.isEmpty(mUsersId) || TextUtils.isEmpty(operation)) {
                            ToastUtil.showToast("无效二维码");
                            mScannerView.restartPreviewAfterDelay(3000);
                        } else {
                            Map<String, String> postParams = new HashMap<>();
                            postParams.put("auth_token", userInfoBean.auth_token);
                            postParams.put("operation", operation);
                            postParams.put("users_id", mUsersId);
                            zxingPresenter.releaseQrCode("", postParams);
                        }
                    } catch (JSONException e) {
                        ToastUtil.showToast("无效二维码");
                        mScannerView.restartPreviewAfterDelay(3000);
                        e.printStackTrace();
                    }
                } else {
                    // Unlike the other failure paths, an image with no readable QR code does not
                    // restart the preview.
                    ToastUtil.showToast("识别失败");
                }
            }
        });
            }
        }).start();
    }


    /**
     * 解析二维码图片
     *
     * @param uri 图片地址
     * @return 返回结果
     */
    public Result scanningImage(Uri uri) {
        if (null == uri) {
            return null;
        }
        // The character-set hint makes the reader decode the payload bytes as UTF-8, so non-ASCII
        // text in the JSON comes back intact.
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        Bitmap scanBitmap;
        try {
            scanBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
            scanBitmap = null;
        }
        if (scanBitmap != null) {
            // Copies every ARGB pixel into one int array, row by row with a stride equal to the
            // width; a 1080 by 1920 picture needs 2,073,600 ints. RGBLuminanceSource turns them
            // into grey levels and HybridBinarizer into black and white for the QR reader.
            int[] intArray = new int[scanBitmap.getWidth() * scanBitmap.getHeight()];
            scanBitmap.getPixels(intArray, 0, scanBitmap.getWidth(), 0, 0, scanBitmap.getWidth(), scanBitmap.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap.getWidth(), scanBitmap.getHeight(), intArray);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();
            try {
                // Any of the three decode exceptions is only logged, and the method then returns
                // null, just as for a missing URI or an unreadable image.
                return reader.decode(binaryBitmap, hints);
            } catch (NotFoundException e) {
                e.printStackTrace();
                LogUtil.e("没找到异常");
            } catch (ChecksumException e) {
                e.printStackTrace();
                LogUtil.e("检查二维码异常");
            } catch (FormatException e) {
                e.printStackTrace();
                LogUtil.e("其他的异常");
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the gallery request started in selectPhoto triggers
        // decoding; a cancelled pick is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 22) {
            //查询图片完成,开始解析二维码
            handleAlbumPic(data);
        }
    }

    @Override
    public void initListener() {

    }
}

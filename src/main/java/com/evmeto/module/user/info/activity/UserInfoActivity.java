/*
 * Shows and edits the signed-in account's profile, reading nickname, balances, level, bound email,
 * mobile and QQ, gender and avatar from the UserManager singleton. onCreate builds the AccountApi
 * service, then initData fills the views and registers a local broadcast receiver that re-runs
 * refreshBindingInfo; onDestroy unregisters it. Edit screens are started for result, and
 * onActivityResult refreshes the rows or signs out depending on the request code. An avatar change
 * runs camera or gallery, then a system crop into targetUri, then a multipart upload, then a
 * member-info refetch. Network calls run on the io scheduler and deliver on the main thread.
 */
package com.evmeto.module.user.info.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.user.R;
import com.evmeto.module.user.R2;
import com.evmeto.module.user.bean.AvatarAuditBean;
import com.evmeto.module.user.bean.Location;
import com.evmeto.module.user.bean.UserBean;

import user.session.AccountApi;
import user.session.PasswordUrls;
import user.session.UserManager;

import app.util.ClickUtils;
import app.util.FileUtil;
import app.util.NumberUtils;
import app.util.ResourceUtils;
import app.util.ToastUtils;

import imagecrop.PermissionChecker;

import app.util2.AppConfig;

import app.config.ApiConfig;
import app.config.ServiceFactory;

import app.logger.AppLog;

import app.imagecrop.PermissionCallback;

import init.ModuleInitializer;

import dialog.BottomDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bus.EventDispatcher;

import web.UriPathResolver;

import imageapi.ImageLoader;

import subscriber.SimpleSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * describe:个人信息
 */
public class UserInfoActivity extends SoraActivity implements View.OnClickListener {
    /**
     * Request codes for the avatar flow. 0 is also handed to PermissionChecker in openGallery, so
     * a picked image returns through the REQUEST_BIND_PICK branch.
     */
    public static final int REQUEST_BIND_PICK = 0;
    public static final int REQUEST_BIND_CAPTURE = 1;
    public static final int REQUEST_EDIT_PIC = 2;

    public final int requestCodeBase = 144179;
    /**
     * Request codes for the child screens started from onClick; each differs from 0, 1 and 2, so a
     * result lands in exactly one case of onActivityResult.
     */
    public final int REQUEST_BIND_EMAIL = 17;
    public final int REQUEST_BIND_MOBILE = 34;
    public final int REQUEST_BIND_QQ = 51;
    public final int REQUEST_CHANGE_PWD = 68;
    public final int REQUEST_CODE_85 = 85;
    public final int REQUEST_MODIFY_NICKNAME = 102;
    public final int REQUEST_CODE_119 = 119;
    public final int REQUEST_CODE_136 = 136;
    public final int REQUEST_CHANGE_MOBILE = 153;

    private UserManager userManager;
    private AccountApi userApi;
    private BottomDialog genderDialog, avatarDialog;
    private ProgressDialog progressDialog;
    /**
     * Shared output location for both the camera capture and the crop. initTargetUri replaces it,
     * and the REQUEST_EDIT_PIC branch reads the cropped bitmap back from it, so it must not change
     * between launching the crop and its result.
     */
    private Uri targetUri;//拍照临时图片


    @BindView(R2.id.tvNickName)
    public TextView tvNickName;

    @BindView(R2.id.yuwan_txt)
    public TextView yuwan_txt;
    @BindView(R2.id.yuci_txt)
    public TextView yuci_txt;
    @BindView(R2.id.score_txt)
    public TextView score_txt;
    @BindView(R2.id.email_txt)
    public TextView email_txt;
    @BindView(R2.id.mobile_txt)
    public TextView mobile_txt;
    @BindView(R2.id.qq_txt)
    public TextView qq_txt;
    @BindView(R2.id.bind_email_btn)
    public TextView bind_email_btn;
    @BindView(R2.id.bind_mobile_btn)
    public TextView bind_mobile_btn;
    @BindView(R2.id.bind_qq_btn)
    public TextView bind_qq_btn;
    @BindView(R2.id.gender_btn)
    public TextView gender_btn;
    @BindView(R2.id.login_out_tv)
    public TextView mLoginOutTv;
    @BindView(R2.id.change_pwd_tv)
    public TextView mChangePwdTv;
    @BindView(R2.id.avatar_image)
    public DYImageView avatar_image;
    @BindView(R2.id.modify_avatar_layout)
    public ConstraintLayout mModifyAvatarLayout;
    @BindView(R2.id.avatar_round_img)
    public View avatar_round_img;
    @BindView(R2.id.status_txt)
    public TextView status_txt;

    /**
     * Explicit intent with no extras; the screen takes all of its data from UserManager rather
     * than from the intent.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Keeps registration and unregistration of userInfoReceiver paired, so unregisterAll only
     * removes a receiver that was actually added.
     */
    private boolean receiverRegistered;

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.m_user_title_activity_user_info);
    }

    @Override
    public void onContentViewSet() {
        super.onContentViewSet();
        // Fields are bound in this content-view hook; initData runs right after setContentView in
        // onCreate and dereferences every @BindView field.
        ButterKnife.bind(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_user_activity_user_info);
        // Must exist before initData, because refreshBindingInfo calls loadAvatarAudit, which uses
        // userApi.
        userApi = ServiceFactory.createService(AccountApi.class);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.logInfoWithTag("tag", "onResume");
        // Whenever the manager's login flag is set on resume, the same sign-out path as a password
        // change runs. onPasswordChanged clears the flag first, so it fires once for each time the
        // flag is set.
        if (userManager.getLoginFlag()) {
            onPasswordChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterAll();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logInfoWithTag("tag","onActivityResult");
        // Cancelled child screens are ignored entirely, including a cancelled camera or crop.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // These edits are only re-read from the UserManager cache, so the child screens
                // must already have updated it.
                case REQUEST_BIND_EMAIL:
                case REQUEST_BIND_MOBILE:
                case REQUEST_BIND_QQ:
                case REQUEST_MODIFY_NICKNAME:
                    refreshBindingInfo();
                    break;
                case REQUEST_CHANGE_PWD:
                    onPasswordChanged();
                    break;
                // Only the phone label is refreshed here; visibility of the mobile row is left as
                // it was.
                case REQUEST_CHANGE_MOBILE:
                    updatePhoneText();
                    break;
                case REQUEST_BIND_CAPTURE://通过拍照得到的图片，因为返回的data是空的，我们这里对图片的处理放到REQUEST_EDIT_PIC中
                    // Below API 30, targetUri is a file Uri, and cropImage wraps it in a
                    // FileProvider Uri on N and above. From API 30 it is already a MediaStore
                    // content Uri and is passed as is.
                    cropImage(targetUri, Build.VERSION.SDK_INT < Build.VERSION_CODES.R);
                    break;
                case REQUEST_BIND_PICK:
                    if (data != null) {//通过相册得到的图片，需要去裁剪
                        Uri mUri = data.getData();
                        // The picked Uri is turned into a file path when possible. When no path
                        // resolves, the content is copied into the cache, e.g. last segment "1234"
                        // becomes cache/photo-1234. Either way the crop gets a file Uri, hence
                        // true for isFromCamera.
                        String realPath = UriPathResolver.getRealPath(getApplicationContext(), mUri);
                        File file;
                        if (TextUtils.isEmpty(realPath)) {
                            file = copyUriToFile(mUri);
                        } else {
                            file = new File(realPath);
                        }
                        cropImage(Uri.fromFile(file), true);
                    }
                    break;
                case REQUEST_EDIT_PIC:
                    // The crop writes into targetUri through EXTRA_OUTPUT with return-data false,
                    // so data is only checked for non-null and the bitmap is read from targetUri.
                    if (data != null) {
                        Bitmap pic = readBitmap(targetUri);
                        AppLog.logInfoWithTag("tag","REQUEST_EDIT_PIC");
                        if (pic != null) {
                            if (!DYNetUtils.isNetworkAvailable()) {
                                ToastUtils.showShortToast("网络未连接");
                                // Returns before the progress dialog is shown, so no dismiss is
                                // needed on this path.
                                return;
                            }
                            progressDialog = ProgressDialog.show(this, null, "头像正在上传中...", true);
                            // For userId 42 the cached file is "42_upload.png", and getMimeType
                            // derives its part type from the ".png" extension.
                            String fileName = UserManager.getInstance().getUserInfo().userId + "_upload.png";
                            File imgFile = FileUtil.saveBitmapToCache(pic, fileName);
                            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                            // The form carries two fields: the image under "Filedata" and the
                            // session token under "token".
                            multipartBuilder
                                    .addFormDataPart("Filedata", fileName, RequestBody.create(MediaType.parse(getMimeType(fileName)), imgFile))
                                    .addFormDataPart("token", UserManager.getInstance().getToken());
                            userApi.setUserInfo(ApiConfig.CAPI_API_URL, "txpic", multipartBuilder.build())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SimpleSubscriber<String>() {
                                        @Override
                                        public void onNext(String s) {
                                            ToastUtils.showShortToast("上传头像成功");
                                            // A successful upload refetches member info, which
                                            // re-runs refreshBindingInfo and with it the avatar
                                            // audit request, so the new avatar or its review label
                                            // appears.
                                            fetchUserInfo();
                                            progressDialog.dismiss();
                                        }

                                        @Override
                                        public void onError(int code, String msg, Throwable throwable) {
                                            if (!TextUtils.isEmpty(msg))
                                                ToastUtils.showShortToast(msg);
                                            // The dialog is dismissed on both success and error,
                                            // and an empty error message shows no toast.
                                            progressDialog.dismiss();
                                        }
                                    });
                        } else {
                            ToastUtils.showShortToast("获取裁剪图片失败");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Looks up the content type from the file name's extension in the JDK file-name map; an
     * unknown extension falls back to application/octet-stream.
     */
    private String getMimeType(String filenameArray) {
        java.net.FileNameMap connection = URLConnection.getFileNameMap();
        String contentTypeFor = connection.getContentTypeFor(filenameArray);
        if (null == contentTypeFor) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * Order matters: the flag is reset before the session is cleared so onResume cannot run this
     * again. The user page is then opened with this class name and a marker string, and the screen
     * finishes so stale data is not returned to.
     */
    private void onPasswordChanged() {
        userManager.setLoginFlag(false);
        userManager.clear();
        DYRouter.getInstance().navigation(IModuleUserProvider.class)
                .openUserPage(this, UserInfoActivity.class.getName(), "show_mem_modpass_succ ");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open dialog first, avatar before gender, and only leaves the screen when
        // neither is showing.
        if (avatarDialog != null && avatarDialog.isShowing()) {
            avatarDialog.dismiss();
            return;
        }
        if (genderDialog != null && genderDialog.isShowing()) {
            genderDialog.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Taps arriving too soon after the previous one are dropped, so a child screen is not
        // started twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.bind_email_btn) {
            startActivityForResult(new Intent(this, EmailBindActivity.class), REQUEST_BIND_EMAIL);
        } else if (id == R.id.bind_mobile_btn) {
            startActivityForResult(new Intent(this, MobileBindActivity.class), REQUEST_BIND_MOBILE);
        } else if (id == R.id.bind_qq_btn || id == R.id.qq_txt) {
            startActivityForResult(new Intent(this, QQBindActivity.class), REQUEST_BIND_QQ);
        } else if (id == R.id.gender_btn) {
            showGenderDialog();
        } else if (id == R.id.user_txt) {
            startActivityForResult(new Intent(this, ModifyNickNameActivity.class), REQUEST_MODIFY_NICKNAME);
        } else if (id == R.id.mobile_txt) {
            Intent intent = new Intent(this, ChangeMobileActivity.class);
            // The current cached phone number is passed under the "mobile" extra.
            intent.putExtra("mobile", userManager.getUserInfo().phoneNumber);
            startActivityForResult(intent, REQUEST_CHANGE_MOBILE);
        } else if (id == R.id.login_out_tv) {
            logout();
        } else if (id == R.id.change_pwd_tv) {
            // When no web provider is routed, the tap does nothing. The page's result comes back
            // as REQUEST_CHANGE_PWD and triggers sign-out.
            IModuleWebProvider iModuleWebProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
            if (iModuleWebProvider != null) {
                iModuleWebProvider.openWebForResult(this, PasswordUrls.getChangePasswordUrl(), "修改密码", REQUEST_CHANGE_PWD);
            }
        } else if (id == R.id.modify_avatar_layout) {
            showAvatarModifyWindow();
        }
    }

    private void registerUserInfoReceiver() {
        if (!receiverRegistered) {
            // The action string must match the one checked in UserInfoReceiver.onReceive.
            IntentFilter intentFilter = new IntentFilter("com.evmeto.rush.action.update.user.info");
            LocalBroadcastManager.getInstance(this).registerReceiver(userInfoReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    private void unregisterAll() {
        // Also detaches this activity from the event dispatcher before removing the broadcast
        // receiver.
        EventDispatcher.getInstance().unregister(this);
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(userInfoReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * userManager must be assigned first: bindViews calls getLevelText on it, and
     * refreshBindingInfo reads its cached user info.
     */
    public void initData() {
        userManager = UserManager.getInstance();
        bindViews();
        refreshBindingInfo();
        registerUserInfoReceiver();
    }

    private void fetchUserInfo() {
        // Skips the request when the cached user is not logged in. A successful response replaces
        // the cached user and redraws the rows; errors are dropped without feedback.
        if (!userManager.getUserInfo().isLogin) {
            return;
        }
        userApi.getMemberInfo(ApiConfig.API_V3_URL, UserManager.getInstance().getUserInfo().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<UserBean>() {

                    @Override
                    public void onNext(UserBean userBean) {

                        userManager.saveUser(userBean);
                        refreshBindingInfo();
                    }

                    @Override
                    public void onError(int i, String s, Throwable throwable) {

                    }
                });
    }

    /**
     * Starts the asynchronous avatar audit request, then redraws the rows synchronously from the
     * cache. For email and mobile, either the value or the bind button is shown, never both. QQ is
     * decided by a non-empty string rather than by a flag.
     */
    private void refreshBindingInfo() {
        loadAvatarAudit();
        String userEmail = userManager.getUserInfo().email;
        if (userManager.getUserInfo().isBindEmail) {
            email_txt.setVisibility(View.VISIBLE);
            email_txt.setText(userEmail);
            bind_email_btn.setVisibility(View.GONE);
        } else {
            email_txt.setVisibility(View.GONE);
            bind_email_btn.setVisibility(View.VISIBLE);
        }
        String mobilePhone = userManager.getUserInfo().phoneNumber;
        if (userManager.getUserInfo().isBindMobile) {
            mobile_txt.setVisibility(View.VISIBLE);
            mobile_txt.setText(mobilePhone);
            bind_mobile_btn.setVisibility(View.GONE);
        } else {
            mobile_txt.setVisibility(View.GONE);
            bind_mobile_btn.setVisibility(View.VISIBLE);
        }
        String qq = userManager.getUserInfo().qq;
        if (!TextUtils.isEmpty(qq)) {
            qq_txt.setVisibility(View.VISIBLE);
            qq_txt.setText(qq);
            bind_qq_btn.setVisibility(View.GONE);
        } else {
            qq_txt.setVisibility(View.GONE);
            bind_qq_btn.setVisibility(View.VISIBLE);
        }
        updateGenderText();
        updateNicknameText();
    }

    /**
     * Status "0" (under review) shows the audited avatar with a white 12sp label, and "2"
     * (rejected) shows it with a red 14sp label. Any other status, a null bean or an error shows
     * the cached avatar_big and hides the overlay and label.
     */
    private void loadAvatarAudit() {
        userApi.getAvatarAudit(ApiConfig.CAPI_API_URL, UserManager.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<AvatarAuditBean>() {

                    @Override
                    public void onNext(AvatarAuditBean bean) {
                        if (bean != null) {
                            if ("0".equals(bean.status)) {
                                setAvatar(bean.getAvatarUrl());
                                status_txt.setText("审核中");
                                status_txt.setTextSize(12);
                                status_txt.setTextColor(getResources().getColor(R.color.white));
                                avatar_round_img.setVisibility(View.VISIBLE);
                                status_txt.setVisibility(View.VISIBLE);
                            } else if ("2".equals(bean.status)) {
                                setAvatar(bean.getAvatarUrl());
                                status_txt.setText("未通过");
                                status_txt.setTextSize(14);
                                status_txt.setTextColor(Color.parseColor("#ff3600"));
                                avatar_round_img.setVisibility(View.VISIBLE);
                                status_txt.setVisibility(View.VISIBLE);
                            } else {
                                setAvatar(userManager.getUserInfo().avatar_big);
                                avatar_round_img.setVisibility(View.GONE);
                                status_txt.setVisibility(View.GONE);
                            }
                        } else {
                            setAvatar(userManager.getUserInfo().avatar_big);
                            avatar_round_img.setVisibility(View.GONE);
                            status_txt.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(int i, String s, Throwable throwable) {
                        setAvatar(userManager.getUserInfo().avatar_big);
                        avatar_round_img.setVisibility(View.GONE);
                        status_txt.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Maps "0" to unknown, "1" to man and "2" to woman in the normal color; empty or any other
     * value shows the please-select prompt in orange.
     */
    private void updateGenderText() {
        String sex = UserManager.getInstance().getUserInfo().sex;
        if (TextUtils.isEmpty(sex)) {
            gender_btn.setText(R.string.m_user_please_select);
            gender_btn.setTextColor(ResourceUtils.getThemeColor(R.color.cmm_orange_ff921b));
        } else {
            if (TextUtils.equals(sex, "0")) {
                gender_btn.setText(R.string.m_user_unknown);
                gender_btn.setTextColor(ResourceUtils.getThemeColor(R.color.fc_03));
            } else if (TextUtils.equals(sex, "1")) {
                gender_btn.setText(R.string.m_user_gender_man);
                gender_btn.setTextColor(ResourceUtils.getThemeColor(R.color.fc_03));
            } else if (TextUtils.equals(sex, "2")) {
                gender_btn.setText(R.string.m_user_gender_women);
                gender_btn.setTextColor(ResourceUtils.getThemeColor(R.color.fc_03));
            } else {
                gender_btn.setText(R.string.m_user_please_select);
                gender_btn.setTextColor(ResourceUtils.getThemeColor(R.color.cmm_orange_ff921b));
            }
        }
    }

    private void updatePhoneText() {
        String phone = userManager.getUserInfo().phoneNumber;
        mobile_txt.setText(phone);
    }

    private void updateNicknameText() {
        String nickName = userManager.getUserInfo().nickname;
        tvNickName.setText(nickName);
    }

    /**
     * Balances and level are set only here, once. Later refreshes update nickname, bindings,
     * gender and avatar, but not these. The activity is the single click listener for every
     * tappable view.
     */
    private void bindViews() {
        tvNickName.setText(UserManager.getInstance().getUserInfo().nickname);
        yuwan_txt.setText(UserManager.getInstance().getUserInfo().yuWan);
        yuci_txt.setText(NumberUtils.format(UserManager.getInstance().getUserInfo().yuChi));
        score_txt.setText(userManager.getLevelText());
        tvNickName.setOnClickListener(this);
        bind_email_btn.setOnClickListener(this);
        mobile_txt.setOnClickListener(this);
        bind_mobile_btn.setOnClickListener(this);
        bind_qq_btn.setOnClickListener(this);
        qq_txt.setOnClickListener(this);
        gender_btn.setOnClickListener(this);
        mLoginOutTv.setOnClickListener(this);
        mChangePwdTv.setOnClickListener(this);
        mModifyAvatarLayout.setOnClickListener(this);
    }

    private void setAvatar(String url) {
        ImageLoader.getInstance().loadImage(this, this.avatar_image, url);
    }

    /**
     * The dialog and its listeners are built once and reused. Each opening calls initTargetUri, so
     * every attempt gets a fresh output target.
     */
    private void showAvatarModifyWindow() {
        if (avatarDialog == null) {
            avatarDialog = new BottomDialog(this);
            View avatar_view = getLayoutInflater().inflate(R.layout.m_user_window_avatar_modify, null);
            avatarDialog.setContentView(avatar_view);
            //相机
            avatar_view.findViewById(R.id.capture_txt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCameraPermission();
                }
            });
            //相册
            avatar_view.findViewById(R.id.gallery_txt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    avatarDialog.dismiss();
                    // Dismisses the sheet, then asks for read access: a grant opens the gallery,
                    // and a denial shows a toast.
                    new ModuleInitializer.Builder(UserInfoActivity.this)
                            .setModuleType(19)
                            .setConfig(new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    openGallery();
                                }

                                @Override
                                public void onDenied() {
                                    ToastUtils.showShortToast("没有读取系统文件权限");
                                }
                            })
                            .build()
                            .start();


                }
            });
            //取消
            avatar_view.findViewById(R.id.cancel_txt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    avatarDialog.dismiss();
                }
            });
        }
        // The sheet background is cleared on every show so only the inflated layout is visible.
        avatarDialog.getContainer().findViewById(R.id.design_bottom_sheet)
                .setBackgroundColor(getResources().getColor(R.color.transparent));
        avatarDialog.show();
        initTargetUri();
    }

    private void requestCameraPermission() {
        avatarDialog.dismiss();
        // A grant starts the capture; a denial returns with no message.
        new ModuleInitializer.Builder(UserInfoActivity.this)
                .setModuleType(101)
                .setConfig(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startCameraCapture();
                    }

                    @Override
                    public void onDenied() {

                    }
                })
                .build()
                .start();
    }

    private void startCameraCapture() {
        // From API 30 the camera writes straight into a MediaStore entry; below that it uses the
        // file-path flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            openCamera();
        } else {
            startCameraLegacy();
        }
    }

    private void openCamera() {
        // Prepares a new target so the capture gets its own entry. The later crop writes its
        // output back into this same targetUri.
        initTargetUri();
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_BIND_CAPTURE);
    }

    private void openGallery() {
        // A toast appears only when both checks return false.
        if (!PermissionChecker.hasFileBrowser(this, REQUEST_BIND_PICK)
                && !PermissionChecker.hasGallery(this, REQUEST_BIND_PICK)) {
            Toast.makeText(this, "没有找到文件浏览器或者相册程序！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Built once and reused; picking a gender sends "1" or "2" with empty birthday and job id. The
     * isShowing check prevents a second show on repeated taps.
     */
    public void showGenderDialog() {
        if (genderDialog == null) {
            genderDialog = new BottomDialog(this);
            View view = getLayoutInflater().inflate(R.layout.m_user_window_gender, null);
            //男
            view.findViewById(R.id.boy_textview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (genderDialog != null && genderDialog.isShowing()) {
                        genderDialog.dismiss();
                    }
                    saveUserInfo("1", "", "", null);
                }
            });
            //女
            view.findViewById(R.id.girl_textview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (genderDialog != null && genderDialog.isShowing()) {
                        genderDialog.dismiss();
                    }
                    saveUserInfo("2", "", "", null);
                }
            });
            //取消
            view.findViewById(R.id.cancel_txt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (genderDialog != null && genderDialog.isShowing()) {
                        genderDialog.dismiss();
                    }
                }
            });
            genderDialog.setContentView(view);
            genderDialog.getContainer().findViewById(R.id.design_bottom_sheet)
                    .setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        if (genderDialog.isShowing())
            return;
        genderDialog.show();
    }

    /**
     * On success, the cached sex and the label are updated only when sex is non-empty; an error
     * shows the server message as a toast.
     */
    private void saveUserInfo(final String sex, final String birthday, final String jobId, final Location location) {
        userApi.setUserInfoCustom(ApiConfig.CAPI_API_URL, userManager.getToken(), sex, birthday, jobId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>() {

                    @Override
                    public void onError(int code, String msg, Throwable throwable) {
                        ToastUtils.showShortToast(msg);
                    }

                    @Override
                    public void onNext(String t) {
                        if (!TextUtils.isEmpty(sex)) {
                            // Any value other than "1" is labeled as woman, matching the two
                            // options the gender dialog can send.
                            String gender = TextUtils.equals("1", sex) ? "男" : "女";
                            userManager.updateSex(sex);
                            gender_btn.setText(gender);
                        }
                    }
                });
    }

    /**
     * Returns null on any decoding or access failure, which the REQUEST_EDIT_PIC branch reports as
     * a failed crop.
     */
    public Bitmap readBitmap(Uri uri) {
        Bitmap bm = null;
        try {
            bm = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Created with the activity, so it already exists when initData registers it.
     */
    private UserInfoReceiver userInfoReceiver = new UserInfoReceiver();

    public class UserInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the profile-update action triggers a redraw; any other action is ignored.
            if ("com.evmeto.rush.action.update.user.info".equals(intent.getAction())) {
                refreshBindingInfo();
            }
        }
    }

    /**
     * Streams the content into a cache file named "photo-" plus the Uri's last segment, using a 4
     * KB buffer. Any failure, including a null stream, is swallowed and the same file is returned,
     * possibly partial or absent. Both streams are closed in finally.
     */
    private File copyUriToFile(Uri sourceUri) {
        InputStream in = null;
        OutputStream out = null;
        File file = new File(FileUtil.getAppCacheDir(), "photo-" + sourceUri.getLastPathSegment());
        try {
            in = getContentResolver().openInputStream(sourceUri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (Exception e) {
            // 复制失败时仍返回目标文件
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // 关闭流失败时忽略
            }
        }
        return file;
    }

    /**
     * Below API 30, targetUri is a file Uri. From N onward it is wrapped with FileProvider and
     * granted read and write access, since file Uris cannot be handed to another app there. With
     * no camera app, starting the intent throws, and a toast is shown instead.
     */
    private void startCameraLegacy() {
        initTargetUri();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, AppConfig.PROVIDER_AUTHORITY, new File(targetUri.getPath())));
        } else {
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
        }
        try {
            startActivityForResult(captureIntent, REQUEST_BIND_CAPTURE);
        } catch (Exception e) {
            ToastUtils.showShortResToast(R.string.system_no_image_capture);
        }
    }

    /**
     * Always names a new file; from API 30 it only supplies a display name for a new MediaStore
     * entry, while below that its path becomes the Uri.
     */
    private void initTargetUri() {

        File t = createAvatarFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 (API 30+)
            targetUri = insertImageToMediaStore(t);
        } else {
            // Android 11 以下使用文件 Uri
            targetUri = Uri.fromFile(t);

        }
        AppLog.logInfoWithTag("tag","mTargetUri: " + targetUri);
    }

    /**
     * Only display name and MIME type are given; the store chooses the location. A failed insert
     * yields null, which makes cropImage return early.
     */
    private Uri insertImageToMediaStore(File file) {
        ContentValues values = new ContentValues();
        // API 30+ refuses the DATA column; the store places the file and its Uri is the target.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Asks the system cropper for a 1:1 image scaled to 200 by 200 JPEG, written to targetUri
     * rather than returned in the result intent. A null source Uri starts nothing.
     */
    public void cropImage(Uri uri, boolean isFromCamera) {
        if (uri == null) {
            return;
        }
        AppLog.logInfoWithTag("tag","mTargetUri: " + targetUri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Only Uris backed by a real file may take the FileProvider route, because the path of
            // the Uri is turned back into a File.
            intent.setDataAndType(isFromCamera ? FileProvider.getUriForFile(this, AppConfig.PROVIDER_AUTHORITY, new File(uri.getPath())) : uri, "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, REQUEST_EDIT_PIC);
    }

    private File createAvatarFile() {
        // Names the file from the user id and the current time in milliseconds, e.g.
        // "42_<millis>.png", so repeated captures do not collide.
        return new File(buildTraceName(), UserManager.getInstance().getUserInfo().userId + "_" + System.currentTimeMillis() + ".png");
    }

    /**
     * Returns the public Pictures directory plus "demoapp" with a trailing separator. The
     * directory is created only below API 30, where the file-path flows write into it directly.
     */
    public String buildTraceName() {

        String mPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        mPath = mPath + File.separator + "demoapp" + File.separator;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            java.io.File file = new java.io.File(mPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return mPath;

    }

    /**
     * Opens the bind-phone page when the user provider is routed, then always finishes; the
     * session itself is not cleared here.
     */
    public void logout() {
        IModuleUserProvider iModuleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (iModuleUserProvider != null) {
            iModuleUserProvider.openBindPhone(this);
        }
        finish();
    }

}

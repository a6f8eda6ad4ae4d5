/*
 * Runs a room report form in which the user picks one reason from four radio groups that act as
 * one group, writes text, attaches up to three images, may give a QQ number and, when required, a
 * captcha code, then sends it all through ReportHelper.submitReport. The jumpType extra picks the
 * mode. FROM_LIVE takes the room from the launch extras and shows a fraud-page link, while other
 * values let the user type a room ID and look up its title. Text watchers and async callbacks
 * write shared fields that the submit handler reads. The captcha is shown or hidden by a server
 * check at start and shown again when an upload fails with code 666.
 */
package com.evmeto.room.report;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.liveplayer.R;
import com.evmeto.room.report.model.RoomTitleBean;

import app.imagecrop.PermissionCallback;
import app.share.callback.ShareCallback;

import app.config.ApiConfig;

import app.util.DensityUtils;

import elsatix.LogUtils;

import app.image3.BitmapLoadCallback;
import app.image3.ShotFileUtils;

import imageapi.ImageLoader;

import init.ModuleInitializer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.logger.AppLog;

import net.jalrenix.UrlSigner;

import report.ReportConstants;
import report.ReportHelper;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import subscriber.ApiSubscriber;
import subscriber.SimpleSubscriber;

import app.util.NumberUtils;
import app.util.ToastUtils;

/**
 * View references and form state are public fields. The text watchers copy reportText, verifyCode
 * and qqNumber as the user types, so submit reads these fields rather than the views, except for
 * the room ID inputs in FROM_SELF mode.
 */
public class ReportActivity extends SoraActivity {
    public EditText reportTextInput;
    public EditText qqInput;
    public EditText verifyInput;
    public ImageView verifyPicView;
    public TextView textNumView;
    public ImageView addPicView;
    public LinearLayout picContainer;
    public TextView picTipView;
    public TextView fraudView;
    public List<DYImageView> picViews;
    public ProgressDialog progressDialog;

    /**
     * Index into picViews of the thumbnail being replaced, or -1 so that the next picked image is
     * appended as a new thumbnail. A thumbnail tap sets it, and a replace or a non-OK pick result
     * resets it to -1.
     */
    public int editPicIndex = -1;


    public String verifyCode;
    public String reportText;
    public String roomId;
    public String reportReason;
    public RadioGroup reportType1Group;
    public RadioGroup reportType2Group;
    public RadioGroup reportType3Group;
    public RadioGroup reportType4Group;
    public LinearLayout roomIdLayout;
    public EditText roomTitleInput;
    public EditText roomIdInput;
    public String roomName;
    public Bundle intentExtras;
    public String qqNumber;
    /**
     * Overwritten from the "jumpType" extra in setupFromBundle. Submit reads the typed room ID
     * only when this equals FROM_SELF.
     */
    public String jumpType = ReportConstants.FROM_LIVE;
    public int dotType = 0;
    /**
     * True when validateUser reported that this user may skip the captcha. The captcha views are
     * then hidden and submit does not demand a code. An upload failure with code 666 sets it back
     * to false.
     */
    public boolean needVerify;

    /**
     * DEFAULT_TAG holds a reason tag as a string. It is parsed to an int and matched against radio
     * button tags to preselect a reason.
     */
    public interface ExtraKeys {
        String DEFAULT_TAG = "default_tag";
    }

    /**
     * Number of thumbnails added so far. It is the next thumbnail's slot number and container
     * position, and the add button hides once it reaches 3.
     */
    public int picCount = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Fetches a new captcha image for the current user and shows it, and does nothing when no user
     * provider is available. The callback may arrive off the main thread, so the bitmap is posted
     * through runOnUiThread. A null bitmap or an error leaves the previous image in place.
     */
    private void loadVerifyPic() {
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider == null) {
            return;
        }
        ReportHelper.requestCaptcha(
                userProvider.getUid(),
                new BitmapLoadCallback() {
                    @Override
                    public void onLoaded(final Bitmap bitmap) {
                        if (bitmap == null) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                verifyPicView.setImageBitmap(bitmap);
                            }
                        });
                    }

                    @Override
                    public void onError() {

                    }
                });
    }
    /**
     * Views are bound before setupFromBundle and the listeners use them. The default reason is
     * selected before checkedListener is attached, so that preselection runs without the
     * cross-group clearing. The screenshot extra is added last, once picContainer and picTipView
     * exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        reportTextInput = (EditText) findViewById(R.id.report_text);
        qqInput = (EditText) findViewById(R.id.report_qq);
        verifyInput = (EditText) findViewById(R.id.report_verify);
        verifyPicView = (ImageView) findViewById(R.id.report_verify_pic);
        textNumView = (TextView) findViewById(R.id.text_num);
        addPicView = (ImageView) findViewById(R.id.iv_add_pic);
        reportType1Group = (RadioGroup) findViewById(R.id.rg_report_type1);
        reportType2Group = (RadioGroup) findViewById(R.id.rg_report_type2);
        reportType3Group = (RadioGroup) findViewById(R.id.rg_report_type3);
        reportType4Group = (RadioGroup) findViewById(R.id.rg_report_type4);
        picContainer = (LinearLayout) findViewById(R.id.rl);
        picTipView = (TextView) findViewById(R.id.tv_pic_tip);
        fraudView = (TextView) findViewById(R.id.tv_fraud);
        roomIdLayout = (LinearLayout) findViewById(R.id.repory_room_id_layout);
        roomTitleInput = (EditText) findViewById(R.id.report_room_title);
        roomIdInput = (EditText) findViewById(R.id.report_room_id);
        // The server answer decides whether the captcha views stay visible and whether a captcha
        // image is loaded.
        loadVerifyRequirement();
        intentExtras = getIntent().getExtras();
        dotType = getIntent().getIntExtra("dot_type", 0);
        // An empty string when the room_id extra is absent, which makes submit fail unless
        // FROM_SELF mode fills roomId from the input.
        roomId = getIntent().getExtras().getString("room_id", "");
        setupFromBundle(intentExtras);
        // Only the first three groups are searched for the default reason; reportType4Group is
        // left out.
        RadioGroup[] groups = {reportType1Group, reportType2Group, reportType3Group};
        // Without extras the default tag is 0, so a button tagged "0", if one exists, would be
        // preselected.
        int defaultTag = intentExtras != null ? NumberUtils.parseInt(intentExtras.getString(ExtraKeys.DEFAULT_TAG)) : 0;
        selectDefaultRadio(groups, defaultTag);

        // Touching the reason area hides the soft keyboard. Returning false leaves the event
        // unconsumed so normal touch handling continues.
        findViewById(R.id.ll_report_type).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                return false;
            }
        });

        reportTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows how many of 200 characters remain; for example, 15 typed characters
                // display "185".
                textNumView.setText("" + (200 - editable.toString().length()));
                reportText = editable.toString();
            }
        });

        addPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestImagePick();
            }
        });

        verifyPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVerifyPic();
            }
        });

        // verifyCode and qqNumber mirror their inputs so the submit checks and submitReport see
        // the latest text.
        verifyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                verifyCode = editable.toString();
            }
        });

        qqInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                qqNumber = editable.toString();
            }
        });
        // All four groups share checkedListener, which keeps only one reason checked across them.
        reportType1Group.setOnCheckedChangeListener(
                checkedListener
        );
        reportType2Group.setOnCheckedChangeListener(checkedListener);
        reportType3Group.setOnCheckedChangeListener(checkedListener);
        reportType4Group.setOnCheckedChangeListener(checkedListener);
        readShotPicExtra();
    }

    /**
     * Makes the four groups behave as one. Clearing the other groups fires this listener for them
     * with checkedId -1, which the guard ignores, so only the group the user touched is processed.
     * The checked button's tag becomes reportReason; for example, a button tagged "3" sets
     * reportReason to "3".
     */
    @SuppressLint("ResourceType")
    public RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
            if (radioGroup == null || checkedId <= 0) {
                return;
            }
            int groupId = radioGroup.getId();
            if (groupId == R.id.rg_report_type1) {
                reportType2Group.clearCheck();
                reportType3Group.clearCheck();
                reportType4Group.clearCheck();
            } else if (groupId == R.id.rg_report_type2) {
                reportType1Group.clearCheck();
                reportType3Group.clearCheck();
                reportType4Group.clearCheck();
            } else if (groupId == R.id.rg_report_type3) {
                reportType1Group.clearCheck();
                reportType2Group.clearCheck();
                reportType4Group.clearCheck();
            } else if (groupId == R.id.rg_report_type4) {
                reportType1Group.clearCheck();
                reportType2Group.clearCheck();
                reportType3Group.clearCheck();
            }
            // Re-asserts the selection in this group before reading it back, so the tag lookup
            // uses the id just checked.
            radioGroup.check(checkedId);
            int id = radioGroup.getCheckedRadioButtonId();
            reportReason = findViewById(id).getTag().toString();
        }
    };

    /**
     * Adds the submit button to the toolbar. A click runs the checks in order and stops at the
     * first failure with a toast. In FROM_SELF mode it first needs a typed room ID and a looked-up
     * title. It then needs a captcha code unless needVerify allows skipping it, at least one
     * image, a non-empty roomId and a reason.
     */
    @Override
    public void bindToolbarViews() {
        super.bindToolbarViews();
        setToolbarTitle("房间举报");
        rightButton.setText("提交");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.equals(jumpType, ReportConstants.FROM_SELF)) {
                    if (TextUtils.isEmpty(roomIdInput.getText())) {
                        ToastUtils.showShortToast((CharSequence) "请输入房间号");
                        return;
                    }
                    if (TextUtils.isEmpty(roomTitleInput.getText())) {
                        ToastUtils.showShortToast((CharSequence) "请查询房间标题");
                        return;
                    }
                    // The typed ID becomes roomId for the upload.
                    roomId = roomIdInput.getText().toString();
                }
                // needVerify true means the server allowed skipping the captcha, so an empty code
                // is rejected only when it is false.
                if (TextUtils.isEmpty(verifyCode) && !needVerify) {
                    ToastUtils.showShortToast((CharSequence) "请输入校验码");
                    return;
                }
                if (picViews == null || picViews.isEmpty()) {
                    ToastUtils.showShortToast((CharSequence) "请上传图片");
                    return;
                }
                if (TextUtils.isEmpty(roomId)) {
                    ToastUtils.showShortToast((CharSequence) "上传失败");
                    return;
                }
                if (TextUtils.isEmpty(reportReason)) {
                    ToastUtils.showShortToast((CharSequence) "请选择举报原因");
                    return;
                }
                buildTraceName();
            }
        });
    }

    /**
     * Uploads the report. When offline it shows a toast and stops. Otherwise it shows a
     * non-cancellable progress dialog, then sends the existing image files with the room, text, QQ
     * number, captcha code, reason and jumpType. createUploadCallback dismisses the dialog on both
     * outcomes.
     */
    public void buildTraceName() {
        if(!DYNetUtils.isNetworkConnected()){
            ToastUtils.showShortToast((CharSequence) "网络未连接");
            return;
        }
        progressDialog = ProgressDialog.show(this, null, "正在上传中...", true);
        ReportHelper.
                submitReport(collectPicFiles(), roomId,
                        reportText, qqNumber, verifyCode,
                        reportReason, jumpType)
                .subscribe(createUploadCallback());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static final int REQUEST_PICK = 0;
    public static final String MIME_IMAGE = "image/*";

    /**
     * Handles REQUEST_PICK results: ShotFileUtils compresses the picked URI into a local file
     * path, which is then added or used to replace a thumbnail depending on editPicIndex. Any
     * non-OK result resets editPicIndex, so a cancelled replace does not turn the next pick into a
     * replace.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        if (responseCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK && data != null) {
                String path = ShotFileUtils.compressImage(this, data.getData(), null);
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.showShortToast((CharSequence) "图片添加失败");
                } else if (!new File(path).exists()) {
                    ToastUtils.showShortToast((CharSequence) "图片不存在或已损坏");
                } else {
                    addPicPath(path);
                }
            }
        } else {
            editPicIndex = -1;
        }
    }

    /**
     * editPicIndex picks the case. When it is 0 or more, the thumbnail at that index keeps the
     * slot number in its tag pair, only the path changes, and the image reloads. Otherwise a new
     * 60dp square thumbnail with a 10dp right margin is created and tagged with (picCount, path).
     */
    private void addPicPath(String path) {
        if (picViews == null) {
            picViews = new ArrayList<DYImageView>();
        }
        if (editPicIndex >= 0) {
            AppLog.logInfoWithTag("修改图片", path);
            DYImageView imageView = picViews.get(editPicIndex);
            imageView.setPlaceholderImage(R.drawable.cmm_image_loading);
            Pair<Integer, String> pair = (Pair<Integer, String>) imageView.getTag(R.id.tag_report_pic);
            imageView.setTag(R.id.tag_report_pic, new Pair<>(pair.first, path));
            ImageLoader.getInstance().load(this, imageView, "file://" + path);
            editPicIndex = -1;
        } else {
            AppLog.logInfoWithTag("添加图片", path);
            final DYImageView imageView = new DYImageView(this);
            // Captured per thumbnail so a later tap sets editPicIndex to this thumbnail's slot.
            // picViews is appended in the same order, so slot numbers 0, 1 and 2 match list
            // indexes.
            final int index = picCount;
            imageView.setPlaceholderImage(R.drawable.cmm_image_loading);
            ImageLoader.getInstance().load(this, imageView, "file://" + path);
            int size = DensityUtils.dip2px(this, 60.f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = DensityUtils.dip2px(this, 10.f);
            imageView.setTag(R.id.tag_report_pic, new Pair<>(picCount, path));
            // Using picCount as the child index places the thumbnails in add order ahead of every
            // other child of picContainer.
            picContainer.addView(imageView, picCount, params);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editPicIndex = index;
                    requestImagePick();
                }
            });
            picCount++;
            // Once an image exists, the tip switches to the at-most-three text.
            if (picCount > 0) {
                picTipView.setText("（最多3张）");
            }
            // For example, adding the third image moves picCount from 2 to 3 and hides the add
            // button. Replacing an image never changes picCount.
            if (picCount >= 3) {
                addPicView.setVisibility(View.GONE);
            } else {
                addPicView.setVisibility(View.VISIBLE);
            }
            picViews.add(imageView);
        }

    }

    /**
     * Turns each thumbnail's tagged path into a File and skips missing tags and files that no
     * longer exist, so the list can be shorter than picViews. It expects a non-null picViews,
     * which the submit checks ensure before buildTraceName runs.
     */
    private List<File> collectPicFiles() {
        List<File> files = new ArrayList<File>();
        for (int i = 0; i < picViews.size(); i++) {
            Pair<Integer, String> pair = (Pair<Integer, String>) picViews.get(i).getTag(R.id.tag_report_pic);
            if (pair != null) {
                final File file = new File(pair.second);
                if (file.exists()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * Fills the read-only title field after a lookup. roomName is stored from every response, but
     * the field is set only when the response's room_id equals the current roomId. A late reply to
     * an earlier lookup is therefore not shown.
     */
    private SimpleSubscriber<RoomTitleBean> createRoomTitleCallback() {
        return new SimpleSubscriber<RoomTitleBean>() {

            @Override
            public void onFailure(int code, String msg, Throwable e) {
                ToastUtils.showShortToast((CharSequence) msg);
            }

            @Override
            public void onNext(RoomTitleBean data) {
                roomName = data.room_name;
                if (TextUtils.equals(roomId, data.room_id)) {
                    roomTitleInput.setText(new Editable.Factory().newEditable(roomName));
                }
            }
        };
    }

    /**
     * On failure, any server message is toasted and the progress dialog is dismissed if the
     * activity is still alive. Code 666 shows the captcha views, clears needVerify so that submit
     * demands a code, and loads a fresh image. Other failures load a fresh captcha only while the
     * captcha is in use.
     */
    private SimpleSubscriber<String> createUploadCallback() {
        return new SimpleSubscriber<String>() {
            @Override
            public void onFailure(int code, String msg, Throwable e) {
                if(!TextUtils.isEmpty(msg))
                {
                    ToastUtils.showShortToast((CharSequence) msg);
                }

                if (code == 666 && verifyInput != null && verifyPicView != null) {
                    if(!isFinishing()
                            && !isDestroyed()&&progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    verifyInput.setVisibility(View.VISIBLE);
                    verifyPicView.setVisibility(View.VISIBLE);
                    needVerify = false;
                    loadVerifyPic();
                }else{
                    if(!isFinishing()
                            && !isDestroyed()&&progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    if (!needVerify) {
                        loadVerifyPic();
                    }
                }

            }

            // On success the dialog is dismissed and the screen closes.
            @Override
            public void onNext(String data) {
                ToastUtils.showShortToast((CharSequence) "上传成功");
                progressDialog.dismiss();
                finish();
            }
        };
    }

    private boolean hasStoragePermission() {
        return ModuleInitializer.checkServices(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
        });
    }
    /**
     * Opens the image picker at once when read-storage permission is held. Otherwise it asks
     * through ModuleInitializer and opens the picker only from onGranted, showing a refusal toast
     * on denial or cancel.
     */
    private void requestImagePick() {
        if (hasStoragePermission()) {
            launchImagePicker();
        } else {
            new ModuleInitializer.Builder(this).setModuleType(33)
                    .setCallback(new ShareCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onCancel() {
                            ToastUtils.showShortToast((CharSequence) "已拒绝授权,无法获取对应图片");
                        }
                    })
                    .setConfig(new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            launchImagePicker();
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.showShortToast((CharSequence) "已拒绝授权,无法获取对应图片");
                        }
                    }).build().start();
        }
    }

    /**
     * Each launcher returns true when no app handled its intent. The && therefore tries the file
     * chooser only after the gallery fails, and shows the no-app toast only when both fail. For
     * example, if the gallery starts the result is false and nothing else runs. If the gallery is
     * missing but the chooser starts, the result is true && false and no toast appears.
     */
    private void launchImagePicker() {
        if (
                launchGalleryPick(this, REQUEST_PICK)
                        && launchFileChooser(this, REQUEST_PICK)) {
            showNoFileManager(this);
        }
    }

    /**
     * Preselects the reason whose button tag, as a string, equals defaultTag; for example,
     * defaultTag 5 matches a RadioButton tagged "5" in any given group. Children are flattened
     * across groups, and non-RadioButton or untagged children never match because a null tag
     * becomes "null". Every match is checked and sets reportReason, so the last match wins.
     */
    private void selectDefaultRadio(RadioGroup[] groups, final int defaultTag) {
        if (groups == null || groups.length == 0) {
            return;
        }

        Observable.from(groups)
                .flatMap(new Func1<RadioGroup, Observable<View>>() {
                    @Override
                    public Observable<View> call(final RadioGroup radioGroup) {
                        return Observable.range(0, radioGroup.getChildCount())
                                .map(new Func1<Integer, View>() {
                                    @Override
                                    public View call(Integer index) {
                                        return radioGroup.getChildAt(index);
                                    }
                                });
                    }
                })
                .filter(new Func1<View, Boolean>() {
                    @Override
                    public Boolean call(View radioButton) {
                        return radioButton instanceof RadioButton
                                && TextUtils.equals(
                                String.valueOf(defaultTag),
                                String.valueOf(radioButton.getTag()));
                    }
                })
                .map(new Func1<View, RadioButton>() {
                    @Override
                    public RadioButton call(View view) {
                        return (RadioButton) view;
                    }
                })
                .subscribe(new Action1<RadioButton>() {
                    @Override
                    public void call(RadioButton button) {
                        if (button != null) {
                            button.setChecked(true);
                            reportReason = button.getTag().toString();
                        }
                    }
                });
    }

    /**
     * Adds the screenshot passed in the shotPicPath extra (see startReport) as the first
     * thumbnail. An absent or empty path adds nothing.
     */
    private void readShotPicExtra() {
        if (!getIntent().hasExtra("shotPicPath")) {
            return;
        }
        String cutPath = getIntent().getStringExtra("shotPicPath");
        if (TextUtils.isEmpty(cutPath)) {
            return;
        }
        addPicPath(cutPath);
    }

    /**
     * Chooses the mode from the jumpType extra and defaults to FROM_LIVE. FROM_LIVE hides room
     * entry and shows the fraud link, which opens a web page built by buildReportUrl. Any other
     * value shows the room ID field, a title lookup button and a read-only title field. With no
     * extras it returns early and the views stay as inflated.
     */
    private void setupFromBundle(Bundle intentExtras) {
        if (intentExtras == null) {
            return;
        }
        jumpType = intentExtras.getString("jumpType", ReportConstants.FROM_LIVE);
        if (TextUtils.equals(jumpType, ReportConstants.FROM_LIVE)) {
            roomIdLayout.setVisibility(View.GONE);
            roomTitleInput.setVisibility(View.GONE);
            fraudView.setVisibility(View.VISIBLE);
            fraudView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, Boolean> params = new HashMap<>();
                    params.put("containsInput", true);
                    DYRouter.getInstance()
                            .navigation(IModuleWebProvider.class)
                            .openWebPage(ReportActivity.this,
                                    buildReportUrl(ApiConfig.KEFU_URL,
                                            "/mobile/fraud.html?", getIntent()), true);
                }
            });
        } else {
            fraudView.setVisibility(View.GONE);
            roomIdLayout.setVisibility(View.VISIBLE);
            roomTitleInput.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_search_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(roomIdInput.getText())) {
                        ToastUtils.showShortToast((CharSequence) "请输入房间号");
                        return;
                    }
                    // roomId is set at lookup time so createRoomTitleCallback can match the
                    // response against it.
                    roomId = roomIdInput.getText().toString();
                    ReportHelper.getRoomTitle(roomIdInput.getText().toString())
                            .subscribe(createRoomTitleCallback());
                }
            });
            // Not focusable, so the title comes only from a lookup.
            roomTitleInput.setFocusable(false);
            roomIdInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // Editing the ID after a successful lookup clears roomName and the title, so
                // submit rejects the form until the new ID is looked up. The early return stops
                // the clearing from repeating on later keystrokes.
                @Override
                public void afterTextChanged(Editable editable) {
                    if (TextUtils.isEmpty(roomName)) {
                        return;
                    }
                    roomName = "";

                    roomTitleInput.setText(new Editable.Factory().newEditable(roomName));
                }
            });
        }
    }

    /**
     * Joins host, path and a query built from the anchorId and anchorNickname extras and the
     * current roomId. Only the nickname is URL-encoded, as UTF-8. For example, anchorId "12",
     * nickname "a b" and roomId "99" give
     * "...fraud.html?anchorUid=12&anchorNickname=a+b&anchorRoom=99".
     */
    private String buildReportUrl(String host, String baseUrl, Intent intent) {
        Bundle bundle = intent.getExtras();
        String anchorUid = bundle.getString("anchorId", "");
        String anchorNickname = bundle.getString("anchorNickname", "");
        try {
            anchorNickname = URLEncoder.encode(anchorNickname, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String reportUrl = host + baseUrl + String.format("anchorUid=%s&anchorNickname=%s&anchorRoom=%s", anchorUid, anchorNickname, roomId);
        AppLog.logError("jdoeReportActivity:", reportUrl);
        return reportUrl;
    }

    /**
     * Starts a pick activity for images in external media storage. It returns false when the
     * activity starts and true when none can handle the intent, which is the inverted convention
     * launchImagePicker relies on.
     */
    public static boolean launchGalleryPick(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MIME_IMAGE);

        try {
            activity.startActivityForResult(intent, requestCode);
            return false;
        } catch (ActivityNotFoundException e) {
            return true;
        }
    }

    /**
     * Uses the same return convention as launchGalleryPick. It first tells the user that no
     * gallery app was found, then offers, through a chooser, any app that can supply image
     * content.
     */
    public static boolean launchFileChooser(Activity activity, int requestCode) {
        ToastUtils.showShortToast((CharSequence) "没有相册软件，运行文件浏览器");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(MIME_IMAGE);
        Intent target = Intent.createChooser(intent, null);
        try {
            activity.startActivityForResult(target, requestCode);
            return false;
        } catch (ActivityNotFoundException e) {
            return true;
        }
    }

    /**
     * Only shows a toast asking the user to install a gallery or file browser; launchImagePicker
     * ignores the returned value.
     */
    public static boolean showNoFileManager(Activity activity) {
        ToastUtils.showShortToast((CharSequence) "您的系统没有文件浏览器或则相册支持,请安装！");
        return false;
    }

    /**
     * Passes room, anchor, screenshot and dot_type extras. No jumpType is set, so setupFromBundle
     * falls back to FROM_LIVE.
     */
    public static void startReport(final Context context,
                                   String roomId,
                                   String anchorId,
                                   String anchorNickname,
                                   String shotPicPath, int dotType) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("anchorId", anchorId);
        intent.putExtra("anchorNickname", anchorNickname);
        intent.putExtra("shotPicPath", shotPicPath);
        intent.putExtra("dot_type", dotType);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with caller-supplied extras, which may carry jumpType and default_tag. The
     * bundle is logged first.
     */
    public static void startReportWithBundle(final Context context, Bundle bundle) {
        LogUtils.logInfo(ReportActivity.class.getSimpleName(), "打开举报页 - " + bundle);
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Asks the server whether the captcha can be skipped; otherwise loads it.
     */
    private void loadVerifyRequirement() {
        // Without a user provider the captcha image is loaded at once. A true answer sets
        // needVerify and hides the captcha views. False or a failed request loads the captcha
        // image so the user can fill it in.
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider == null) {
            loadVerifyPic();
            return ;
        }
        ReportHelper.validateUser(userProvider.getUid(),
                UrlSigner.clientSys).subscribe( new ApiSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean data) {
                needVerify = data;
                if (!needVerify) {
                    loadVerifyPic();
                }else{
                    if (verifyInput == null || verifyPicView == null) {
                        return;
                    }
                    verifyInput.setVisibility(View.GONE);
                    verifyPicView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(int code, String msg, String errorData) {
                loadVerifyPic();
            }
        });
    }

}

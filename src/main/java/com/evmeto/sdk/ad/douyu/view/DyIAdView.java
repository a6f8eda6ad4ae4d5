/*
 * A base RelativeLayout for one ad, kept hidden until an AdBean is bound. A subclass supplies the
 * layout and, optionally, the ids of its image, label, text and brand views. bindAd builds a
 * DyAdInfo from the bean, and showAd fills each child whose id is not NO_ID, then reports exposure
 * once per bean through AdManager. Touch coordinates from onTouchEvent are packed into a
 * GdtClickInfo in onClick before the click is reported. The builder constructor inflates the
 * layout and applies the builder's image and behaviour settings; the attrs constructor does
 * neither.
 */
package com.evmeto.sdk.ad.douyu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.AdItemView;
import ad.AdManager;
import callbacks2.AdExposureListener;
import callbacks2.ClickListener;
import ad.click.AdClickHandler;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.ad.AdView;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.bean.GdtClickInfo;
import imageapi.ImageLoader;
import app.logger.AppLog;

/**
 * 创建AdView,并实现AdItemView
 * 子类需要完成:
 * 图片展示
 */
public abstract class DyIAdView extends RelativeLayout implements AdItemView, View.OnClickListener {

    /**
     * Sentinel returned by every default id getter. Each fill step skips its view on this value,
     * so a subclass overrides only the ids its layout really contains.
     */
    public static final int NO_ID = -1;

    public AdExposureListener exposureListener;
    public ClickListener clickListener;

    public int styleType;

    //action_down 坐标
    public int downX = 0;
    /**
     * Set by onTouchEvent on ACTION_DOWN and ACTION_UP, in this view's own pixel coordinates
     * truncated to int. They keep the last gesture's values until the next touch and are read by
     * onClick.
     */
    public int downY = 0;

    //action_up 坐标
    public int upX = 0;
    public int upY = 0;

    /**
     * Both flags are overwritten by setLayout from the builder, so they keep these defaults only
     * when the view is built without one.
     */
    public boolean exposureEnabled = true;// 是否自动曝光
    public boolean clickCheckEnabled = true;// 是否自动点击校验
    public DyAdInfo adInfo;
    public AdBean adBean;


    /**
     * Inflates no layout and applies no builder, so the children must come from the XML inflating
     * this view. It still starts hidden and clickable.
     */
    public DyIAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        // 设置消耗touchEvent 防止被dispatchTouch
        setClickable(true);
    }


    public DyIAdView(@NonNull Context context, AdView.AdViewBuilder builder) {
        super(context);
        setVisibility(GONE);
        setClickable(true);
        // Inflation must come before setLayout, which looks up the image view by id and would
        // otherwise find nothing.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        setLayout(builder);
    }

    public abstract int getLayoutId();
    public int getAdImgViewId(){
        return NO_ID;
    }
    public int getAdRoomInfoLayoutId(){
        return NO_ID;
    }
    public int getAdTextViewId(){
        return NO_ID;
    }
    public int getAdMasterViewId(){
        return NO_ID;
    }
    public int getAdLabelViewId(){
        return NO_ID;
    }


    //创建广告类型对应的实际info
    public void createAdInfo(){
        // When adBean is null, adInfo keeps any earlier value. bindAd still hides the view in that
        // case because it tests adBean as well.
        if (adBean != null){
            adInfo = new DyAdInfo(adBean.getDyAdBean());
            adInfo.setRoomId(adBean.getRoomId());
        }
    }

    @Override
    public void bindAd(AdBean data) {
        adBean = data;
        createAdInfo();

        if (adBean == null || adInfo == null){
            setVisibility(GONE);
        }else{
            showAd();
        }

    }

    /**
     * adInfo must be non-null here, because the getters below dereference it. bindAd calls this
     * only after checking that.
     */
    public void showAd() {

        setVisibility(VISIBLE);

        // 点击事件，可能会被子view覆盖
        setOnClickListener(this);

        // loadAdImage returns true in every case, so whether exposure is reported depends only on
        // exposureEnabled.
        boolean hasLoadAd = loadAdImage(getAdImgViewId(), getSourceId(adInfo));
        loadLabelImage(getAdLabelViewId(),getMkUrl(adInfo));
        setAdText(getAdTextViewId(),getButtonText(adInfo));
        setMasterText(getAdMasterViewId(),getBrandName(adInfo));

        if (exposureEnabled && hasLoadAd){
            reportExposure();
        }
    }


    public String getSourceId(DyAdInfo adInfo) {
        return adInfo.getSrcid();
    }

    public String getMkUrl(DyAdInfo adInfo) {
        return adInfo.getMkurl();
    }

    /**
     * Loads only when the subclass declares an image id and the URL is non-empty; otherwise the
     * image view is left as it was.
     */
    public boolean loadAdImage(int srcViewId, String imageUrl) {
        if (srcViewId != NO_ID && !TextUtils.isEmpty(imageUrl)){
            DYImageView imageView = findViewById(srcViewId);

            ImageLoader.getInstance().displayImage(getContext(), imageView, imageUrl);
        }

        return true;
    }

    /**
     * An empty label URL hides the label view instead of keeping an old image.
     */
    public void loadLabelImage(int showTypeId,String imgUrl){
        if(showTypeId == NO_ID){
            return;
        }
        DYImageView imageView = findViewById(showTypeId);
        if (!TextUtils.isEmpty(imgUrl)) {
            imageView.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(getContext() ,imageView,imgUrl);
        } else {
            imageView.setVisibility(GONE);
        }
    }


    @Override
    public void setAdExposureListener(AdExposureListener exposureListener) {
        this.exposureListener = exposureListener;
    }

    /**
     * AdManager.isShown/markShown are keyed by the bean, so binding the same bean again neither
     * reports a second exposure nor calls the listener again.
     */
    public void reportExposure() {
        if (!AdManager.isShown(adBean)) {
            ad2.AdManager.getInstance().exposeAd(adInfo,this);
            AdManager.markShown(adBean);
            if (exposureListener != null) {
                exposureListener.onExposure();
            }
        }

    }



    /**
     * Falls back to an empty string when the ad has no EcBean, so setAdText clears the text
     * instead of keeping an old one.
     */
    public String getButtonText(DyAdInfo data) {
        return data.getEcBean() != null ? data.getEcBean().getBtext() : "";
    }

    public void setAdText(int srcViewId, String text){
        if(srcViewId == NO_ID){
            return;
        }else{
            TextView textView = findViewById(srcViewId);
            textView.setText(text);
        }
    }

    public String getBrandName(DyAdInfo data) {
        return data.getEcBean() != null ? data.getEcBean().getBname() : "";
    }

    public void setMasterText(int srcViewId, String text){
        if(srcViewId == NO_ID){
            return;
        }else{
            TextView textView = findViewById(srcViewId);
            textView.setText(text);
        }
    }

    public String getClassName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppLog.logInfoWithTag("ModuleAD", getClassName() + " onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppLog.logInfoWithTag("ModuleAD", getClassName() + " onDetachedFromWindow");
    }

    @Override
    public View getAdView() {
        return this;
    }

    public int getAdStyleType() {
        return styleType;
    }

    @Override
    public void setAdStyleType(int styletype) {
       this.styleType = styletype;
    }

    public void setAdStyle(int value) {
    }

    public void setAdBean(AdBean bean) {
        this.adBean = bean;
    }

    public AdBean getAdBean() {
        return adBean;
    }

    /**
     * The size and touch points are attached before the click is reported so the report carries
     * them. With clickCheckEnabled set, the click is reported only when
     * AdClickHandler.isFlagOneSet accepts the source type. The listener is called whether or not
     * the click was reported.
     */
    @Override
    public void onClick(View v) {
        if (adInfo == null) {
            return;
        }

        adInfo.setGdtClickInfo(new GdtClickInfo(getWidth(), getHeight(), downX, downY, upX, upY));

        if (clickCheckEnabled) {
            if (AdClickHandler.isFlagOneSet(getSourceType())){
                ad2.AdManager.getInstance().clickAd(adInfo);
            }
        }else {
            ad2.AdManager.getInstance().clickAd(adInfo);
        }
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    public int getSourceType() {
        return AdClickHandler.handleClick(adInfo);
    }

    /**
     * 是否记录广告展示 ,默认为true
     */
    public boolean isExposureEnabled(){
        return exposureEnabled;
    }

    /**
     * For each image option, -1 means keep the image view's own setting. The three behaviour
     * fields are always replaced by the builder's values.
     */
    public void setLayout(AdView.AdViewBuilder builder) {
        if (builder == null){
            return;
        }
        if(getAdImgViewId() != NO_ID){
            DYImageView imageView = findViewById(getAdImgViewId());
            if (builder.getRoundedCornerRadius() != -1){
                imageView.setRoundedCornerRadius(builder.getRoundedCornerRadius());
            }
            if (builder.getAspectRatio() != -1){
                imageView.setViewAspectRatio(builder.getAspectRatio());
            }
            if (builder.getDefaultImageRes() != -1) {
                imageView.setFailureImage(builder.getDefaultImageRes());
                imageView.setPlaceholderImage(builder.getDefaultImageRes());
            }
        }

        exposureEnabled = builder.isAutoExposure();
        clickCheckEnabled = builder.isAutoClick();
        styleType = builder.getAdStyle();
    }

    /**
     * The coordinates are recorded before super handles the event. super runs the click for this
     * clickable view after ACTION_UP, so onClick sees the coordinates of the current gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();
                break;
        }
        return super.onTouchEvent(event);
    }


    @Override
    public void setAdClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public DyAdInfo getDyAdInfo(){
        return adInfo;
    }

    public void setDyAdInfo(DyAdInfo info){
        adInfo = info;
    }

}

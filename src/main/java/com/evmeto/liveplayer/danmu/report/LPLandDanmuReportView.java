/*
 * Panel for reporting one danmu with a set of reason boxes and an optional note. setReportData
 * supplies the report info and submit listener and refreshes the highlighted text, and showPanel
 * makes the panel visible. The user ticks reasons and, after ticking the other box, types a note.
 * Submit records a tracking event and hands the info, a reason mask and the note to the listener.
 * hidePanel then clears the boxes, note and content text. onClick and hidePanel rely on the views
 * that initViews looks up from onFinishInflate.
 */
package com.evmeto.liveplayer.danmu.report;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmeto.module.liveplayer.R;
import com.evmeto.sdk.dot2.DotExt;

import app.util.ActivityStackHelper;

import dot.DotManager;

import app.logger.AppLog;

import danmu.report.DanmuReportDialog;
import danmu.report.ReportReasons;
import danmu.report.DanmuReportInfo;
import danmu.report.DanmuReportUtils;

public class LPLandDanmuReportView extends FrameLayout implements View.OnClickListener {
    public static final String TAG = "全屏弹幕举报";
    public TextView contentView;
    public EditText reportEdit;
    public TextView submitView;
    public boolean isShowing;
    public DanmuReportInfo reportInfo;
    /**
     * Maps each reason's mask bit (1, 2, 4 up to 64) to its box; null until initViews runs, which
     * resetCheckBoxes tolerates.
     */
    public SparseArray<CompoundButton> checkBoxes;
    public DanmuReportDialog.OnSubmitListener submitListener;

    public LPLandDanmuReportView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Unticking a checked other box also fires its listener, which hides the note field and
     * keyboard.
     */
    private void resetCheckBoxes() {
        SparseArray sparseArray = this.checkBoxes;
        if (sparseArray != null) {
            int size = sparseArray.size();
            for (int i = 0; i < size; i++) {
                CompoundButton compoundButton = this.checkBoxes.valueAt(i);
                if (compoundButton != null) {
                    compoundButton.setChecked(false);
                }
            }
        }
    }

    /**
     * Sends the submit to DotManager with the report source as r and the ticked reasons' text as
     * _b_name; it reads reportInfo, so setReportData must have run first.
     */
    private void dotSubmit() {
        String reasonText = ReportReasons.buildReasonText(this.checkBoxes);
        DotExt dotExt = DotExt.obtain();
        dotExt.r = this.reportInfo.source;
        dotExt.putExt("_b_name", reasonText);
        DotManager.getInstance().trackEvent("100700103001.1.1", dotExt);
    }

    private void updateContent() {
        // Skipped when data arrives before inflation; initViews then sets the text from whatever
        // reportInfo holds.
        if (this.contentView != null) {
            this.contentView.setText(DanmuReportUtils.buildHighlightText(this.reportInfo));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == this.submitView) {
            // The tracking event and the report read the ticked boxes and the note, so both run
            // before hidePanel clears them.
            dotSubmit();
            if (this.submitListener != null) {
                this.submitListener.onSubmit(this.reportInfo, ReportReasons.buildReasonMask(this.checkBoxes), this.reportEdit.getText().toString());
            }
            hidePanel();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void initViews() {
        this.contentView = (TextView) findViewById(R.id.tv_danmu_content);
        this.reportEdit = (EditText) findViewById(R.id.danmu_report_editview);
        CheckBox spamBox = (CheckBox) findViewById(R.id.check_box_spam);
        CheckBox abuseBox = (CheckBox) findViewById(R.id.check_box_abuse);
        CheckBox illegalBox = (CheckBox) findViewById(R.id.check_box_illegal);
        CheckBox eroticismBox = (CheckBox) findViewById(R.id.check_box_eroticism);
        CheckBox unfriendlyBox = (CheckBox) findViewById(R.id.check_box_unfriendly);
        CheckBox otherBox = (CheckBox) findViewById(R.id.check_box_other);
        CheckBox robotBox = (CheckBox) findViewById(R.id.check_box_robot);
        // Each reason box is keyed by its bit in the report mask.
        this.checkBoxes = new SparseArray();
        this.checkBoxes.put(1, spamBox);
        this.checkBoxes.put(2, abuseBox);
        this.checkBoxes.put(4, illegalBox);
        this.checkBoxes.put(8, eroticismBox);
        this.checkBoxes.put(16, unfriendlyBox);
        this.checkBoxes.put(32, otherBox);
        this.checkBoxes.put(64, robotBox);
        // Shows the report text if setReportData was called before inflation.
        this.contentView.setText(DanmuReportUtils.buildHighlightText(this.reportInfo));
        // Ticking the other box reveals the note field, focuses it and opens the keyboard;
        // unticking hides the field and the keyboard.
        otherBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    LPLandDanmuReportView.this.reportEdit.setVisibility(View.VISIBLE);
                    LPLandDanmuReportView.this.reportEdit.requestFocus();
                    ActivityStackHelper.showKeyboard(LPLandDanmuReportView.this.getContext(), LPLandDanmuReportView.this.reportEdit);
                    return;
                }
                LPLandDanmuReportView.this.reportEdit.setVisibility(View.GONE);
                ActivityStackHelper.hideKeyboard(LPLandDanmuReportView.this.getContext(), LPLandDanmuReportView.this.reportEdit);
            }
        });
        // The note is capped at 100 characters, whether typed or pasted.
        this.reportEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        this.submitView = (TextView) findViewById(R.id.tv_report_submit);
        this.reportEdit = (EditText) findViewById(R.id.danmu_report_editview);
        this.submitView.setOnClickListener(this);
    }

    /**
     * Only sets visibility and the flag; the content text must come from setReportData, since
     * hidePanel clears it.
     */
    public void showPanel() {
        AppLog.logInfo("全屏弹幕举报", "显示面板！");
        setVisibility(View.VISIBLE);
        if (!this.isShowing) {
            this.isShowing = true;
        }
    }

    /**
     * Clears every input and the content text, so the next report starts blank until setReportData
     * supplies new data.
     */
    public void hidePanel() {
        setVisibility(View.GONE);
        resetCheckBoxes();
        this.reportEdit.setText(null);
        this.reportEdit.setVisibility(View.GONE);
        this.contentView.setText(null);
        AppLog.logInfo("全屏弹幕举报", "隐藏面板！");
        this.isShowing = false;
        ActivityStackHelper.hideKeyboard(getContext(), this.reportEdit);
    }

    /**
     * Call for each danmu before showPanel; updateContent restores the highlighted text that
     * hidePanel cleared.
     */
    public void setReportData(DanmuReportInfo danmuReportInfo, DanmuReportDialog.OnSubmitListener onSubmitListener) {
        this.reportInfo = danmuReportInfo;
        this.submitListener = onSubmitListener;
        updateContent();
    }
}

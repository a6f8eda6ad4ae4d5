/*
 * Shows one question with tappable answer items and records a single choice. The quiz-taking
 * constructor stores the quiz and prefix, inflates the layout and adds one text item per answer
 * into a flexbox. Tapping an item records its index and marks only that item as selected.
 * getAnswer packs the quiz id and the chosen index as text. The XML constructor has no quiz, so it
 * shows no question text or answers.
 */
package com.evmeto.module.user.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.module.base.model.OffsideLoginBean;
import com.evmeto.module.user.R;
import com.evmeto.module.user.bean.QuizAnswerBean;
import com.google.android.flexbox.FlexboxLayout;

import app.util.DensityUtils;

/**
 * 安全问题的问答视图
 */

public class SafetyQuestionView extends LinearLayout {
    public TextView questionText;
    public FlexboxLayout answerContainer;
    public OffsideLoginBean.QuizContent quiz;
    public String questionPrefix;
    /**
     * -1 means nothing has been chosen yet; getAnswer then reports "-1" as the answer.
     */
    public int selectedIndex = -1;

    public SafetyQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    /**
     * quiz and the prefix must be set before initViews, because populateAnswers reads both while
     * the view is built.
     */
    public SafetyQuestionView(Context context, OffsideLoginBean.QuizContent quiz, String qPrefix) {
        super(context);
        this.quiz = quiz;
        questionPrefix = qPrefix;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_safety_question, this);
        questionText = (TextView) findViewById(R.id.tv_question);
        answerContainer = (FlexboxLayout) findViewById(R.id.flexbox);
        populateAnswers();
    }

    private void updateSelection() {
        for (int i = 0; i < answerContainer.getChildCount(); i++) {
            // Visits every child, so the previously selected item is cleared. For example, with
            // three items and selectedIndex 1, only the middle item ends up selected.
            if (selectedIndex == i) {
                answerContainer.getChildAt(i).setSelected(true);
            } else {
                answerContainer.getChildAt(i).setSelected(false);
            }
        }
    }

    public QuizAnswerBean getAnswer() {
        QuizAnswerBean answer = new QuizAnswerBean();
        // Reads quiz.id, so this needs a view built with the quiz constructor. The index is sent
        // as text; for example, tapping the third answer gives "2".
        answer.id = quiz.id;
        answer.answer = selectedIndex + "";
        return answer;
    }

    private void populateAnswers() {
        if (quiz == null) {
            return;
        }
        // The prefix and title are joined with no separator. For example, prefix "1. " and title
        // "Q" give "1. Q".
        questionText.setText(questionPrefix + quiz.title);
        // 添加可选项
        for (int i = 0; i < quiz.answers.size(); i++) {
            // Inflating with a null parent drops the layout params from the item XML, so the
            // height is set in code: 24dp converted to pixels for the screen density.
            TextView itemText = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.safety_answer_item,
                    null);
            itemText.setHeight(DensityUtils.dip2px(24.0F));
            itemText.setText(quiz.answers.get(i));
            // The listener cannot capture the changing loop index, so each item gets its own final
            // copy of its position.
            final int index = i;
            itemText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = index;
                    updateSelection();
                }
            });
            answerContainer.addView(itemText);
        }
    }
}

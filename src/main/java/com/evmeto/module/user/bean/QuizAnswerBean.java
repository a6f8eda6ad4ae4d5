package com.evmeto.module.user.bean;

import java.io.Serializable;

/**
 * One answer to a security question: the question id and the picked option's index as text.
 */
public class QuizAnswerBean implements Serializable {
    public String id;
    public String answer;
}

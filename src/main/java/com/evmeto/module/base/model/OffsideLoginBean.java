/*
 * Plain serializable model for a login verification response, with a code string, masked phone and
 * email, and a security quiz whose questions each carry candidate answers.
 */
package com.evmeto.module.base.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OffsideLoginBean implements Serializable {
    public static final String KEY_VERIFY_TYPE_MSG = "1";
    public static final String KEY_VERIFY_TYPE_EMAIL = "2";
    public static final String KEY_VERIFY_TYPE_QUESTION = "3";
    public static final String KEY_IS_FOREIGNTEL = "1";
    /**
     * These fields have no JSONField annotations, so a name-based JSON mapper binds them by these
     * exact field names.
     */
    public String code;
    public String isForeignTel;
    public Quiz securityQuiz;
    public String hidePhone;
    public String hideEmail;

    public static class Quiz implements Serializable {
        public String quizId;
        public String securityMsg;
        public ArrayList<QuizContent> quizContent;
    }

    public static class QuizContent implements Serializable {
        public String id;
        public String title;
        public ArrayList<String> answers;
    }
}

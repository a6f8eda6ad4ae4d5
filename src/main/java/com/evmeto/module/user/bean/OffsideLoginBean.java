/*
 * Serializable holder for a verification step: a foreign-number flag, masked email and phone, a
 * code, and an optional security quiz. The quiz holds questions, each with a list of answers. The
 * nested types are Serializable too, so the whole object can be passed as one.
 */
package com.evmeto.module.user.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OffsideLoginBean implements Serializable{
    
    /**
     * KEY_IS_FOREIGNTEL and KEY_VERIFY_TYPE_MSG are both "1", so a match only means something
     * against the field it is meant for.
     */
    public static final String KEY_IS_FOREIGNTEL = "1";
    public static final String KEY_VERIFY_TYPE_MSG = "1";
    public static final String KEY_VERIFY_TYPE_EMAIL = "2";
    public static final String KEY_VERIFY_TYPE_QUESTION = "3";
    
    public String isForeignTel; //用户的手机号属于海外用户的判定标识
    public String hideEmail;
    public String hidePhone;
    public Quiz securityQuiz;
    public String code;
    
    public static class Quiz implements Serializable {
    
        public String quizId;
        public ArrayList<QuizContent> quizContent;
        public String securityMsg;
        
    }
    
    public static class QuizContent implements Serializable {
        
        public String id;
        public String title;
        public ArrayList<String> answers;
    
    }
    
}

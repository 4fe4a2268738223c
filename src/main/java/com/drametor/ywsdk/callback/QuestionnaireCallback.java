/*
 * Questionnaire lifecycle: it was shown, closed, failed to show, or completed.
 */
package com.drametor.ywsdk.callback;

/**
 * 问卷调查回调
 */
public interface QuestionnaireCallback {

    void onQuestionnaireShow();

    void onQuestionnaireClose();

    void onQuestionnaireShowFail();

    void onQuestionnaireComplete();
}

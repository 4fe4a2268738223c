/*
 * Internal callbacks for the questionnaire: shown, closed, failed to show, and completed.
 */
package com.drametor.gamesdk.common.callback;

/**
 * 问卷调查回调 (SDK内部)
 */
public interface SDKQuestionnaireCallback {

    void onQuestionnaireShow();

    void onQuestionnaireClose();

    void onQuestionnaireShowFail();

    void onQuestionnaireComplete();
}

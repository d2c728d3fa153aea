package com.syvano.webservice.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's answer to the cancellation survey: a numeric reason and, for "other", the text given.
 */
public class CancelSurvey {
    @Expose
    @SerializedName("cancelSurveyReason")
    private Integer cancelSurveyReason;
    @Expose
    @SerializedName("userInputCancelReason")
    private String userInputCancelReason;
}

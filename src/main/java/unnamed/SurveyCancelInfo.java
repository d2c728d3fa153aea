/*
 * Gson model of an Integer and a String, written under the names in @SerializedName; @Expose keeps
 * both when unexposed fields are excluded.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class SurveyCancelInfo {
    @Expose
    @SerializedName(value = "cancelSurveyReason")
    private Integer cancelSurveyReason;
    @Expose
    @SerializedName(value = "userInputCancelReason")
    private String userInputCancelReason;
}

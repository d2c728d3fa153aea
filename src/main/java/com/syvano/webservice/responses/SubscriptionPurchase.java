package com.syvano.webservice.responses;

import util.CommonUtils;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

/**
 * Times arrive as strings of epoch milliseconds. The getters turn missing or unparsable values
 * into 0, since Long.parseLong throws NumberFormatException for null too.
 */
public class SubscriptionPurchase {
    @Expose
    @SerializedName("kind")
    protected String kind;

    // Time at which the subscription expires in Unix epoch time in milliseconds.
    @Expose
    @SerializedName("expiryTimeMillis")
    protected String expiryTimeMillis;

    // An obfuscated version of the ID of the account that initiated the in-app purchase.
    @Expose
    @SerializedName("obfuscatedExternalAccountId")
    protected String obfuscatedExternalAccountId;

    // An obfuscated version of the currently active profile that initiated the in-app purchase.
    @Expose
    @SerializedName("obfuscatedExternalProfileId")
    protected String obfuscatedExternalProfileId;

    @Expose
    @SerializedName("externalAccountId")
    protected String externalAccountId;

    /**
     * 3 days minus 2 hours: 259,200,000 − 7,200,000 = 252,000,000 ms, which is 70 hours.
     */
    private static final long DEFAULT_DELAY_MILLIS = TimeUnit.DAYS.toMillis(3) - TimeUnit.HOURS.toMillis(2);
    // Payment State. Possible values are: 1 Payment received, 0 Payment pending.
    @Expose
    @SerializedName("paymentState")
    protected Integer paymentState;
    // Reason why a subscription was canceled or is not auto-renewing.
    @Expose
    @SerializedName("cancelReason")
    protected Integer cancelReason;
    // The time at which the subscription was granted when the user completed the purchase in Unix
    // epoch time in milliseconds.
    @Expose
    @SerializedName("startTimeMillis")
    protected String startTimeMillis;
    // Whether the subscription will automatically be renewed when it reaches its current expiry time.
    @Expose
    @SerializedName("autoRenewing")
    protected Boolean autoRenewing;
    // Billing country/region code of the user.
    @Expose
    @SerializedName("countryCode")
    protected String countryCode;
    // A developer-specified string that contains supplementary information about an order.
    @Expose
    @SerializedName("developerPayload")
    protected String developerPayload;
    @Expose
    @SerializedName("acknowledgementState")
    protected Integer acknowledgementState;
    // The timestamp representing the time when the user cancelled the subscription purchase.
    @Expose
    @SerializedName("userCancellationTimeMillis")
    protected String userCancellationTimeMillis;
    // The information provided by the user when they complete the subscription cancellation flow,
    // such as the reason for canceling the subscription.
    @Expose
    @SerializedName("cancelSurveyResult")
    protected CancelSurvey cancelSurveyResult;
    // The order ID of the latest recurring order associated with the purchase of the subscription.
    @Expose
    @SerializedName("orderId")
    protected String orderId;
    // The purchase token of the originating purchase.
    @Expose
    @SerializedName("linkedPurchaseToken")
    protected String linkedPurchaseToken;
    // The type of purchase of the subscription. Possible values are:
    // 0. Test (i.e. purchased from a licensed test account)
    @Expose
    @SerializedName("purchaseType")
    protected Integer purchaseType;
    // Price of the subscription, expressed in micro-units.
    @Expose
    @SerializedName("priceAmountMicros")
    protected String priceAmountMicros;
    @Expose
    @SerializedName("introductoryPriceInfo")
    protected IntroductoryPrice introductoryPriceInfo;
    // Currency code for the subscription price.
    @Expose
    @SerializedName("priceCurrencyCode")
    protected String priceCurrencyCode;
    @Expose
    @SerializedName("autoResumeTimeMillis")
    protected String autoResumeTimeMillis;
    @Expose
    @SerializedName("priceChange")
    protected PriceChange priceChange;
    @Expose
    @SerializedName("profileName")
    protected String profileName;
    @Expose
    @SerializedName("emailAddress")
    protected String emailAddress;
    @Expose
    @SerializedName("givenName")
    protected String givenName;
    @Expose
    @SerializedName("familyName")
    protected String familyName;
    @Expose
    @SerializedName("profileId")
    protected String profileId;
    // When true, the current time is taken from the elapsed realtime clock.
    @Expose
    @SerializedName("useRelativeTime")
    protected Boolean useRelativeTime;
    @Expose
    @SerializedName("serverTimeMillis")
    protected String serverTimeMillis;
    @Expose
    @SerializedName("currentTimeMillis")
    protected String currentTimeMillis;

    /**
     * The elapsed-realtime clock counts from boot. It is used only when useRelativeTime is true
     * and no adjusted time is asked for, so compare its values only with times kept on that clock.
     */
    private long currentTime(boolean adjusted) {
        if (adjusted || !Boolean.TRUE.equals(useRelativeTime)) {
            return System.currentTimeMillis();
        }

        return SystemClock.elapsedRealtime();
    }

    /**
     * Test purchases get 100 s. Otherwise this exact class gets 70 hours and any subclass gets 0,
     * since class names are compared exactly.
     */
    private long getDefaultDelay() {
        // Adjust expiry time for the test flow.
        if (isTestPurchase()) {
            return TimeUnit.SECONDS.toMillis(100);
        }

        if (SubscriptionPurchase.class.getName().equals(getClass().getName())) {
            return DEFAULT_DELAY_MILLIS;
        } else {
            return 0;
        }
    }


    public long getAutoResumeTime() {
        try {
            return Long.parseLong(autoResumeTimeMillis);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getNowMillis() {
        return currentTime(false);
    }

    public long getEffectiveExpiry() {
        return getEffectiveEndTime();
    }

    public long getExpiryMillis() {
        return getAdjustedExpiry(false);
    }

    /**
     * Auto-renewing purchases are treated as ending early unless adjusted is true. Example: expiry
     * 1,000,000,000 on this class gives 748,000,000. A missing expiry gives 0 either way.
     */
    public long getAdjustedExpiry(boolean adjusted) {
        long expiryMillis;
        try {
            expiryMillis = Long.parseLong(expiryTimeMillis);
        } catch (NumberFormatException ignored) {
            return 0;
        }

        return expiryMillis - (!adjusted && isAutoRenewing() ? getDefaultDelay() : 0);
    }

    /**
     * Example: a pending non-test payment whose expiry passed an hour ago gets 30 days added,
     * ending 29 days 23 hours from now.
     */
    public long getEffectiveEndTime() {
        // If this subscription is in grace period, return the auto resume time.
        long convertedExpiry =
                isInGracePeriod() ? getAutoResumeTime() : getExpiryMillis();

        // Give pending payments extra time: 10 minutes for test purchases, 30 days otherwise.
        if (isPaymentPending() && convertedExpiry < getNowMillis()) {
            final boolean isTestPurchase = isTestPurchase();
            convertedExpiry += isTestPurchase ? TimeUnit.MINUTES.toMillis(10) : TimeUnit.DAYS.toMillis(30);
        }

        return convertedExpiry;
    }

    public Integer getPaymentState() {
        // A missing paymentState becomes -1, which counts as neither received nor pending.
        return CommonUtils.firstNonNullOf(paymentState, -1);
    }

    public long getEndTime() {
        return getExpiryMillis();
    }

    @Nullable
    public Integer getPurchaseType() {
        return purchaseType;
    }

    public boolean isAutoRenewing() {
        return CommonUtils.firstNonNullOf(autoRenewing, false);
    }

    public boolean isPaymentReceived() {
        return Integer.valueOf(1).equals(getPaymentState());
    }

    public boolean isInGracePeriod() {
        // Requires a received payment, now past the shortened expiry, and an auto-resume time
        // still ahead.
        return isPaymentReceived() && getNowMillis() > getExpiryMillis() &&
                getAutoResumeTime() > getNowMillis();
    }

    public boolean isPaymentPending() {
        return Integer.valueOf(0).equals(getPaymentState());
    }

    /**
     * purchaseType 0 marks a test purchase. Null does not.
     */
    public boolean isTestPurchase() {
        return Integer.valueOf(0).equals(getPurchaseType());
    }

    public boolean isUseRelativeTime() {
        return Boolean.TRUE.equals(useRelativeTime);
    }

}

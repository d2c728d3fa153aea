package com.syvano.webservice.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IntroductoryPrice {
    // The introductory price currency.
    @Expose
    @SerializedName("introductoryPriceCurrencyCode")
    private String currencyCode;

    // Introductory price in micro-units, where 1,000,000 micro-units represents one unit of the currency.
    @Expose
    @SerializedName("introductoryPriceAmountMicros")
    private String amountMicros; // Instead of long value.

    // Introductory price period.
    @Expose
    @SerializedName("introductoryPricePeriod")
    private String period;

    // The number of subscription billing periods for which the user will be given the introductory price
    // e.g. cycleCount == 3 means 3 billing periods at introductory price.
    @Expose
    @SerializedName("introductoryPriceCycles")
    private Integer cycles;
}

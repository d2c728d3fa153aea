/*
 * Gson-mapped holder for a price's micros amount, kept as a string, and its currency.
 */
package com.syvano.webservice.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Price {
    @Expose
    @SerializedName("priceMicros")
    private String priceMicros;
    @Expose
    @SerializedName("currency")
    private String currency;
}

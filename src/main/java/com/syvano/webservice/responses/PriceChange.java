/*
 * Gson-mapped price change holding the new Price object and an integer state code.
 */
package com.syvano.webservice.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PriceChange {
    @Expose
    @SerializedName("newPrice")
    private Price newPrice;
    @Expose
    @SerializedName("state")
    private Integer state;
}

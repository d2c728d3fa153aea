/*
 * Gson-mapped SKU name and grace value, whose equality rests on the name alone.
 */
package com.syvano.webservice.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SkuInfo {
    /**
     * Static constructor returning a new instance of this object.
     *
     * @return A new instance of this object.
     */
    public static SkuInfo create() {
        return new SkuInfo();
    }

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("grace")
    private Integer grace;

    /**
     * The grace value is ignored, so two instances with the same name, or with two null names, are
     * equal whatever their grace.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SkuInfo)) return false;

        SkuInfo skuInfo = (SkuInfo) obj;

        return name != null ? name.equals(skuInfo.name) : skuInfo.name == null;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the name, and gives 0 when the name is null.
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "SkuInfo{" +
                "name='" + name + '\'' +
                ", grace=" + grace +
                '}';
    }
}

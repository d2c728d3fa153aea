// Stand-in for RevenueCat's PurchasesConfiguration (Purchases SDK): what configure() is given (no server is reached, so neither the context nor the API key is kept).
package com.revenuecat.purchases;

import android.content.Context;

public class PurchasesConfiguration {
    PurchasesConfiguration() {
    }

    public static class Builder {
        public Builder(Context context, String apiKey) {
        }

        public PurchasesConfiguration build() {
            return new PurchasesConfiguration();
        }
    }
}

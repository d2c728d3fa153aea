// Stand-in for RevenueCat's ListenerConversionsCommonKt (Purchases SDK): lambda forms of getOfferings and purchase, as Java callers see them.
package com.revenuecat.purchases;

import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.StoreTransaction;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ListenerConversionsCommonKt {
    private ListenerConversionsCommonKt() {
    }

    public static void getOfferingsWith(Purchases purchases, Function1<? super PurchasesError, Unit> onError,
                                        Function1<? super Offerings, Unit> onSuccess) {
        purchases.getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onReceived(Offerings offerings) {
                onSuccess.invoke(offerings);
            }

            @Override
            public void onError(PurchasesError error) {
                onError.invoke(error);
            }
        });
    }

    public static void purchaseWith(Purchases purchases, PurchaseParams purchaseParams,
                                    Function2<? super PurchasesError, ? super Boolean, Unit> onError,
                                    Function2<? super StoreTransaction, ? super CustomerInfo, Unit> onSuccess) {
        purchases.purchase(purchaseParams, new PurchaseCallback() {
            @Override
            public void onCompleted(StoreTransaction storeTransaction, CustomerInfo customerInfo) {
                onSuccess.invoke(storeTransaction, customerInfo);
            }

            @Override
            public void onError(PurchasesError error, boolean userCancelled) {
                onError.invoke(error, userCancelled);
            }
        });
    }
}

// Stand-in for RevenueCat's ListenerConversions (Purchases SDK): the Kotlin extension forms of getOfferingsWith and purchaseWith.
@file:JvmName("ListenerConversionsKt")

package com.revenuecat.purchases

fun Purchases.getOfferingsWith(
    onError: (error: PurchasesError) -> Unit,
    onSuccess: (offerings: Offerings) -> Unit
) = ListenerConversionsCommonKt.getOfferingsWith(this, onError, onSuccess)

fun Purchases.purchaseWith(
    purchaseParams: PurchaseParams,
    onError: (error: PurchasesError, userCancelled: Boolean) -> Unit,
    onSuccess: (purchase: com.revenuecat.purchases.models.StoreTransaction?, customerInfo: CustomerInfo) -> Unit
) = ListenerConversionsCommonKt.purchaseWith(this, purchaseParams, onError, onSuccess)

package com.syvano.purchases;

import com.syvano.core.BGNBaseActivity;

import unnamed.PurchasesListener;

/**
 * Base activity for screens that listen to purchase events.
 */
public abstract class PurchaseBaseActivity extends BGNBaseActivity implements PurchasesListener {

}

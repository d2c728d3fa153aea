/*
 * Deprecated abstract activity that adds no members to SubscriptionsBaseActivity and inherits its
 * behavior unchanged.
 */
package com.syvano.purchases.activities;

import com.syvano.purchases.SubscriptionsBaseActivity;

@Deprecated
public abstract class SubscriptionsLauncherActivity extends SubscriptionsBaseActivity {
}

package com.syvano.manifest.backupagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import com.android.billingclient.api.Purchase;
import java.util.Arrays;
import java.util.List;
import mobi.evnetor.gamingvpn.AppTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.shadows.ShadowLooper;
import unnamed.Base64Util;
import unnamed.PurchasesManager;
import unnamed.SubscriptionState2;

@RunWith(RobolectricTestRunner.class)
public class BGNBackupAgentTest extends AppTestBase {
    private static String purchaseJson(String order, String sku, long time) {
        return "{\"orderId\":\"" + order + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":" + time
                + ",\"purchaseToken\":\"token-" + order + "\",\"acknowledged\":true}";
    }

    private static List<Purchase> waitForSubscriptions(int count) throws InterruptedException {
        List<Purchase> stored = BGNBackupAgent.getSubscriptions();
        for (long end = System.currentTimeMillis() + 5_000; stored.size() != count && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            stored = BGNBackupAgent.getSubscriptions();
        }
        return stored;
    }

    /**
     * The acknowledged purchases live in the preferences group the agent's backup helper carries
     * (the helper's own file copy is native and does not run under Robolectric): an expired
     * purchase leaves the group, and a finished restore has the agent read the group again.
     */
    @Test
    public void subscriptionGroupIsBackedUpAndRestored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BGNBackupAgent.init(app);
        ShadowLooper.idleMainLooper();
        assertTrue(BGNBackupAgent.isEnabled());

        // What a restore (or an earlier purchase) left in the group: two acknowledged purchases.
        List<BGNBackupAgent.PurchaseInfo> saved = Arrays.asList(
                new BGNBackupAgent.PurchaseInfo(purchaseJson("GPA.2", "long_sku", 2_000L), "sig-2"),
                new BGNBackupAgent.PurchaseInfo(purchaseJson("GPA.1", "short_sku", 1_000L), "sig-1"));
        BGNBackupAgent.saveString("a", Base64Util.encode(BGNBackupAgent.gson.toJson(saved)));
        ShadowLooper.idleMainLooper();
        assertTrue(app.getSharedPreferences("pref_subscription_data.xml", Context.MODE_PRIVATE).contains("a"));

        List<Purchase> stored = BGNBackupAgent.getSubscriptions();
        assertEquals(2, stored.size());
        assertEquals("GPA.1", stored.get(0).getOrderId());
        assertEquals("GPA.2", stored.get(1).getOrderId());

        // The store reports the older one expired: it leaves the backed-up group.
        PurchasesManager.manageSubscriptionStatus(SubscriptionState2.EXPIRED.setRelatedPurchase(stored.get(0)));
        stored = waitForSubscriptions(1);
        assertEquals(1, stored.size());
        assertEquals("GPA.2", stored.get(0).getOrderId());

        // The restored group brings keys the agent has not read yet; once the restore finishes it
        // reads them.
        BGNBackupAgent.saveString("c", Base64Util.encode("[\"restored-key\"]"));
        ShadowLooper.idleMainLooper();
        assertFalse(BGNBackupAgent.cachedKeys.contains("restored-key"));
        BGNBackupAgent agent = BackupAgentController.of(new BGNBackupAgent()).create().get();
        agent.onRestoreFinished();
        ShadowLooper.idleMainLooper();
        assertTrue(BGNBackupAgent.cachedKeys.contains("restored-key"));
        assertEquals(1, BGNBackupAgent.getSubscriptions().size());
        PurchasesManager.manageSubscriptionStatus(SubscriptionState2.UNKNOWN);
    }
}

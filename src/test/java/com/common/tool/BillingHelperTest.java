package com.common.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.android.iab.GoogleIABListener;
import com.android.vending.billing.IInAppBillingService;
import com.smart.edge_screen_song.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

    public static class BuyerActivity extends Activity implements GoogleIABListener {
        /**
         * Records callbacks in order, so one string checks the whole sequence.
         */
        final StringBuilder calls = new StringBuilder();

        public void initIABCall(boolean success) { calls.append("init:").append(success).append(' '); }
        public void queryProductsCall(boolean success, String message) { calls.append("query:").append(success).append(' '); }
        public void buyProductCall(boolean success, String message) { calls.append("buy:").append(success).append(' '); }
        public void destroyOrderCall(boolean success, String message) { calls.append("destroy:").append(success).append(' '); }
    }

    private BillingHelper connect(BuyerActivity activity, String productId) {
        BillingHelper billing = new BillingHelper(activity, new ArrayList<String>(Arrays.asList(productId)));
        billing.initBilling(activity.getString(R.string.key));
        // Idling the main looper lets the asynchronous connection and product query finish before
        // the test checks.
        shadowOf(Looper.getMainLooper()).idle();
        return billing;
    }

    @Test
    public void aPurchaseDoesNotCompleteAndTheProductStaysUnpaid() {
        BuyerActivity activity = Robolectric.setupActivity(BuyerActivity.class);
        BillingHelper billing = connect(activity, "remove_ads");
        assertTrue(billing.isConnected());
        assertFalse(billing.isPurchased("remove_ads"));

        billing.purchase("remove_ads");
        shadowOf(Looper.getMainLooper()).idle();

        // Connecting and querying succeed, but the purchase reports failure.
        assertEquals("init:true query:true buy:false ", activity.calls.toString());
        assertFalse(billing.isPurchased("remove_ads"));
    }

    @Test
    public void theQueryReportsOnlyAnOwnedProductWhosePurchaseIsSignedForTheKey() throws Exception {
        // A fresh key pair: the public half goes to initBilling, and the private half signs the
        // purchase data.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String data = "{\"productId\":\"owned_product\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        // The signature covers the purchase JSON's UTF-8 bytes and is passed Base64 encoded.
        signer.update(data.getBytes("UTF-8"));
        IInAppBillingService.markOwned("owned_product", data, Base64.encodeToString(signer.sign(), Base64.DEFAULT));
        // The same data with a signature not made by the key must not count as owned.
        IInAppBillingService.markOwned("forged_product", data, "Zm9yZ2Vk");
        BuyerActivity activity = Robolectric.setupActivity(BuyerActivity.class);
        BillingHelper billing = new BillingHelper(activity, new ArrayList<String>(Arrays.asList("owned_product", "forged_product")));
        billing.initBilling(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(billing.isPurchased("owned_product"));
        assertFalse(billing.isPurchased("forged_product"));
    }
}

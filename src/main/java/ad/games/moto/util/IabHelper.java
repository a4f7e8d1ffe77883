/*
 * Binds Cafe Bazaar's billing service, asks it whether in-app items are supported at API version
 * 3, and later reads the owned items and keeps those whose RSA signature checks out against the
 * key given to the constructor. startSetup must report success before queryInventoryAsync is
 * called, which otherwise throws. mService and mSetupDone carry that state from the binding
 * callbacks to later queries, and a disconnect clears both. The query runs getPurchases on a new
 * thread, checks each item with verifyPurchase, fills an Inventory keyed by SKU and posts the
 * IabResult and Inventory to the main looper.
 */
package ad.games.moto.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Cafe Bazaar's in-app billing: binds Bazaar's billing service and lists the in-app purchases
 * whose signature verifies against the app's public key.
 */
public class IabHelper {
    /**
     * Codes 0 and 3 come from the service; the negative ones are made by this helper itself.
     * IabResult counts only 0 as success.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    private final Context mContext;
    private final String mSignatureBase64;
    private IInAppBillingService mService;
    private boolean mSetupDone = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // Binding through the application context ties the service connection to the app rather
        // than to the activity that built the helper.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /** Reports at once where Bazaar's billing service is missing, else once it is connected. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent serviceIntent = new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND");
        serviceIntent.setPackage("com.farsitel.bazaar");
        // No installed service answers Bazaar's bind action, so the listener is called before
        // startSetup returns and no binding is tried.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        mContext.bindService(serviceIntent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IInAppBillingService.Stub.asInterface(binder);
                // A null binder leaves nothing to ask, so setup does not finish.
                if (mService == null) {
                    return;
                }
                // Any exception from the call, remote or not, is reported as -1001, and setup then
                // stays not done.
                int response;
                try {
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (Exception e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Only response 0 allows queries; any other code is still passed on to the
                // listener.
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                listener.onIabSetupFinished(new IabResult(response, "In-app billing setup."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
                mSetupDone = false;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /** Lists the purchases off the main thread and hands them to the listener on the main thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Thrown on the caller's thread, before any thread starts, when setup failed, has not
        // finished or was undone by a disconnect.
        if (!mSetupDone) {
            throw new IllegalStateException("IabHelper is not set up.");
        }
        // The handler is bound to the main looper, so the listener runs on the main thread
        // whatever thread called this method.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread fills the inventory, and only the posted runnable reads it
                // afterwards.
                final Inventory inventory = new Inventory();
                final IabResult result = queryPurchases(inventory);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result, inventory);
                    }
                });
            }
        }).start();
    }

    private IabResult queryPurchases(Inventory inventory) {
        try {
            // A null continuation token asks for the first page of owned items.
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
            int response = owned.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory.");
            }
            // One bad signature does not drop the rest. With two items where only the second
            // fails, the inventory holds the first and the result is -1003.
            boolean verified = true;
            ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists are paired by index. A missing list throws NullPointerException, which
            // the catch turns into -1001.
            for (int i = 0; i < purchaseData.size(); i++) {
                if (verifyPurchase(purchaseData.get(i), signatures.get(i))) {
                    // JSON without productId throws here, so the whole query reports -1001 even
                    // though earlier items are already in the inventory.
                    Purchase purchase = new Purchase(purchaseData.get(i));
                    // A second item with the same SKU replaces the first.
                    inventory.mPurchases.put(purchase.mSku, purchase);
                } else {
                    verified = false;
                }
            }
            return verified ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.")
                    : new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
        } catch (Exception e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
        }
    }

    /** SHA1withRSA over the purchase data, against the base64 X.509 public key. */
    private boolean verifyPurchase(String purchaseData, String signature) {
        try {
            // The key is decoded and parsed again for every purchase. A bad key, bad base64 or bad
            // signature all give false, which the caller counts as a failed verification.
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            // getBytes() uses the default charset, UTF-8 on Android. AppTest signs the same
            // getBytes() output.
            sig.update(purchaseData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}

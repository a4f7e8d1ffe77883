package com.android.vending.billing;

import android.os.Bundle;

/**
 * Cafe Bazaar's in-app billing service, only the methods that IabHelper calls. The explicit ids
 * keep the service's transaction codes.
 */
interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type) = 0;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) = 3;
}

// Stand-in for the AdColony SDK (an outside ad network, not rebuilt).
package com.adcolony.sdk;

public interface AdColonySignalsListener {
    void onSuccess(String signals);

    void onFailure();
}

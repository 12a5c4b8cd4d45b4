// Stand-in for the ad network's consent SDK, not served here.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus status);

    void onFailedToUpdateConsentInfo(String message);
}

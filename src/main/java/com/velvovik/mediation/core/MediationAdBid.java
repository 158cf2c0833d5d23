/*
 * A bid ad: markup, loss notice, content load at a price and code, expiry, ready ad and penalty
 * seconds.
 */
package com.velvovik.mediation.core;

public interface MediationAdBid extends MediationAd {
    String getBidResponse();

    void noticeLoss(int reason, double price, int code);

    void loadAdContent(MediationAdContentRequest request, double price, int code);

    boolean isExpired();

    MediationAd getReadyAd();

    int getBidPenaltySec();
}

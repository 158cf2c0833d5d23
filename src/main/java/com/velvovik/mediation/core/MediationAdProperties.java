/*
 * Listener and revenue precision accessors that every MediationAd carries.
 */
package com.velvovik.mediation.core;

import com.velvovik.mediation.api.MediationAdListener;

// Java, so that Kotlin reads these getters as properties and overrides them as functions.
public interface MediationAdProperties {
    MediationAdListener getListener();

    void setListener(MediationAdListener listener);

    int getRevenuePrecision();

    void setRevenuePrecision(int precision);
}

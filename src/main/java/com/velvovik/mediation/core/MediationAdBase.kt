/*
 * Backs MediationAd with plain storage. Listener, precision, unitId and extras are JvmField
 * fields, read and written through explicit accessors. Price and source are simple vars, and the
 * price stays 0 until set. destroy only drops the listener, so later events from the ad reach no
 * one. MediationSingleAdBase adds the single-ad marker.
 */
package com.velvovik.mediation.core

import com.velvovik.mediation.api.MediationAdListener

abstract class MediationAdBase : MediationAd {
    @JvmField
    var listener: MediationAdListener? = null

    @JvmField
    var precision = 0

    @JvmField
    var unitId = ""

    @JvmField
    var extras: MediationParameters? = null

    override var creativeId: String? = null
    override var costPerMille = 0.0
    override var sourceId = 0
    override var sourceName = ""

    override fun getListener(): MediationAdListener? = this.listener

    override fun setListener(listener: MediationAdListener?) {
        this.listener = listener
    }

    override fun getRevenuePrecision(): Int = precision

    override fun setRevenuePrecision(precision: Int) {
        this.precision = precision
    }

    override fun getUnitId(): String = unitId

    override fun setUnitId(value: String) {
        unitId = value
    }

    override fun getExtras(): MediationParameters? = extras

    override fun setExtras(value: MediationParameters?) {
        extras = value
    }

    override fun destroy() {
        listener = null
    }
}

abstract class MediationSingleAdBase : MediationAdBase(), MediationSingleAd

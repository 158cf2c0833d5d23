/*
 * An open MediationAdBase with nothing added, the type that native requests succeed with.
 */
package com.velvovik.mediation

import com.velvovik.mediation.core.MediationAdBase

open class MediationNativeAdContent : MediationAdBase()

package com.obrinex.videotemplate.utils

import android.content.Context
import app.billing.BillingManager

/**
 * The store's formatted price of productId once the billing client has loaded its details; empty
 * until then.
 */
fun getPriceText(ctx: Context, productId: String): String =
    BillingManager.instance.findSkuDetails(productId)?.price ?: ""

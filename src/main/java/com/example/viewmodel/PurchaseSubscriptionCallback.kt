/*
 * Handles a RevenueCat purchase result for one lounge. On completion it derives a tier name, first
 * from substrings of the package's product id and identifier, then from active entitlement keys.
 * It saves that tier and the formatted price onto a copy of the lounge through the repository, in
 * the view model's scope. onSuccess runs after the save attempt whether or not it threw. Failures
 * and cancellations reach the caller only as text through onErrorMessage.
 */
package com.example.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.example.data.LoungeEntity
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.PurchaseCallback
import com.revenuecat.purchases.models.StoreTransaction
import kotlinx.coroutines.launch

class PurchaseSubscriptionCallback(
    private val rcPackage: Package,
    private val viewModel: LocoViewModel,
    private val lounge: LoungeEntity,
    private val onSuccess: () -> Unit,
    private val onErrorMessage: (String) -> Unit
) : PurchaseCallback {
    override fun onCompleted(storeTransaction: StoreTransaction, customerInfo: CustomerInfo) {
        // Find out the correct tier matching purchased package
        val productId = rcPackage.product.id.lowercase()
        val packageIdent = rcPackage.identifier.lowercase()
        // Order matters: an id holding both "chain" and "pro" becomes "Chain", while
        // "lounge_pro_monthly" gives "Pro Lounge".
        val tierName = when {
            productId.contains("chain") || packageIdent.contains("chain") -> "Chain"
            productId.contains("pro") || packageIdent.contains("pro") || productId.contains("basic") || packageIdent.contains("basic") -> "Pro Lounge"
            else -> {
                // Parse entitlements if present
                val hasChain = customerInfo.entitlements.active.keys.any { it.contains("chain", ignoreCase = true) }
                // A package matching none of the words ends as Pro Lounge unless an active
                // entitlement key mentions chain.
                if (hasChain) "Chain" else "Pro Lounge"
            }
        }

        val formattedPrice = rcPackage.product.price.formatted

        // Update the lounge in the background
        viewModel.viewModelScope.launch {
            try {
                val updated = lounge.copy(
                    subscriptionName = tierName,
                    subscriptionPrice = formattedPrice
                )
                viewModel.repository.updateLounge(updated)
            } catch (e: Exception) {
                Log.e("LocoGame/RC", "Purchase succeeded but lounge DB update failed: ${e.message}")
            }
            onSuccess()
        }
    }

    override fun onError(error: PurchasesError, userCancelled: Boolean) {
        if (userCancelled) {
            onErrorMessage("Subscription canceled")
        } else {
            onErrorMessage("RevenueCat purchase error: ${error.message}")
        }
    }
}

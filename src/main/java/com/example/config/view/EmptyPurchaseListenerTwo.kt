/*
 * An empty BillingRepository.PurchaseListener implementation, identical in body to
 * EmptyPurchaseListener.
 */
package com.example.config.view

import com.example.config.BillingRepository

class EmptyPurchaseListenerTwo:BillingRepository.PurchaseListener {

}

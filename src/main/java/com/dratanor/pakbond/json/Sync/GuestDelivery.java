/*
 * An empty type that declares no fields or methods of its own.
 */
package com.dratanor.pakbond.json.Sync;

public class GuestDelivery {
}

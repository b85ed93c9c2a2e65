// Stand-in for the Wandoujia game SDK (sign-in and billing), which cannot be had here; see WandouGamesApi.
package com.wandoujia.mariosdk.plugin.api.model.model;

/** What a payment was asked for: the order and the amount. */
public class PayResult {
	public final String order;
	public final long amount;

	public PayResult(String order, long amount) {
		this.order = order;
		this.amount = amount;
	}
}

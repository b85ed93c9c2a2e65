// Stand-in for the Wandoujia game SDK (sign-in and billing), which cannot be had here; see WandouGamesApi.
package com.wandoujia.mariosdk.plugin.api.model.model;

public class UnverifiedPlayer {
	private final String token;

	public UnverifiedPlayer(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}

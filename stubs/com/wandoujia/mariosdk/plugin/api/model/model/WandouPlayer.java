// Stand-in for the Wandoujia game SDK (sign-in and billing), which cannot be had here; see WandouGamesApi.
package com.wandoujia.mariosdk.plugin.api.model.model;

public class WandouPlayer {
	private final String nick;
	private final String id;

	public WandouPlayer(String nick, String id) {
		this.nick = nick;
		this.id = id;
	}

	public String getNick() {
		return nick;
	}

	public String getId() {
		return id;
	}
}

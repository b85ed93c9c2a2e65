// Stand-in for the Wandoujia game SDK (sign-in and billing), which cannot be had here; see WandouGamesApi.
package com.wandoujia.mariosdk.plugin.api.model.model;

public enum LogoutFinishType { LOGOUT_SUCCESS, LOGOUT_FAIL }

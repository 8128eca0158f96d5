package com.dralanix.beautifulflash;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}

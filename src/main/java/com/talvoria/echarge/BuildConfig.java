package com.talvoria.echarge;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}

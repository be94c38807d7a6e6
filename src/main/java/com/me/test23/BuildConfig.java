package com.me.test23;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}

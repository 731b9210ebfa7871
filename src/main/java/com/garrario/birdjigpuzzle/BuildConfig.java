package com.garrario.birdjigpuzzle;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}

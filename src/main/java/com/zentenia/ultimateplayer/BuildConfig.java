package com.zentenia.ultimateplayer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

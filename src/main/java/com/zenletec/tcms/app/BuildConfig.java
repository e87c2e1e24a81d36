package com.zenletec.tcms.app;

public final class BuildConfig {

    public static final boolean DEBUG = true;
}

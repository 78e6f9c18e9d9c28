package com.lorleza.cn.gzzmz;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

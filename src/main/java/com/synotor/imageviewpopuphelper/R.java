package com.synotor.imageviewpopuphelper;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f080089;
    }

    public static final class string {
        public static final int app_name=0x7f0d0020;
    }

    public static final class style {
        /** Base application theme. */
        public static final int AppBaseTheme=0x7f0e0006;

        /** Application theme. */
        public static final int AppTheme=0x7f0e0007;
    }
}

package com.dorvalia.desktopwidgets.constants;

public class GlobalConstants {

    /**
     * The help page on hiding the original app after its icon has been replaced.
     */
    public static final String SETTING_HIDE = "https://docs.example/widgets/hide-original-app";
}

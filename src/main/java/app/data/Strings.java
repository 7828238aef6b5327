package app.data;

import webview.provider.StringUtils;

public abstract class Strings {

    /**
     * Passes straight through to the provider's StringUtils, so its handling of null and
     * whitespace applies unchanged.
     */
    public static boolean isBlank(String text) {
        return StringUtils.isBlank(text);
    }

}

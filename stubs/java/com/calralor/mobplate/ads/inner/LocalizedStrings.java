// Stand-in for the missing part of the mobplate ad SDK: its messages by index, in Chinese or
// English after the default locale. 0: no installed app can open a download link.
package com.calralor.mobplate.ads.inner;

import java.util.Locale;

final class LocalizedStrings {
    private static final String[] ZH = { "没有可以打开此链接的应用" };
    private static final String[] EN = { "No application can open this link." };

    static String get(int index) {
        return ("zh".equals(Locale.getDefault().getLanguage()) ? ZH : EN)[index];
    }
}

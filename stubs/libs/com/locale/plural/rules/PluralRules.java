// Stand-in for the plural-rules library the app calls (com.locale.plural.rules.PluralRules):
// hands the work on to android.icu.text.PluralRules. select answers the quantity codes the
// app stores (other 0, zero 1, one 2, two 4, few 8, many 16).
package com.locale.plural.rules;

import java.util.Locale;

public final class PluralRules {
    private final android.icu.text.PluralRules rules;

    private PluralRules(android.icu.text.PluralRules rules) {
        this.rules = rules;
    }

    public static PluralRules forLocale(Locale locale) {
        return new PluralRules(android.icu.text.PluralRules.forLocale(locale == null ? Locale.getDefault() : locale));
    }

    public int select(int quantity) {
        String keyword = rules.select(quantity);
        if ("zero".equals(keyword)) return 1;
        if ("one".equals(keyword)) return 2;
        if ("two".equals(keyword)) return 4;
        if ("few".equals(keyword)) return 8;
        if ("many".equals(keyword)) return 16;
        return 0;
    }
}

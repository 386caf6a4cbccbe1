// Stand-in for the com.locale.plural.rules library's PluralRules: hands on to android.icu.text.PluralRules
// and numbers the CLDR categories zero, one, two, few, many, other as 0 to 5.
package com.locale.plural.rules;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class PluralRules {
	private static final List<String> CATEGORIES = Arrays.asList("zero", "one", "two", "few", "many", "other");

	private final android.icu.text.PluralRules rules;

	private PluralRules(android.icu.text.PluralRules rules) {
		this.rules = rules;
	}

	public static PluralRules forLocale(Locale locale) {
		return new PluralRules(android.icu.text.PluralRules.forLocale(locale));
	}

	public int select(int quantity) {
		return CATEGORIES.indexOf(rules.select(quantity));
	}
}

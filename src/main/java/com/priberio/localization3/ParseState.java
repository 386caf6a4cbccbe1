/*
 * States of LocalizationParser's walk, from before the root to past its end.
 */
package com.priberio.localization3;

enum ParseState {
    START,
    ROOT,
    MISC,
    LANGUAGES,
    LANGUAGE,
    LANGUAGE_PARAM,
    FINISH
}

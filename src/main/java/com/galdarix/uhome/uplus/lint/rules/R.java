package com.galdarix.uhome.uplus.lint.rules;

/**
 * Auto-generated file. Stores project's resources' identifiers.
 */
public final class R {

    private R() {
        // Do not allow an instance of R file.
    }

}

package com.galdarix.uhome.uplus.linkage.device_find.utils;

import java.security.Provider;
import java.security.Security;

/**
 * A provider named "Crypto" that offers SHA1PRNG, so that a key can still be seeded from a fixed
 * string (AESEncode, before Android 9) where the platform no longer names such a provider itself.
 * The implementation is the one the platform's own providers register for SHA1PRNG.
 */
public final class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", 1.0, "SHA1PRNG key seeding");
        Provider[] providers = Security.getProviders("SecureRandom.SHA1PRNG");
        if (providers != null && providers.length > 0) {
            put("SecureRandom.SHA1PRNG", providers[0].getProperty("SecureRandom.SHA1PRNG"));
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }
}

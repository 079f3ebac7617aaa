// Stand-in for the older Universal Image Loader name of the unlimited disk cache (renamed
// UnlimitedDiskCache in the served 1.9.5); ui.ImageUtils still builds it under the old name.
package com.nostra13.universalimageloader.cache.disc.impl;

import java.io.File;

public class UnlimitedDiscCache extends UnlimitedDiskCache {

    public UnlimitedDiscCache(File cacheDir) {
        super(cacheDir);
    }
}

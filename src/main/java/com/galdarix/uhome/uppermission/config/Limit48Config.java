/*
 * Gson target whose limit48h field lists the category names to rate-limit.
 */
package com.galdarix.uhome.uppermission.config;

import java.util.List;

public class Limit48Config {
    private List<String> limit48h;

    public List<String> getLimit48h() {
        return limit48h;
    }
}

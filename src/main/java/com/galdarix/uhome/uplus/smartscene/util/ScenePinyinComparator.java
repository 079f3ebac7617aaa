/*
 * Orders scenes by name with a Collator for the China locale, so names sort by that locale's
 * collation rules instead of raw character codes.
 */
package com.galdarix.uhome.uplus.smartscene.util;

import com.galdarix.uhome.uplus.smartscene.domain.model.Scene;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ScenePinyinComparator implements Comparator<Scene> {

    private Collator col = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(Scene o1, Scene o2) {
        return col.compare(o1.getName(), o2.getName());
    }
}

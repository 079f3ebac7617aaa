/*
 * Callback for a UplusResult operation: onSuccess with data, or onFailure with an HDError and
 * data.
 */
package com.galdarix.uhome.uplus.business;

import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;

public interface ResultHandler<E extends UplusResult> {
    public void onSuccess(E data);

    public void onFailure(HDError error, E data);
}

/*
 * Hands UpResourceRelationDelegate a database built as a java.lang.reflect.Proxy, where every
 * method throws except endTransaction, and expects relationResList to return null, meaning the
 * list was not saved.
 */
package com.galdarix.uhome.uplus.resource.delegate.relation.impl;

import static org.junit.Assert.assertNull;

import com.galdarix.uhome.uplus.resource.delegate.database.UpDatabaseDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceQuery;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Saving a query's resource list in one transaction. */
@RunWith(RobolectricTestRunner.class)
public class UpResourceRelationDelegateTest {

    /** A database whose every call inside the transaction fails reports the list as not saved. */
    @Test
    public void listIsNotReportedAsSavedWhenTheDatabaseFails() {
        // Only endTransaction returns normally, so what the test checks is relationResList's own
        // null result, not an exception thrown while ending the transaction.
        UpDatabaseDelegate failing = (UpDatabaseDelegate) Proxy.newProxyInstance(
                UpDatabaseDelegate.class.getClassLoader(), new Class<?>[]{UpDatabaseDelegate.class},
                (proxy, method, args) -> {
                    if ("endTransaction".equals(method.getName())) {
                        return null;
                    }
                    throw new IllegalStateException("database is not writable");
                });
        UpResourceRelationDelegate delegate = new UpResourceRelationDelegate(failing, null, null, null);
        UpResourceQuery query = new UpResourceQuery();
        query.setAppVersion("9.3.0");
        query.setCondition("mPaaS@devicebind");

        assertNull(delegate.relationResList(query, Collections.singletonList(new UpResourceInfo()), false));
    }
}

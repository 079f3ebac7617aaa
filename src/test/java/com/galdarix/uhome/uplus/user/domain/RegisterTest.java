package com.galdarix.uhome.uplus.user.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Registering checks the password locally: it needs at least two of digits, letters and special characters. */
public class RegisterTest {

    @Test
    public void aPasswordOfSixDigitsOnlyIsRefused() {
        Register register = new Register(null, null); // the checks refuse before the data source or network is asked

        Register.ResponseValue result = register.executeUseCase(
                new Register.RequestValues("13800001111", "123456", "123456", null, true, "ab12c")).blockingFirst();

        assertFalse(result.isSuccess());
        assertEquals(Register.ResponseValue.ERROR_INVALID_PASSWORD, result.getErrorCode());
    }
}

package com.cytavel.gifttalk.bean.shop;

import com.cytavel.gifttalk.bean.error.AssertError;
import com.evsato.android.module.function.network.bean.ApiObject;

import java.util.List;

/**
 * The reply of a checkout check: the envelope plus, on a rejected check (HTTP 400), the reasons.
 */
public class AssertApiObject<T> extends ApiObject<T> {

    /**
     * Filled only when the check is rejected.
     */
    private List<AssertError> errors;

    public List<AssertError> getErrors() {
        return errors;
    }
}

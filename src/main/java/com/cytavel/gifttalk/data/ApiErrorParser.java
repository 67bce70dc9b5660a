package com.cytavel.gifttalk.data;

import android.content.Context;

import com.cytavel.gifttalk.bean.error.AssertError;
import com.cytavel.gifttalk.bean.shop.AssertApiObject;

import java.util.List;

import retrofit.RetrofitError;

/**
 * Reads the code of a refused checkout from the error answer's errors (e.g. 2 stock, 3 quota).
 */
public class ApiErrorParser {

    private ApiErrorParser() {
    }

    public static ApiErrorParser getInstance(Context context) {
        // Each call makes a new parser that keeps no state and does not use the context.
        return new ApiErrorParser();
    }

    /** The first error's code, or -1 when the answer names none. */
    public int parse(RetrofitError error) {
        AssertApiObject body;
        try {
            body = (AssertApiObject) error.getBodyAs(AssertApiObject.class);
        } catch (RuntimeException e) {
            return -1;
        }
        List<AssertError> errors = body != null ? body.getErrors() : null;
        // Only the first error counts. A null body or an empty error list gives -1.
        return errors != null && !errors.isEmpty() ? errors.get(0).getCode() : -1;
    }
}

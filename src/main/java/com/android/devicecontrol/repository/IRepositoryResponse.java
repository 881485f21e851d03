package com.android.devicecontrol.repository;

import com.brimevia.services.newapiretrofit.models.Error;

/**
 * The outcome of a box server call.
 */
public interface IRepositoryResponse {

    void onSuccess(Object o);

    void onError(Error error);
}

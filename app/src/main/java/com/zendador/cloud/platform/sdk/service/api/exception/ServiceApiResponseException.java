/*
 * An unchecked exception that carries the service answer which did not go through, together with a
 * message describing the failure.
 */
package com.zendador.cloud.platform.sdk.service.api.exception;

import com.zendador.cloud.platform.sdk.service.api.ServiceResponse;

/** A service answer that did not go through. */
public class ServiceApiResponseException extends RuntimeException {

    private final ServiceResponse<?> response;

    public ServiceApiResponseException(ServiceResponse<?> response, String message) {
        super(message);
        this.response = response;
    }
}

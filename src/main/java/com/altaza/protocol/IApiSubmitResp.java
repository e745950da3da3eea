package com.altaza.protocol;

/**
 * The answer to a submit.
 */
public interface IApiSubmitResp extends IApiProtocol {
}

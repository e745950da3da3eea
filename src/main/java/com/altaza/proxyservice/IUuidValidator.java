/*
 * Declares a single yes-or-no check on a uuid string.
 */
package com.altaza.proxyservice;

public interface IUuidValidator {
    
    public boolean isValidUuid(String uuid);
}

/*
 * Single-method callback interface whose implementers supply doCallPerson.
 */
package com.dalnolix.dstd.and.helper;

public interface CallbackShare {
    void	doCallPerson();
}

/*
 * Single-method callback that an Operation wraps and runs later through execute().
 */
package com.Solrovik.crossfitfeeds.model;

public interface OperationRequest {
    public void execute();
}

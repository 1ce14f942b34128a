package com.Solrovik.crossfitfeeds.model;

/*
 * Wraps a request to be executed later.
 * */
public class Operation {

    /**
     * Nothing here calls execute(). The holder decides when it runs.
     */
    public OperationRequest mRequest;

    public Operation(OperationRequest request) {
        mRequest = request;
    }
}

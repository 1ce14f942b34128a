package com.Solrovik.crossfitfeeds.utils.billing;

/**
 * Outcome of a billing operation: a response code (IabHelper's constants) and a message that
 * describes it.
 */
public class IabResult {

    private int mResponse;
    private String mMessage;

    /**
     * The message gets the code's description added, for example "Unable to buy item (response:
     * 4:Item unavailable)"; with no message the description alone is used.
     */
    public IabResult(int response, String message) {
        mResponse = response;
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        } else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}

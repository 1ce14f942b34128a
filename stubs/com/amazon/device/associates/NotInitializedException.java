/*
 * Stand-in for the Amazon Mobile Associates API's NotInitializedException (a jar no package
 * registry serves): thrown when the link service is asked for before AssociatesAPI.initialize.
 */
package com.amazon.device.associates;

public class NotInitializedException extends Exception {

    public NotInitializedException(String message) {
        super(message);
    }
}

/*
 * Stand-in for com.google.firebase.database.Exclude of the Firebase Realtime Database
 * (com.google.firebase:firebase-database, not served). A getter, setter or field marked with it is
 * neither written nor read.
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Exclude {
}

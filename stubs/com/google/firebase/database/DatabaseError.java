/*
 * Stand-in for the Firebase realtime database (com.google.firebase.database), which is not served
 * here: the in-memory tree never cancels a read, so nothing makes one of these.
 */
package com.google.firebase.database;

/**
 * Has no code or message, unlike Firebase's DatabaseError.
 */
public class DatabaseError {
}

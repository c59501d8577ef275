package com.google.firebase.database;

/** Stand-in: data that cannot be converted to the asked type, or a path that no key can name. */
public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}

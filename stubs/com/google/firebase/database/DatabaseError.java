package com.google.firebase.database;

/** Stand-in for a cancelled listen; the in-process tree never cancels one. */
public class DatabaseError {
}

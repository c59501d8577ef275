package com.google.firebase.database;

/** Stand-in: receives the whole data at a location, first as it is, then on each change. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}

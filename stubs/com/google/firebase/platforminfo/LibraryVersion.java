// Stand-in for Firebase's LibraryVersion (not served by any registry here): a library's name and
// version.
package com.google.firebase.platforminfo;

public abstract class LibraryVersion {
}

// Stand-in for Firebase's generated AutoValue_LibraryVersion (not served by any registry here).
package com.google.firebase.platforminfo;

public final class AutoValue_LibraryVersion extends LibraryVersion {

    private final String libraryName;
    private final String version;

    public AutoValue_LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        this.version = version;
    }
}

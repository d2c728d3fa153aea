// Stand-in for Firebase Installations' InstallationTokenResult: the auth token of this app installation.
package com.google.firebase.installations;

public abstract class InstallationTokenResult {
}

// Stand-in for io.realm (its native library has no build for a plain JVM), written for this app:
// the base class of the app's stored model classes.
package io.realm;

public abstract class RealmObject {
}

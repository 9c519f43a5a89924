// Stand-in for Realm's RealmSchema: the models are the Java classes, so it only hands out object schemas.
package io.realm;

public class RealmSchema {
    public RealmObjectSchema get(String className) {
        return new RealmObjectSchema();
    }
}

// Stand-in for Realm's RealmObjectSchema: fields come from the Java class, so addField only chains.
package io.realm;

public class RealmObjectSchema {
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        return this;
    }
}

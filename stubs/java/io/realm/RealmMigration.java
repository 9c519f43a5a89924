// Stand-in for Realm's RealmMigration: kept in the configuration; an in-memory store never needs it.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}

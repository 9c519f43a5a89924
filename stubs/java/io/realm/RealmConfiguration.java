// Stand-in for Realm's RealmConfiguration: its name picks the in-memory store.
package io.realm;

public class RealmConfiguration {
    final String name;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.name = name;
            return this;
        }

        /**
         * This setting is dropped, as are the next two; Realm stores them and rejects negative
         * versions.
         */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}

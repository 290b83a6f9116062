-- The table of DatabasePreferenceSetStore: one row a preference set.
CREATE TABLE PREFERENCE_SET (
    NAMESPACE VARCHAR(255) NOT NULL PRIMARY KEY,
    XML CLOB NOT NULL
);

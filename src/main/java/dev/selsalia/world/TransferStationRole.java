package dev.selsalia.world;

/**
 * Which way a station moves items: a combined station both exports and imports.
 */
public enum TransferStationRole {
    COMBINED, EXPORT, IMPORT;

    /**
     * COMBINED passes both checks, because each excludes only the opposite role.
     */
    public boolean exports() {
        return this != IMPORT;
    }

    public boolean imports() {
        return this != EXPORT;
    }
}

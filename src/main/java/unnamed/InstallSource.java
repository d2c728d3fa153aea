/*
 * Maps an installer package name to an install origin whose string form is its numeric id.
 */
package unnamed;

public enum InstallSource {
    DEVELOPER(1),

    USER_SIDELOAD(2),

    TEST_DISTRIBUTION(3),

    APP_STORE(4);

    private final int id;

    InstallSource(int id) {
        this.id = id;
    }

    public static InstallSource determineFrom(String installerPackageName) {
        // A null installer gives DEVELOPER; any non-null name gives APP_STORE, so the other two
        // constants never come from this method.
        if (installerPackageName == null) return DEVELOPER;
        else {
            return APP_STORE;
        }
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        // Returns the id's digits, such as "4" for APP_STORE.
        return Integer.toString(id);
    }
}

/*
 * Value holder for a package name and a class name, with a flag marking the pair as ignored.
 */
package app.boost;

import org.jetbrains.annotations.NotNull;

public class ForegroundAppInfo {

    private String foregroundPackageName;
    private String backgroundPackageName;
    private String className;

    private boolean ignored;

    public ForegroundAppInfo(String packageName, String name) {
        this.foregroundPackageName = packageName;
        this.className = name;

        // Ignored only when either name is exactly the empty string; "".equals is null-safe, so a
        // null name leaves the flag false instead of throwing.
        this.ignored = "".equals(packageName) || "".equals(className);
    }


    @NotNull
    @Override
    public String toString() {
        return "ForegroundAppInfo{" +
                "foregroundPackageName='" + foregroundPackageName + '\'' +
                ", backgroundPackageName='" + backgroundPackageName + '\'' +
                ", className='" + className + '\'' +
                ", ignored=" + ignored +
                '}';
    }
}

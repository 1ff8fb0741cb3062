package a.b.a.e;

/**
 * An entry of the package list: the package name of an app and the title shown for it.
 */
public class PackageListItem {
    private final String packageName;
    private final String title;

    public PackageListItem(String packageName, String title) {
        this.packageName = packageName;
        this.title = title;
    }

    /** The package name. */
    public String getPackageName() {
        return packageName;
    }

    /** The title. */
    public String getTitle() {
        return title;
    }
}

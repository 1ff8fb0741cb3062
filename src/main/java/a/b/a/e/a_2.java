package a.b.a.e;

/**
 * An entry of the package list: the package name of an app and the title shown for it.
 */
public class a_2 {
    private final String packageName;
    private final String title;

    public a_2(String packageName, String title) {
        this.packageName = packageName;
        this.title = title;
    }

    /** The package name. */
    public String a() {
        return packageName;
    }

    /** The title. */
    public String b() {
        return title;
    }
}

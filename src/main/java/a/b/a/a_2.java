package a.b.a;

/**
 * Receives the entry tapped in a PackageListAdapter.
 */
public interface a_2 {
    void a(a.b.a.e.a_2 entry);
}

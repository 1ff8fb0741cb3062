package a.b.a.f;

/**
 * The type that the context hosting a PackageListAdapter must have.
 */
public interface PackageListHost {
}

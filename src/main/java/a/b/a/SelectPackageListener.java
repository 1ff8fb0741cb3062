package a.b.a;

import a.b.a.e.PackageListItem;

/**
 * Receives the entry tapped in a PackageListAdapter.
 */
public interface SelectPackageListener {
    void onPackageSelected(PackageListItem entry);
}

package a.b.a.e;

import android.view.View;

/**
 * Click listener of one row of a PackageListAdapter: hands its entry to the adapter's listener.
 */
public class PackageClickListener implements View.OnClickListener {
    private final PackageListAdapter adapter;
    private final PackageListItem entry;

    public PackageClickListener(PackageListAdapter adapter, PackageListItem entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null)
            adapter.listener.onPackageSelected(entry);
    }
}

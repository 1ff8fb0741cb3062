package a.b.a.e;

import android.view.View;

/**
 * Click listener of one row of a PackageListAdapter: hands its entry to the adapter's listener.
 */
public class b implements View.OnClickListener {
    private final PackageListAdapter adapter;
    private final a_2 entry;

    public b(PackageListAdapter adapter, a_2 entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null)
            adapter.listener.a(entry);
    }
}

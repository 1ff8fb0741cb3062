package a.b.a.e;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import a.b.a.SelectPackageListener;
import a.b.a.f.PackageListHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Example host of PackageListAdapter, as its caller would host it: a context of type
 * PackageListHost that lists UPI apps in a RecyclerView and is told which one was tapped.
 */
public class PackageListExample extends Activity implements PackageListHost, SelectPackageListener {
    public final List<PackageListItem> tapped = new ArrayList<>();
    public RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<PackageListItem> apps = Arrays.asList(new PackageListItem("com.upi.pay", "UPI Pay"), new PackageListItem("com.bank.upi", "Bank UPI"));
        list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new PackageListAdapter(apps, this, this));
        setContentView(list);
    }

    @Override
    public void onPackageSelected(PackageListItem entry) {
        tapped.add(entry);
    }
}

package a.b.a.e;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Example host of PackageListAdapter, as its caller would host it: a context of type
 * a.b.a.f.a_2 that lists UPI apps in a RecyclerView and is told which one was tapped.
 */
public class PackageListExample extends Activity implements a.b.a.f.a_2, a.b.a.a_2 {
    public final List<a_2> tapped = new ArrayList<>();
    public RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<a_2> apps = Arrays.asList(new a_2("com.upi.pay", "UPI Pay"), new a_2("com.bank.upi", "Bank UPI"));
        list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new PackageListAdapter(apps, this, this));
        setContentView(list);
    }

    @Override
    public void a(a_2 entry) {
        tapped.add(entry);
    }
}

/*
 * Runs PackageListExample under Robolectric with only one of its two packages installed and checks
 * the rows a PackageListAdapter makes. It expects both titles in order, an icon only for the
 * installed package, and a tap on a row to reach the host's SelectPackageListener with that row's
 * entry.
 */
package a.b.a.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.payu.upisdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageListAdapterTest {

    @Test
    public void listsTitlesAndInstalledIconsAndReportsTap() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.upi.pay";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "com.upi.pay";
        // Only this package is registered with the shadow package manager, so the second listed
        // package counts as absent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("com.upi.pay", new ColorDrawable(0xff00aa00));

        // setup() takes the activity through create, start and resume and makes it visible, so the
        // RecyclerView has laid out both rows before they are counted.
        PackageListExample host = Robolectric.buildActivity(PackageListExample.class).setup().get();
        assertEquals(2, host.list.getChildCount());
        assertEquals("UPI Pay", ((TextView) host.list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertNotNull(((ImageView) host.list.getChildAt(0).findViewById(R.id.image)).getDrawable());
        assertEquals("Bank UPI", ((TextView) host.list.getChildAt(1).findViewById(R.id.text)).getText().toString());
        assertNull(((ImageView) host.list.getChildAt(1).findViewById(R.id.image)).getDrawable());

        // The click goes through the row's PackageClickListener to onPackageSelected, which
        // records the entry in tapped.
        host.list.getChildAt(1).performClick();
        assertEquals("com.bank.upi", host.tapped.get(0).getPackageName());
    }
}

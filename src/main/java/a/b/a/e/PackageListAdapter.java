/*
 * Shows a list of package entries in a RecyclerView, each row holding the entry's title and the
 * icon of the installed app with that package name. onCreateViewHolder inflates the row layout
 * into an ItemViewHolder. onBindViewHolder fills that holder and attaches a PackageClickListener
 * built from this adapter and the row's item, which can reach the host and listener through the
 * public fields.
 */
package a.b.a.e;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.payu.upisdk.R;

import a.b.a.SelectPackageListener;
import a.b.a.f.PackageListHost;

import java.util.List;

/**
 * Adapter that lists entries by title and by the icon of the app whose package name comes from the
 * entry's getPackageName().
 */
public class PackageListAdapter extends RecyclerView.Adapter {
    public List<PackageListItem> items;
    public Context context;
    public PackageListHost host;
    public SelectPackageListener listener;

    public PackageListAdapter(List<PackageListItem> items, Context context, SelectPackageListener selectPackageListener) {
        this.items = items;
        this.context = context;
        // The context must also implement PackageListHost, or construction throws ClassCastException.
        this.host = (PackageListHost) context;
        this.listener = selectPackageListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder mHolder = (ItemViewHolder) holder;

        PackageListItem item = items.get(mHolder.getAdapterPosition());
        mHolder.title.setText(item.getTitle());

        // Icon of the installed app; left empty if the package is not found
        Drawable icon = null;
        try {
            // Flags 0 asks only for basic package data; a package that is not installed throws
            // NameNotFoundException, which leaves icon null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(item.getPackageName(), 0);
            icon = context.getPackageManager().getApplicationIcon(packageInfo.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Setting null still matters: it clears the icon that a recycled row showed for its
        // previous item.
        mHolder.icon.setImageDrawable(icon);
        // A fresh listener on each bind ties the click to the item the row shows now, not to the
        // item it was first made for.
        mHolder.root.setOnClickListener(new PackageClickListener(this, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing parent with false gives the row the parent's layout params without attaching it,
        // because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.cb_layout_package_list, parent, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView icon;
        public TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The inflated view itself is cast to LinearLayout, so the row layout must have one as
            // its root.
            root = (LinearLayout) itemView;
            icon = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.text);
        }
    }
}

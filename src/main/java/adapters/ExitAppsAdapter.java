/*
 * Binds each MoreAppInfo in the given list to one cell of the abc_item_more_app layout.
 * onCreateViewHolder inflates a cell, and ViewHolder looks up its icon and name views once.
 * onBindViewHolder then fills those views for a row and sets the tap that opens that row's link.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privivik.setcallertune.R;
import com.privivik.setcallertune.SpleshData.Utils.MoreAppInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of the developer's other apps: each cell shows the app's icon and name, and a tap opens the
 * app's store link.
 */
public class ExitAppsAdapter extends RecyclerView.Adapter<ExitAppsAdapter.ViewHolder> {

    /**
     * Used both to inflate cells and to start the link's activity on a tap.
     */
    private Context context;

    /**
     * The list is held by reference, and getItemCount reads its size on each call.
     */
    private ArrayList<MoreAppInfo> apps;

    public ExitAppsAdapter(Context context, ArrayList<MoreAppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false because RecyclerView attaches the cell itself; the parent only supplies the
        // layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.abc_item_more_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener below opens this row's app, even after the holder
        // is rebound.
        final MoreAppInfo app = apps.get(position);
        holder.appName.setText(app.getAppName());
        // Picasso loads the icon URL off the main thread and sets the image when it arrives.
        Picasso.with(context).load(app.getAppImage()).into(holder.appIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_VIEW intent with the link as its data lets the system pick the app
                // that handles it, such as the store.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getAppLink())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView appIcon;

        TextView appName;

        public ViewHolder(View itemView) {
            super(itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.more_app_icon);
            appName = (TextView) itemView.findViewById(R.id.more_app_name);
        }
    }
}

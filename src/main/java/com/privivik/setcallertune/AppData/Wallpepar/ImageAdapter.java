/*
 * Displays a list of PhotoItem entries as a photo grid in which every fifth position is a wide
 * cell and the rest are normal cells. getItemViewType picks a type through isWideItemPosition, and
 * onCreateViewHolder turns that type into a NormalViewHolder or a WideViewHolder over the same
 * layout. onBindViewHolder tells the two apart by class, sizes the ImageView from the screen width
 * and loads the photo URL through Picasso. The list is kept by reference, so the owner can append
 * to it and then notify the adapter.
 */
package com.privivik.setcallertune.AppData.Wallpepar;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.privivik.setcallertune.R;

import java.io.File;
import java.util.ArrayList;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageAdapter extends RecyclerView.Adapter {

    /**
     * The caller's own list; getItemCount and binding read it directly, so items the owner appends
     * show up after a notify call.
     */
    private ArrayList<PhotoItem> items;
    private Context context;
    /**
     * Overwritten on every bind with the item being bound; it only carries that item from the
     * lookup to the URL load within the same call.
     */
    private PhotoItem currentItem;
    /**
     * 3dp in pixels, recalculated on each bind from the current display metrics.
     */
    float spacing;
    private int itemWidth = 0;


    public ImageAdapter(Context context, ArrayList<PhotoItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so an id names a slot in the list rather than a
        // particular photo.
        return position;
    }

    /**
     * View type 0 is wide and 1 is normal. onCreateViewHolder() maps any type other than 1 to WideViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return isWideItemPosition(position) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Both branches inflate the same layout; only the holder class records which kind of cell
        // it is.
        switch (type) {
            case 1: {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.customadapter, viewGroup, false);
                return new NormalViewHolder(view);
            }
            default: {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.customadapter, viewGroup, false);
                return new WideViewHolder(view);
            }
        }
    }

    // method for get screen width
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        size.x = display.getWidth();
        size.y = display.getHeight();
        // Width in pixels of the default display; the height is read into size.y but not returned.
        return size.x;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // 3dp spacing in pixels
        spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());

        // width of one of two columns, leaving three spaces
        this.itemWidth = (int) ((getScreenWidth() - (3 * spacing)) / 2);

        currentItem = items.get(position);
        if (holder instanceof NormalViewHolder) {

            NormalViewHolder holder1 = (NormalViewHolder) holder;
            holder1.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // A normal cell is itemWidth + 15 wide and itemWidth + 100 - itemWidth / 5 tall, using
            // integer division. For example, a 1080 px screen at density 3 gives spacing 9 and
            // itemWidth (1080 - 27) / 2 = 526, so the cell is 541 by 521.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    itemWidth + 15, itemWidth + 100 - itemWidth / 5);
            holder1.imageView.setLayoutParams(params);

            OkHttpClient client = new OkHttpClient();
            File cacheDir = CacheDirectory.getCacheDirectory(context);
            client.setCache(new Cache(cacheDir, CacheDirectory.getCacheSize(cacheDir)));
            // Spaces in the URL become %20 before loading; the image is decoded at 256 by 256 and
            // the scrim drawable shows until it arrives.
            RequestCreator xx = Picasso.with(context).load(currentItem.getUrl().replace(" ", "%20"));

            xx.resize(256, 256);
            xx.placeholder(R.drawable.scrim_overlay_iv);
            xx.into(holder1.imageView);

        } else {

            WideViewHolder holder2 = (WideViewHolder) holder;
            holder2.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // A wide cell is twice itemWidth plus 30 wide and itemWidth + 300 - itemWidth / 5
            // tall; with itemWidth 526 that is 1082 by 721.
            RelativeLayout.LayoutParams widelayoutParams3 = new RelativeLayout.LayoutParams(
                    (itemWidth * 2) + 30, itemWidth + 300 - itemWidth / 5);
            holder2.imageView.setLayoutParams(widelayoutParams3);

            OkHttpClient client = new OkHttpClient();
            File cacheDir = CacheDirectory.getCacheDirectory(context);
            client.setCache(new Cache(cacheDir, CacheDirectory.getCacheSize(cacheDir)));
            RequestCreator x = Picasso.with(context).load(currentItem.getUrl().replace(" ", "%20"));

            x.resize(512, 512);
            x.placeholder(R.drawable.scrim_overlay_iv);
            x.into(holder2.imageView);

        }
    }

    public boolean isWideItemPosition(int position) {
        // Counts from one, so positions 4, 9, 14 and so on are wide, while position 0 gives 1 % 5
        // = 1 and is normal. ImageListActivity's span lookup calls this too, which keeps grid
        // spans and view types in step.
        return ((position + 1) % 5 == 0);
    }

    /**
     * The two holder classes have the same contents; being separate classes lets the instanceof
     * check in onBindViewHolder choose the sizing.
     */
    private class NormalViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        private NormalViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.collection_coll_img);
        }
    }

    private static class WideViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        private WideViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.collection_coll_img);
        }
    }
}

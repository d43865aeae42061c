/*
 * Supplies drawable resource ids as square image cells to an AdapterView such as a list or grid,
 * reusing cells through the view-holder pattern. getView inflates and sizes a cell only when no
 * recycled view is offered, and it stores the holder in the view's tag. It loads the drawable with
 * Glide on every call. getItem returns the resource id and getItemId returns the position.
 * setResources swaps the array and returns the adapter without notifying observers.
 */
package com.BelreFen.VideoMaker.WithMusic.edit.resources;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import com.BelreFen.VideoMaker.WithMusic.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ResourceListAdapter extends BaseAdapter {

    private Context context;
    private int[] resources;
    private LayoutInflater inflater;
    private int itemSize = 0;

    public ResourceListAdapter(Context context, int[] resources, int itemSize) {
        this.context = context;
        this.resources = resources;
        this.itemSize = itemSize;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ResourceListAdapter setResources(int[]resources) {
        this.resources = resources;

        return this;
    }

    @Override
    public int getCount() {
        return resources.length;
    }

    @Override
    public Object getItem(int i) {
        return resources[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        int resourceId = resources[i];
        ResourceListHolder holder;

        // A new cell is inflated and sized only here. Recycled cells already carry the itemSize
        // square from when they were first created.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.resource_item, null);
            holder = new ResourceListHolder(convertView);
            holder.container.getLayoutParams().height = itemSize;
            holder.container.getLayoutParams().width = itemSize;


            convertView.setTag(holder);
        } else {
            // The tag set at creation holds the holder, which spares new view lookups.
            holder = (ResourceListHolder)convertView.getTag();
        }

        // The image is loaded on every call because a recycled cell may have shown a different
        // resource.
        Glide
                .with(context)
                .load(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.resourceImage);

        return convertView;
    }

    class ResourceListHolder {

        private LinearLayout container;
        private ImageView resourceImage;

        public ResourceListHolder(View itemView) {
            container = (LinearLayout)itemView.findViewById(R.id.llForm);
            resourceImage = (ImageView)itemView.findViewById(R.id.view_resource);
        }
    }
}

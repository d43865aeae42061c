/*
 * Lists theme choices as square tiles. Position 0 is a none option, and every other position
 * previews a drawable, with the first picked image drawn as its thumbnail when that file exists.
 * Tapping position 0 clears the border on the activity. Tapping a theme asks the activity to start
 * encoding with an AdsTaskListener. Depending on which callback the activity invokes, that
 * listener either copies the theme's asset to a fixed hidden file in the effects or frames folder,
 * or sets that same file as the border image.
 */
package com.BelreFen.VideoMaker.WithMusic.filter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.task.AdsTaskListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.BelreFen.VideoMaker.WithMusic.AppConstants;
import com.BelreFen.VideoMaker.WithMusic.R;
import com.BelreFen.VideoMaker.WithMusic.VideoMakerActivity;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.FileUtils;

import java.io.File;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private VideoMakerActivity activity;
    private List<Integer> resourceIds;
    private int itemSize = 0;
    private boolean useEffectsDir = true;

    public FilterAdapter(VideoMakerActivity activity, List<Integer> resourceIds, int itemSize, boolean useEffectsDir) {
        this.activity = activity;
        this.resourceIds = resourceIds;
        this.itemSize = itemSize;
        this.useEffectsDir = useEffectsDir;
    }

    @Override
    public int getItemCount() {
        return this.resourceIds.size();
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        int resourceId = resourceIds.get(position);
        holder.mainLayout.getLayoutParams().height = itemSize;
        holder.mainLayout.getLayoutParams().width = itemSize;
        RequestManager requestManager = Glide.with(this.activity);
        RequestBuilder<Drawable> requestBuilder;
        // Position 0 clears any thumbnail left from a recycled holder and shows the none icon
        // instead of its resource.
        if (position == 0) {
            requestManager.clear(holder.thumbImage);
            requestBuilder = Glide.with(this.activity).load(R.drawable.icon_none).diskCacheStrategy(DiskCacheStrategy.NONE);
            requestBuilder.into(holder.filterImage);
        } else {
            // The ic_load placeholder shows until Glide finishes loading the theme drawable.
            requestManager.load(resourceId).placeholder(R.drawable.ic_load).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.filterImage);
            // The thumbnail is drawn only when the ".0.jpg" file exists in the images folder.
            String firstImagePath = FileUtils.getImagesDir() + "/.0.jpg";
            if (new File(firstImagePath).exists()) {
                requestBuilder = Glide.with(this.activity).load(firstImagePath).placeholder(R.drawable.ic_load).diskCacheStrategy(DiskCacheStrategy.NONE);
                requestBuilder.into(holder.thumbImage);
            }
        }
        // Every theme item targets this same file, so choosing a theme overwrites the previous
        // one. useEffectsDir picks the effects folder over the frames folder.
        String filePath = (this.useEffectsDir ? FileUtils.getEffectsDir() : FileUtils.getFramesDir()) + "/." + AppConstants.IMAGE_FILE_NAME;
        // A final copy lets the anonymous click listener capture the path.
        final String filePathFinal = filePath;
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position is the one captured at bind time, so the none check uses the item
                // this holder was last bound to.
                if (position == 0) {
                    FilterAdapter.this.activity.setBorderImage(null);
                    return;
                }
                // getResourceEntryName drops the package and type, so a drawable named theme_a
                // yields the asset path theme/theme_a.png.
                final String name = "theme/" + FilterAdapter.this.activity.getResources().getResourceEntryName(resourceId) + ".png";
                FilterAdapter.this.activity.startEncoding(new AdsTaskListener() {
                    @Override
                    public void onCancelled() {
                        // Points the activity's border at the shared theme file.
                        FilterAdapter.this.activity.setBorderImage(filePathFinal);
                    }

                    @Override
                    public void onCancelledWithResult(boolean result) {
                        // Writes the chosen theme's asset over the shared file.
                        FileUtils.copyAssetToFile(FilterAdapter.this.activity, name, filePathFinal);
                    }
                });
            }
        });
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new FilterViewHolder(view);
    }

    /**
     * Holds the tile container, which receives the size and the click listener, plus the thumbnail
     * and theme image views.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mainLayout;
        private ImageView thumbImage;
        private ImageView filterImage;

        public FilterViewHolder(View view) {

            super(view);

            mainLayout = (RelativeLayout) view.findViewById(R.id.llMainFilter);
            thumbImage = (ImageView) view.findViewById(R.id.imgThumbImage);
            filterImage = (ImageView) view.findViewById(R.id.imgThumbFilter);
        }
    }
}

package com.BelreFen.VideoMaker.WithMusic.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.task.AdsTaskListener;

import c.b.a.c_2;
import c.b.a.i;
import c.b.a.j;

import com.BelreFen.VideoMaker.WithMusic.AppConstants;
import com.BelreFen.VideoMaker.WithMusic.R;
import com.BelreFen.VideoMaker.WithMusic.VideoMakerActivity;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.FileUtils;

import java.io.File;
import java.util.List;

/**
 * Square filter tiles. Position 0 is the "none" entry, which clears the border instead of applying
 * a theme.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private VideoMakerActivity activity;
    private List<Integer> resourceIds;
    private int itemSize = 0;
    private boolean useInternalDir = true;

    public FilterAdapter(VideoMakerActivity activity, List<Integer> resourceIds, int itemSize, boolean useInternalDir) {
        this.activity = activity;
        this.resourceIds = resourceIds;
        this.itemSize = itemSize;
        this.useInternalDir = useInternalDir;
    }

    @Override
    public int getItemCount() {
        return this.resourceIds.size();
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        int resourceId = resourceIds.get(position);
        // Sets the tile to itemSize by itemSize on every bind.
        holder.mainLayout.getLayoutParams().height = itemSize;
        holder.mainLayout.getLayoutParams().width = itemSize;
        j requestManager = c_2.a(this.activity);
        i requestBuilder;
        if (position == 0) {
            requestManager.a(holder.thumbImage);
            requestBuilder = (i) c_2.a(this.activity).a(Integer.valueOf(R.drawable.icon_none)).a(com.bumptech.glide.load.n.j.b);
            requestBuilder.a(holder.filterImage);
        } else {
            (( i) ((i) requestManager.a(Integer.valueOf(resourceId)).b(R.drawable.ic_load)).a(com.bumptech.glide.load.n.j.b)).a(holder.filterImage);
            // The thumbnail is drawn only when the ".0.jpg" file exists in dir B.
            String pathDirB = FileUtils.getDirB() + "/.0.jpg";
            if (new File(pathDirB).exists()) {
                requestBuilder = (i) ((i) c_2.a(this.activity).a(pathDirB).b(R.drawable.ic_load)).a(com.bumptech.glide.load.n.j.b);
                requestBuilder.a(holder.thumbImage);
            }
        }
        // Every theme item targets this same file, so choosing a theme overwrites the previous
        // one. useInternalDir picks dir F over dir D.
        String filePath = (this.useInternalDir ? FileUtils.getDirF() : FileUtils.getDirD()) + "/." + AppConstants.IMAGE_FILE_NAME;
        final String filePathFinal = filePath;
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Uses the position captured at bind time.
                if (position == 0) {
                    FilterAdapter.this.activity.setBorderImage(null);
                    return;
                }
                // The asset name comes from the drawable's entry name. For example, a drawable
                // named "frame_1" maps to "theme/frame_1.png".
                final String name = "theme/" + FilterAdapter.this.activity.getResources().getResourceEntryName(resourceId) + ".png";
                FilterAdapter.this.activity.runWithAdListener(new AdsTaskListener() {
                    @Override
                    public void onCancelled() {
                        // setBorderImage reads the file that copyAssetToFile writes in
                        // onCancelledWithResult.
                        FilterAdapter.this.activity.setBorderImage(filePathFinal);
                    }

                    @Override
                    public void onCancelledWithResult(boolean z) {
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

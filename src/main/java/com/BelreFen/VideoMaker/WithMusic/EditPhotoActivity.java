/*
 * Photo editor screen that loads one image from the launching intent and lets the user fit, rotate
 * or flip it over a background, then add stickers and text before saving. The background view
 * shows a blurred copy of the photo, a tiled pattern or a colour filter. The bottom tool tabs map
 * by position onto ToolType, and the fit tabs onto ImageTransform, to pick which panel or
 * transform applies. Setup has a fixed order: onCreate computes availableHeight, and initViews
 * then loads the colour array and builds every panel before the image is decoded. Saving renders
 * the whole preview layout into one bitmap and writes it over the source file.
 */
package com.BelreFen.VideoMaker.WithMusic;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoMaker.WithMusic.base.BaseActivity;
import app.AdsConstants;
import app.task.AdsTaskListener;
import com.BelreFen.VideoMaker.WithMusic.edit.CropperView;
import com.BelreFen.VideoMaker.WithMusic.edit.resources.RecyclerResourceAdapter;
import com.BelreFen.VideoMaker.WithMusic.edit.resources.ResourceListAdapter;
import com.BelreFen.VideoMaker.WithMusic.edit.color.ColorChangeListener;
import com.BelreFen.VideoMaker.WithMusic.edit.color.LineColorPicker;
import com.BelreFen.VideoMaker.WithMusic.edit.crop.CropImageView;
import com.BelreFen.VideoMaker.WithMusic.edit.model.ResourceGroup;
import com.BelreFen.VideoMaker.WithMusic.edit.sticker.StickerHolder;
import com.BelreFen.VideoMaker.WithMusic.edit.sticker.StickerView;
import com.BelreFen.VideoMaker.WithMusic.pickimage.model.ImageItem;
import com.BelreFen.VideoMaker.WithMusic.gallerynew.ui.ToolbarView;
import com.BelreFen.VideoMaker.WithMusic.video.ItemClickSupport;
import com.BelreFen.VideoMaker.WithMusic.utils.BitmapUtils;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.DrawableLists;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.FileUtils;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.moviemaker.libs.blur.BlurUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditPhotoActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
        ToolbarView.BackListener,  ToolbarView.ToolbarBackListener
{
    /**
     * Log tag used by the colour picker; the copy helpers log under a literal tag instead.
     */
    private String tag = EditPhotoActivity.class.getSimpleName();

    private ImageView blurView;
    private TextView blurLabel;
    private LinearLayout blurLayout;
    private CropperView cropView;

    private RelativeLayout playerLayout;
    private AppBarLayout toolsAppBar;

    private RelativeLayout textLayout;
    private AppBarLayout patternAppBar, patternItemAppBar;
    private LinearLayout colorLayout;
    private RelativeLayout stickerContainer;
    private AppBarLayout stickerAppBar;
    private LinearLayout stickerLayout;
    /**
     * Text preset row currently highlighted, or null before the first preset is tapped.
     */
    private View selectedTextItem;
    /**
     * Last typeface picked in the text panel; the rendered text takes its font from the EditText
     * itself, not from this field.
     */
    private Typeface currentTypeface;

    /**
     * Colour palette from resources, read at the start of initViews because both colour pickers
     * index into it ([0] for text, [1] for background).
     */
    private int[] colors;
    /**
     * Sticker currently in edit mode; it is switched out of edit mode before saving and on panel
     * changes, so edit handles do not show.
     */
    private StickerView activeSticker;
    /**
     * Radius used for the first blur when the image loads; later set from the blur slider when a
     * drag ends.
     */
    private int blurRadius = 50;

    /**
     * Photo shown in the crop view; rotate and flip replace it with the transformed bitmap.
     */
    private Bitmap sourceBitmap;
    /**
     * Copy of the photo taken at load time that feeds every blur and preview, so rotations and
     * flips of sourceBitmap never change the background.
     */
    private Bitmap blurSourceBitmap;

    private ImageItem mediaItem;

    /**
     * Vertical space left for the tool rows after the banner, a second row and the square preview;
     * most panel heights are fractions of it.
     */
    private int availableHeight = 0;
    /**
     * When this is 1, an interstitial is loaded at start and shown before the screen closes after
     * saving; any other value skips both.
     */
    private int launchMode = AdsConstants.randomInt(1, 2);
    private ToolbarView toolbar;

    /**
     * Constant order must match buildToolItems, because a bottom tab's position is used directly
     * as an index into values(); the int argument is not stored.
     */
    public enum ToolType
    {
        BLUR(0), PATTERN(1), COLOR(2), STICKER(3), TEXT(4), TOOLS(5);
        ToolType(int value)
        {
        }
    }

    /**
     * Constant order must match buildFitItems, since applyFitMode turns a fit tab's position into
     * a constant through values().
     */
    public enum ImageTransform
    {
        FILL(0), INSIDE(1), LEFT(2), RIGHT(3), HORIZONTAL(4), VERTICAL(5);

        ImageTransform(int value)
        {
        }
    }

    /**
     * Label and icon pair for one tab; a blank instance is created only to call the two list
     * builders.
     */
    private class ToolItem
    {
        int iconRes = -1;
        String label = "";

        ToolItem()
        {
        }

        ToolItem(String label, int iconRes)
        {
            this.label = label;
            this.iconRes = iconRes;
        }

        /**
         * Six main tool tabs, in the same order as the ToolType constants.
         */
        ArrayList<ToolItem> buildToolItems()
        {
            ArrayList<ToolItem> toolItemList = new ArrayList<>();
            toolItemList.add(new ToolItem("BLUR", R.drawable.ic_blur_white));
            toolItemList.add(new ToolItem("PATTERN", R.drawable.ic_texture));
            toolItemList.add(new ToolItem("COLOR", R.drawable.ic_color_adjust));
            toolItemList.add(new ToolItem("STICKER", R.drawable.sticker_2));
            toolItemList.add(new ToolItem("TEXT", R.drawable.ic_text2));
            toolItemList.add(new ToolItem("TOOLS", R.drawable.ic_calligraphy));
            return toolItemList;
        }

        /**
         * Six fit tabs, in the same order as the ImageTransform constants; only the icons are used
         * for these tabs.
         */
        ArrayList<ToolItem> buildFitItems()
        {
            ArrayList<ToolItem> toolItemList = new ArrayList<>();
            toolItemList.add(new ToolItem("Fill", R.mipmap.ic_fullscreen_white));
            toolItemList.add(new ToolItem("Inside", R.mipmap.ic_fullscreen_exit_white));
            toolItemList.add(new ToolItem("Left", R.mipmap.ic_rotate_left_white));
            toolItemList.add(new ToolItem("Right", R.mipmap.ic_rotate_right_white));
            toolItemList.add(new ToolItem("Horizontal", R.mipmap.ic_flip_h_white));
            toolItemList.add(new ToolItem("Vertical", R.mipmap.ic_flip_v_white));
            return toolItemList;
        }

        public int getIconRes()
        {
            return iconRes;
        }

        public String getLabel()
        {
            return label;
        }
    }

    /**
     * Wraps a rendered bitmap, such as finished text, in a new full-size StickerView, makes it the
     * active sticker and wires its remove, select and replace callbacks.
     */
    private void addStickerBitmap(final Bitmap bitmap)
    {

        final StickerView stickerView = new StickerView(this, false);
        stickerView.setBitmap(bitmap);

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        stickerContainer.addView(stickerView, layoutParams);
        final StickerHolder stickerHolder = new StickerHolder(stickerView, bitmap);
        // Set before the listener is attached, so activeSticker is non-null by the time onSelect
        // dereferences it.
        setActiveSticker(stickerView);

        stickerView.setOperationListener(new StickerView.OperationListener()
        {
            @Override
            public void onRemove()
            {
                stickerContainer.removeView(stickerHolder.view);
            }

            @Override
            public void onSelect(StickerView stickerView)
            {
                // Moves edit mode from the previous active sticker to the tapped one, so only one
                // sticker shows handles at a time.
                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onReplace(StickerView stickerView)
            {
                // Swaps the holder's view for the supplied one in the same container slot, reusing
                // the full-size layout params.
                stickerContainer.removeView(stickerHolder.view);
                stickerContainer.addView(stickerView, layoutParams);
            }
        });
    }

    /**
     * The single place that moves edit mode to a new sticker, turning it off on the previous one
     * first when there is one.
     */
    private void setActiveSticker(StickerView stickerView)
    {
        if (activeSticker != null)
        {
            activeSticker.setInEdit(false);
        }

        activeSticker = stickerView;
        activeSticker.setInEdit(true);
    }

    /**
     * Turns edit mode off on the active sticker so its handles do not stay over the photo while
     * the fit changes, then runs the transform chosen by tab position.
     */
    private void applyFitMode(int position)
    {
        if (activeSticker != null)
        {
            activeSticker.setInEdit(false);
        }

        switch (ImageTransform.values()[position])
        {
            case FILL:
                fitFill();
                break;
            case INSIDE:
                fitInside();
                break;
            case LEFT:
                rotateLeft();
                break;
            case RIGHT:
                rotateRight();
                break;
            case HORIZONTAL:
                flipHorizontal();
                break;
            case VERTICAL:
                flipVertical();
                break;
        }
    }

    private void fitInside()
    {
        cropView.fitInside();
    }

    private void fitFill()
    {
        cropView.fill();
    }

    /**
     * Rotates by -90 degrees, keeps the new bitmap as the source and shows it; with no photo
     * loaded it does nothing.
     */
    private void rotateLeft()
    {
        if (sourceBitmap != null)
        {
            sourceBitmap = BitmapUtils.rotate(sourceBitmap, -90.0F);
            cropView.setImageBitmap(sourceBitmap);
        }
    }

    private void rotateRight()
    {
        if (sourceBitmap != null)
        {
            sourceBitmap = BitmapUtils.rotate(sourceBitmap, 90.0F);
            cropView.setImageBitmap(sourceBitmap);
        }
    }

    private void flipHorizontal()
    {
        if (sourceBitmap != null)
        {
            sourceBitmap = BitmapUtils.flipHorizontal(sourceBitmap);
            cropView.setImageBitmap(sourceBitmap);
        }
    }

    private void flipVertical()
    {
        if (sourceBitmap != null)
        {
            sourceBitmap = BitmapUtils.flipVertical(sourceBitmap);
            cropView.setImageBitmap(sourceBitmap);
        }
    }

    private void hideTextPanel()
    {
        textLayout.setVisibility(View.GONE);
    }

    private void initPatternTab()
    {
        patternAppBar = (AppBarLayout) findViewById(R.id.appBarPattern);
        patternItemAppBar = (AppBarLayout) findViewById(R.id.appBarPatternItem);
        // Pattern row height is half of availableHeight; with availableHeight 510 the row is 255
        // px tall.
        patternItemAppBar.getLayoutParams().height = availableHeight / 2;
        final List<ResourceGroup> resourceGroups = DrawableLists.iconGroups();
        RecyclerView recyclerView = (RecyclerView) patternItemAppBar.findViewById(R.id.recycler_pattern);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter starts on group 0's resources, which matches the first tab added below.
        final RecyclerResourceAdapter resourceAdapter = new RecyclerResourceAdapter(this,
                resourceGroups.get(0).getResourceIds(), availableHeight / 2);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(resourceAdapter);

        final TabLayout patternTab = (TabLayout) findViewById(R.id.tabsPattern);
        patternTab.setMinimumHeight(availableHeight / 2);
        patternTab.setTabMode(TabLayout.MODE_FIXED);

        TabLayout.Tab tab;
        for (int i = 0; i < resourceGroups.size(); ++i)
        {
            tab = patternTab.newTab();
            RelativeLayout tabLayout = new RelativeLayout(this);
            ImageView imageView = new ImageView(this);
            tabLayout.addView(imageView);
            tab.setCustomView(tabLayout);
            imageView.setImageResource(resourceGroups.get(i).getIconRes());
            // Tab icons are a third of availableHeight square, centred in their tab.
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(availableHeight / 3,
                    availableHeight / 3);
            iconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imageView.setLayoutParams(iconParams);
            patternTab.addTab(tab);
        }

        patternTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Switching tab swaps the adapter's id array in place and forces a full redraw, so
                // the grid always shows the selected group.
                resourceAdapter.setResources(resourceGroups.get(tab.getPosition()).getResourceIds());
                resourceAdapter.notifyDataSetChanged();
            }
        });

        ItemClickSupport.attach(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener()
        {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View view)
            {
                // Clears any colour filter from the colour panel so the pattern shows in its own
                // colours.
                blurView.setColorFilter(Color.TRANSPARENT);
                // Looks the group up from the selected tab at click time, because the adapter's
                // list changes with the tab.
                ResourceGroup resourceGroup = resourceGroups.get(patternTab.getSelectedTabPosition());
                // Copies the raw resource into the shared temp file, decodes it and tiles it into
                // the background view in place of the blur.
                String tempPath = copyRawToTemp(resourceGroup.getResourceIds()[position]);
                Bitmap bitmap = BitmapUtils.toPattern(loadBitmap(tempPath));
                blurView.setImageBitmap(bitmap);
            }
        });
    }

    private void initStickerTab()
    {
        this.stickerContainer = (RelativeLayout) findViewById(R.id.rlMainSticker);
        stickerLayout = (LinearLayout) findViewById(R.id.viewSticker);

        final List<ResourceGroup> resourceGroups = DrawableLists.stickerGroups();
        this.stickerAppBar = (AppBarLayout) findViewById(R.id.appBarSticker);

        final TabLayout stickerTab = (TabLayout) findViewById(R.id.tabsSticker);
        stickerTab.setMinimumHeight(availableHeight / 2);
        stickerTab.setTabMode(TabLayout.MODE_FIXED);
        TabLayout.Tab tab;
        for (int i = 0; i < resourceGroups.size(); i++)
        {
            tab = stickerTab.newTab();
            RelativeLayout tabLayout = new RelativeLayout(this);
            ImageView imageView = new ImageView(this);
            tabLayout.addView(imageView);
            tab.setCustomView(tabLayout);
            imageView.setImageResource(resourceGroups.get(i).getIconRes());
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(availableHeight / 3,
                    availableHeight / 3);
            iconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imageView.setLayoutParams(iconParams);
            stickerTab.addTab(tab);
        }
        final GridView gridView = (GridView) this.findViewById(R.id.gridSticker);
        // Width for six columns with seven one-dp gaps; with screenWidth 1080 and dpToPx(1)
        // returning 3 this is (1080 - 21) / 6 = 176 px.
        int width = (AdsConstants.screenWidth - (6 + 1) * dpToPx(1)) / 6;
        gridView.setNumColumns(6);
        gridView.setColumnWidth(width);

        final ResourceListAdapter adapter = new ResourceListAdapter(this,
                resourceGroups.get(0).getResourceIds(), width);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                ResourceGroup resourceGroup = resourceGroups.get(stickerTab.getSelectedTabPosition());
                // Adds the picked sticker from the selected tab's folder, then closes the sticker
                // panel so the new sticker can be placed.
                addStickerFromAsset(resourceGroup.folder, position);
                hideStickerViews();
            }
        });

        stickerTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                adapter.setResources(resourceGroups.get(tab.getPosition()).getResourceIds());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds a sticker from an asset named folder followed by the 1-based position (position 0
     * reads folder + "1"), scales it to the screen width and wires the same callbacks as
     * addStickerBitmap.
     */
    public void addStickerFromAsset(String folder, int position)
    {
        StickerView stickerView = new StickerView(this);
        // Goes through the shared temp file, so each call overwrites the file from the previous
        // one before it is decoded here.
        String tempPath = copyAssetToTemp(folder + (position + 1));
        Bitmap bitmap = loadBitmap(tempPath);
        bitmap = BitmapUtils.resize(bitmap, AdsConstants.screenWidth);
        stickerView.setBitmap(bitmap);

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        stickerContainer.addView(stickerView, layoutParams);
        final StickerHolder stickerHolder = new StickerHolder(stickerView, bitmap);
        setActiveSticker(stickerView);

        stickerView.setOperationListener(new StickerView.OperationListener()
        {
            @Override
            public void onRemove()
            {
                stickerContainer.removeView(stickerHolder.view);
            }

            @Override
            public void onSelect(StickerView stickerView)
            {
                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onReplace(StickerView stickerView)
            {
                stickerContainer.removeView(stickerHolder.view);
                stickerContainer.addView(stickerView, layoutParams);
            }
        });
    }

    private void initTextTab()
    {
        textLayout = (RelativeLayout) findViewById(R.id.viewText);
        // Text panel height is two thirds of the screen width, for example 720 px on a 1080 px
        // wide screen.
        textLayout.getLayoutParams().height = AdsConstants.screenWidth * 2 / 3;
        final EditText edtMain = (EditText) findViewById(R.id.edtMain);
        currentTypeface = Typeface.createFromAsset(getAssets(), "font/UNI.TTF");

        LinearLayout quoteContainer = (LinearLayout) findViewById(R.id.llListText);
        // One preset row per entry of getDateTexts; the loop calls it again on each pass, but only
        // the length and the shown label are used here.
        for (int i = 0; i < getDateTexts().length; i++)
        {
            final int index = i;
            final View itemView = View.inflate(this, R.layout.item_text, null);
            ImageView imgBg = (ImageView) itemView.findViewById(R.id.imgBg);
            imgBg.getLayoutParams().height = availableHeight / 3;
            TextView txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);
            txtNumber.getLayoutParams().height = availableHeight / 3;
            txtNumber.setText(getDateTexts()[i]);
            txtNumber.setTypeface(currentTypeface);
            itemView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // On the first tap the old and new selection are the same view, so it is
                    // darkened and then highlighted, and ends up highlighted; tapping the selected
                    // row again changes nothing.
                    if (selectedTextItem == null)
                    {
                        selectedTextItem = itemView;
                    }
                    else if (selectedTextItem == itemView)
                    {
                        return;
                    }
                    selectedTextItem.findViewById(R.id.imgBg)
                            .setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorPrimaryDark));
                    selectedTextItem = itemView;
                    selectedTextItem.findViewById(R.id.imgBg)
                            .setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorPrimary));
                    // Calls getDateTexts again at tap time, so a date or time preset fills in the
                    // current time rather than the time the label was built.
                    edtMain.setText(getDateTexts()[index]);
                }
            });
            quoteContainer.addView(itemView);
        }

        final LinearLayout fontLayout = (LinearLayout) findViewById(R.id.llListFont);
        fontLayout.getLayoutParams().height = availableHeight / 3;
        String[] listFont = getResources().getStringArray(R.array.fonts_items);
        for (int i = 0; i < listFont.length; i++)
        {
            final View itemView = View.inflate(this, R.layout.row_typeface, null);
            // Each font file is loaded from the assets font folder under the name listed in the
            // string array.
            final Typeface typeface = Typeface.createFromAsset(getAssets(), "font/" + listFont[i]);
            TextView txtText = (TextView) itemView.findViewById(R.id.txt_name);
            txtText.setTypeface(typeface);
            txtText.getLayoutParams().height = availableHeight / 3;
            txtText.getLayoutParams().width = availableHeight / 3;
            txtText.setText(getResources().getString(R.string.strFont));

            txtText.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    edtMain.setTypeface(typeface);
                    currentTypeface = typeface;
                }
            });
            fontLayout.addView(itemView);
        }

        final LineColorPicker textColorPicker = (LineColorPicker) findViewById(R.id.lineColorPickText);
        textColorPicker.getLayoutParams().height = availableHeight / 3;
        textColorPicker.setColors(colors);
        textColorPicker.setSelectedColor(colors[0]);
        textColorPicker.setOnColorChangedListener(new ColorChangeListener()
        {
            @Override
            public void onColorChanged(int color)
            {
                edtMain.setTextColor(color);
                edtMain.setHintTextColor(color);
            }
        });

        SeekBar textSizeSlider = (SeekBar) findViewById(R.id.sliderAlphaText);
        textSizeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Slider progress is used as a pixel size, not scaled pixels.
                edtMain.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        // Set after the listener is attached, so the slider starts at the EditText's current pixel
        // size and the callback reapplies that same size.
        textSizeSlider.setProgress((int) edtMain.getTextSize());

        findViewById(R.id.imgSetCancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideTextPanel();
            }
        });

        findViewById(R.id.imgSetFinish).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Empty text makes no sticker and leaves the panel open.
                if (edtMain.getText().toString().length() == 0)
                {
                    return;
                }
                // Hides the background, cursor, selection and error so only the styled glyphs are
                // drawn into the bitmap.
                edtMain.setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorTranparent));
                edtMain.setCursorVisible(false);
                edtMain.setSelectAllOnFocus(false);
                edtMain.setError(null);
                edtMain.setSelected(false);
                edtMain.clearComposingText();
                // Needs the EditText to be laid out with a nonzero width and height, because
                // createBitmap rejects zero sizes; the captured bitmap becomes a new sticker.
                Bitmap b = Bitmap.createBitmap(edtMain.getWidth(), edtMain.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                edtMain.layout(0, 0, edtMain.getWidth(), edtMain.getHeight());
                edtMain.draw(c);
                addStickerBitmap(b);
                // The cursor is turned back on only after the capture, so the next edit shows it
                // while the rendered sticker does not.
                edtMain.setCursorVisible(true);
                hideTextPanel();
            }
        });
        findViewById(R.id.imgSetFont).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fontLayout.setVisibility(View.VISIBLE);
                // The font row is brought forward by its scroll container, not by the inner
                // LinearLayout.
                findViewById(R.id.hzFont).bringToFront();
            }
        });
        findViewById(R.id.imgSetColor).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                textColorPicker.setVisibility(View.VISIBLE);
                textColorPicker.bringToFront();
            }
        });
    }

    /**
     * Fourteen preset strings: four fixed captions, then ten time and date formats all built from
     * a single timestamp, so they agree with one another; the text panel indexes this array by row
     * position.
     */
    private String[] getDateTexts()
    {
        String[] arrays = new String[14];
        long time = System.currentTimeMillis();
        arrays[0] = "#SampleStudio";
        arrays[1] = "#Quickeditor";
        arrays[2] = "Merry Christmas";
        arrays[3] = "Happy New Year";
        arrays[4] = DateFormat.format("HH:mm", new Date(time)).toString();
        arrays[5] = DateFormat.format("HH:mm a", new Date(time)).toString();
        arrays[6] = DateFormat.format("HH:mm:ss", new Date(time)).toString();
        arrays[7] = DateFormat.format("dd/MM/yyyy", new Date(time)).toString();
        arrays[8] = DateFormat.format("MM/dd/yyyy", new Date(time)).toString();
        arrays[9] = DateFormat.format("MMM dd, yyyy", new Date(time)).toString();
        arrays[10] = DateFormat.format("MMMM dd, yyyy", new Date(time)).toString();
        arrays[11] = DateFormat.format("dd MMMM yyyy", new Date(time)).toString();
        arrays[12] = DateFormat.format("EEE", new Date(time)).toString();
        arrays[13] = DateFormat.format("EEEE", new Date(time)).toString();
        return arrays;
    }

    private void initMainToolTabs()
    {
        TabLayout tabsLayoutBottom = (TabLayout) findViewById(R.id.tabsToolsMenu);
        tabsLayoutBottom.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary),
                ContextCompat.getColor(this, R.color.textColorPrimary));
        // number of items equals to types
        ToolItem toolItem = new ToolItem();
        List<ToolItem> toolItems = toolItem.buildToolItems();
        for (int i = 0; i < toolItems.size(); ++i)
        {
            TabLayout.Tab tab = tabsLayoutBottom.newTab();
            tab.setText(toolItems.get(i).getLabel());
            tab.setIcon(toolItems.get(i).getIconRes());
            tabsLayoutBottom.addTab(tab);
        }
        // Tab 0 is selected before the listener is added, so no showToolPanel call happens during
        // setup.
        tabsLayoutBottom.getTabAt(0).select();

        tabsLayoutBottom.getLayoutParams().height = availableHeight / 2;
        tabsLayoutBottom.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                // Sticker and text panels are closed by their own actions (picking a sticker,
                // cancel or finish), so tapping those tabs again reopens them.
                ToolType type = ToolType.values()[tab.getPosition()];
                if (type == ToolType.STICKER)
                {
                    showStickerPanel();
                }
                if (type == ToolType.TEXT)
                {
                    showTextPanel();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                showToolPanel(tab.getPosition());
            }
        });

        // Every panel must exist before a tab change reaches showToolPanel; initTextTab and
        // initColorPicker also need colors already loaded.
        initFitTabs();
        initPatternTab();
        initColorPicker();
        initStickerTab();
        initTextTab();
    }

    private void initFitTabs()
    {
        TabLayout tabsTools = (TabLayout) findViewById(R.id.tabsTools);
        tabsTools.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary),
                ContextCompat.getColor(this, R.color.textColorPrimary));
        // number of items equals to types
        ToolItem toolitem = new ToolItem();
        List<ToolItem> toolItems = toolitem.buildFitItems();
        for (int i = 0; i < toolItems.size(); ++i)
        {
            TabLayout.Tab tab = tabsTools.newTab();
            tab.setIcon(toolItems.get(i).getIconRes());
            tabsTools.addTab(tab);
        }
        tabsTools.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                // Reselection applies the transform again, so tapping Left twice rotates 180
                // degrees and a second flip undoes the first.
                applyFitMode(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                applyFitMode(tab.getPosition());
            }
        });
    }

    private void initViews()
    {
        colors = getResources().getIntArray(R.array.color_items);
        playerLayout = (RelativeLayout) findViewById(R.id.rlPlayerVideo);
        // The preview area is made square, as tall as the screen is wide, and it is the area that
        // gets saved.
        playerLayout.getLayoutParams().height = AdsConstants.screenWidth;

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.viewMenuBot);
        relativeLayout.getLayoutParams().height = availableHeight / 2;

        toolsAppBar = (AppBarLayout) findViewById(R.id.appBarTools);

        blurLayout = (LinearLayout) findViewById(R.id.llBlur);
        SeekBar seekbarBlur = (SeekBar) findViewById(R.id.seekbarBlur);
        seekbarBlur.setOnSeekBarChangeListener(this);

        blurLabel = (TextView) findViewById(R.id.tvBlur);
        blurView = (ImageView) findViewById(R.id.image_blur);
        cropView = (CropperView) findViewById(R.id.image_crop);
        // A gesture on the photo hides the crop grid while it lasts; when it ends the grid returns
        // and the active sticker leaves edit mode.
        cropView.fitInside();
        cropView.getmImageView().setGestureCallback(new CropImageView.GestureCallback()
        {
            @Override
            public void onGestureStart()
            {
                cropView.getmGridView().setShowGrid(false);
            }

            @Override
            public void onGestureEnd()
            {
                if (activeSticker != null)
                {
                    activeSticker.setInEdit(false);
                }
                cropView.getmGridView().setShowGrid(true);
            }
        });
        loadBannerAd(R.id.admobBanner, AppConstants.BANNER_AD_UNIT_ID, AdSize.SMART_BANNER);
        initMainToolTabs();

        if (launchMode == 1)
        {
            loadInterstitialAd();
        }

        // With no item in the intent nothing is decoded, and the crop and blur views stay empty.
        mediaItem = getIntent().getParcelableExtra(AppConstants.PATH_NEW_KEY);

        if (mediaItem != null)
        {
            showProgressDialog(getString(R.string.strTitleTextDialog));
            startEncoding(new AdsTaskListener()
            {
                @Override
                public void onCancelledWithResult(boolean status)
                {
                    // Decodes the photo and takes the separate blur copy; views are not touched in
                    // this callback.
                    sourceBitmap = BitmapFactory.decodeFile(mediaItem.getPath());
                    if (sourceBitmap != null)
                    {
                        blurSourceBitmap = BitmapUtils.copy(sourceBitmap);
                    }
                }

                @Override
                public void onCancelled()
                {
                    // A photo that cannot be decoded closes the screen; otherwise the crop view
                    // gets the photo and the background gets a scaled blur at the starting radius
                    // of 50.
                    hideProgressDialog();
                    if (sourceBitmap != null)
                    {
                        cropView.setImageBitmap(sourceBitmap);
                        blurView.setImageBitmap(
                                BlurUtils.blur(BitmapUtils.scale(getBlurSource(), 10), blurRadius, true));
                    }
                    else
                    {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs before the AdsConstants screen sizes are read below.
        AdsConstants.init(this);
        // Setup runs in this order: window flags and layout, toolbar, availableHeight, then
        // initViews, which reads availableHeight for panel sizes.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_photo);

        toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setToolbarBackListener(this);
        toolbar.setBackListener(this);
        toolbar.setTitle(getString(R.string.edit_activity_name));
        toolbar.setRightText(getString(R.string.strSave));

        // calculate height of admob view
        int bannerHeight = dpToPx(50);
        int secondRowHeight = dpToPx(60);
        // For example, with a 1920 by 1080 screen and dpToPx returning 150 and 180,
        // availableHeight is 1920 - (150 + 180 + 1080) = 510.
        availableHeight = AdsConstants.screenHeight - (bannerHeight + secondRowHeight + AdsConstants.screenWidth);

        initViews();

    }

    private void hidePatternViews()
    {
        patternAppBar.setVisibility(View.GONE);
        patternItemAppBar.setVisibility(View.GONE);
    }

    private void hideStickerViews()
    {
        stickerAppBar.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the pattern, sticker and text panels, then shows the panel chosen by tab position; the
     * blur, colour and tools panels are not hidden here and instead the chosen one is brought to
     * the front.
     */
    private void showToolPanel(int type)
    {
        if (activeSticker != null)
        {
            activeSticker.setInEdit(false);
        }
        hidePatternViews();
        hideStickerViews();
        textLayout.setVisibility(View.GONE);
        ToolType toolType = ToolType.values()[type];
        switch (toolType)
        {
            case BLUR:
                showBlurPanel();
                break;
            case PATTERN:
                showPatternPanel();
                break;
            case COLOR:
                showColorPanel();
                break;
            case STICKER:
                showStickerPanel();
                break;
            case TEXT:
                showTextPanel();
                break;
            case TOOLS:
                showToolsPanel();
                break;
        }
    }

    private void showBlurPanel()
    {
        blurLayout.setVisibility(View.VISIBLE);
        blurLayout.bringToFront();
    }

    private void showToolsPanel()
    {
        toolsAppBar.setVisibility(View.VISIBLE);
        toolsAppBar.bringToFront();
    }

    private void showTextPanel()
    {
        textLayout.setVisibility(View.VISIBLE);
        textLayout.bringToFront();
    }

    private void showStickerPanel()
    {
        stickerAppBar.setVisibility(View.VISIBLE);
        stickerLayout.setVisibility(View.VISIBLE);
        stickerAppBar.bringToFront();
    }

    private void showPatternPanel()
    {
        patternAppBar.setVisibility(View.VISIBLE);
        patternItemAppBar.setVisibility(View.VISIBLE);
        patternAppBar.bringToFront();
    }

    private void showColorPanel()
    {
        colorLayout.setVisibility(View.VISIBLE);
        colorLayout.bringToFront();
    }

    private void initColorPicker()
    {
        this.colorLayout = (LinearLayout) findViewById(R.id.viewColorPick);
        LineColorPicker colorPicker = (LineColorPicker) findViewById(R.id.lineColorPick);
        colorPicker.setColors(colors);
        // The background picker starts on the second palette colour; picking applies that colour
        // as a filter over the background image.
        colorPicker.setSelectedColor(colors[1]);
        colorPicker.setOnColorChangedListener(new ColorChangeListener()
        {
            @Override
            public void onColorChanged(int color)
            {

                Log.d(tag, "Selected color " + Integer.toHexString(color));
                blurView.setColorFilter(color);
            }
        });
    }

    /**
     * Decodes with ARGB_8888 so stickers and patterns keep their alpha; BitmapFactory returns null
     * when the file cannot be decoded.
     */
    private Bitmap loadBitmap(String path)
    {
        File imgFile = new File(path);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(imgFile.getAbsolutePath(), o);
    }

    /**
     * Copies an asset from the ecoticon folder into temp.png in the app's data directory and
     * returns that path; if opening the asset fails, the initial empty path is returned and the
     * error is logged.
     */
    private String copyAssetToTemp(String resSrc)
    {
        String outPath = "";
        try
        {
            InputStream in = getAssets().open("ecoticon/" + resSrc);
            outPath = "/data/data/" + getPackageName() + "/temp.png";
            OutputStream out = new FileOutputStream(outPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        }
        catch (Exception e)
        {
            Log.e("tag", e.getMessage());
        }
        return outPath;
    }

    /**
     * Same copy as copyAssetToTemp but from a raw resource id, writing to the same temp.png path,
     * so the two overwrite each other.
     */
    private String copyRawToTemp(int id)
    {
        Resources resources = getResources();
        String outPath = "";
        try
        {
            InputStream in = resources.openRawResource(id);
            outPath = "/data/data/" + getPackageName() + "/temp.png";
            OutputStream out = new FileOutputStream(outPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        }
        catch (Exception e)
        {
            Log.e("tag", e.getMessage());
        }
        return outPath;
    }

    @Override
    public void onDone()
    {
        // The toolbar's listener callback starts the save.
        saveImage();
    }

    @Override
    public void onToolbarBack()
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        // Leaving without saving reports RESULT_CANCELED with an empty intent; finishWithResult
        // reports RESULT_OK the same way.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void finishWithResult()
    {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Only the label follows the drag; the blur itself is recomputed once, in
        // onStopTrackingTouch.
        blurLabel.setText("Blur: " + progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Progress becomes the new radius; 0 shows the scaled photo without blur, and anything
        // else reblurs, both only once a photo has been loaded.
        blurRadius = seekBar.getProgress();
        if (blurSourceBitmap != null)
        {
            // Clears any colour filter so the blur is not tinted by an earlier colour pick.
            blurView.setColorFilter(Color.TRANSPARENT);
            if (blurRadius <= 0)
            {
                showBlurPreview();
            }
            else
            {
                applyBlur(blurRadius);
            }
        }

    }

    /**
     * Shows the blur source scaled by 2 with no blur, used when the slider reaches 0.
     */
    public void showBlurPreview()
    {
        final Bitmap preview = BitmapUtils.scale(getBlurSource(), 2);
        if (preview != null)
        {
            blurView.setImageBitmap(preview);
        }
    }

    /**
     * Blurs with the blurRadius field, and shows the result only for a non-zero radius.
     */
    public void applyBlur(final int radius)
    {
        Bitmap preview = BitmapUtils.scale(getBlurSource(), 2);
        if (preview != null)
        {
            preview = BlurUtils.blur(preview, blurRadius, true);
            if (preview != null && !preview.isRecycled() && radius != 0)
            {
                blurView.setImageBitmap(preview);
            }
        }
    }

    /**
     * Returns a mutable copy so scaling and blurring work on their own bitmap and blurSourceBitmap
     * stays as loaded; returns null before a photo is loaded.
     */
    protected Bitmap getBlurSource()
    {
        if (blurSourceBitmap == null)
        {
            return null;
        }
        return blurSourceBitmap.copy(blurSourceBitmap.getConfig(), true);
    }

    private void saveImage()
    {
        // Edit mode is turned off before capture so the sticker's handles are not drawn into the
        // saved image.
        showProgressDialog(getString(R.string.str_save_image));
        if (activeSticker != null)
        {
            activeSticker.setInEdit(false);
        }
        startEncoding(new AdsTaskListener()
        {
            @Override
            public void onCancelledWithResult(boolean status)
            {
                // Renders the square preview, with background, photo and stickers, into one
                // bitmap, then deletes the source file and writes the result to the same path.
                Bitmap b = Bitmap.createBitmap(playerLayout.getWidth(), playerLayout.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                playerLayout.draw(c);
                FileUtils.deleteRecursively(mediaItem.getPath());
                BitmapUtils.save(mediaItem.getPath(), b);
            }

            @Override
            public void onCancelled()
            {
                // With launchMode 1 the dialog stays up and the screen does not close until the
                // interstitial callback runs; otherwise the scan and exit happen at once.
                if (launchMode == 1)
                {
                    showInterstitialAd(new AdCallback()
                    {
                        @Override
                        public void onDone()
                        {
                            hideProgressDialog();
                            // The saved path is scanned before finishing, so the overwritten file
                            // is registered again with its new content.
                            scanMediaFile(mediaItem.getPath());
                            finishWithResult();
                        }
                    });
                }
                else
                {
                    hideProgressDialog();
                    scanMediaFile(mediaItem.getPath());
                    finishWithResult();
                }
            }
        });
    }
}

/*
 * Shows a section's gallery images grouped by category, with a full-screen swipeable pager for one
 * image that can then be shared. onResume queues an API task on the shared ManagerTask.
 * onTaskFinished stores the category-keyed result in map, and updateLists rebuilds one optional
 * heading and one square-thumbnail grid per key. Tapping a cell records selectedPosition and calls
 * initPager, which fills the pager from the same map entry and keeps imageShare on the visible
 * image. Back closes the pager before leaving the activity, and the share action downloads the
 * full-size photo and hands it to a chooser.
 */
package com.valreren.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valreren.app.PhotoViewAttacher;
import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.api.ApiGalleryImages2Task;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.backgroundtask.manager.ManagerTask;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.Section;
import com.valreren.app.parser.gson.GalleryImagesParser.Image;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.ui.widget.ExpandableHeightGridView;
import com.valreren.app.utils.BitmapTools;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.image.asynctask.BitmapCacheTask;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class GalleryActivity2 extends ValrerenDrawerActivity implements ApiTaskListener {

    /**
     * Shared application context, read once when the activity object is built; managerTask below
     * is taken from it at the same moment.
     */
    ValrerenContext valrerenContext = ValrerenContext.getInstance();
    ManagerTask managerTask = valrerenContext.getManagerTask();
    private ViewPager viewPager;
    private ViewGroup categoriesLayout;
    /**
     * Share action, visible only while the pager is open. It is assigned in onCreateOptionsMenu,
     * so initPager and onBackPressed depend on the menu having been created first.
     */
    private MenuItem item;
    private MenuItem loadingItem;
    /**
     * Category key to its images, replaced as a whole on each accepted result. The key "NA" holds
     * uncategorized images. It stays null until the first result arrives.
     */
    private HashMap<String, ArrayList<Image>> map;
    /**
     * Grid index of the image opened in the pager, or null when no pager is open;
     * onCreateOptionsMenu uses null to keep the share item hidden.
     */
    Integer selectedPosition = null;
    /**
     * Image whose full-size photo the share action loads. It is set when the pager opens and
     * follows every page change.
     */
    private Image imageShare = null;
    /**
     * Strong reference to the share download target, which the image loader holds only weakly.
     */
    private Target mTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        categoriesLayout = (ViewGroup) findViewById(R.id.categories);

        Section section = getSection();
        TextView noItemsMessageTextView = (TextView) findViewById(R.id.no_items_message);
        CustomImageView noItemsIcon = (CustomImageView) findViewById(R.id.no_items_icon);
        // The layout's default empty message is replaced only by a non-empty label.
        if (section.empty_label != null && section.empty_label.length() > 0) {
            noItemsMessageTextView.setText(section.empty_label);
        }

        // Tint colour parsed from the ColorFaker string, applied below only to icons that are
        // already cached.
        int color = Color.parseColor(ColorFaker.dashBoardMenuItemColor());

        if(section != null) {
            // Known icon names map to local resources that the view tints itself. Any other icon
            // is fetched from section.iconUrl through a cache task keyed by the current event id.
            if(Section.iconResources.containsKey(section.icon) ) {
                noItemsIcon.setImageResource( Section.iconResources.get(section.icon));
                noItemsIcon.applyColor();
            } else {
                BitmapCacheTask task = new BitmapCacheTask(this, noItemsIcon, section.iconUrl, valrerenContext.getCurrentAppEvent().id);
                // An uncached icon is downloaded on the thread pool and is not tinted here. A
                // cached one is tinted at once, either when the section has a coloured icon URL or
                // when the MENU_ICON_COLORED config flag is on and the icon is not the custom
                // type.
                if (!task.isCached()) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    if (section.hasIconUrl() && section.hasColored()) {
                        Tools.applyColor(noItemsIcon, color);
                    } else if (valrerenContext.getConfigBoolean("com.valreren.app.MENU_ICON_COLORED")
                            && !section.icon.equals("icon_type_custom")) {
                        Tools.applyColor(noItemsIcon, color);
                    }
                }
            }
        }
    }

    /**
     * Pager adapter for the full-screen view. Every page is a freshly inflated layout, and no
     * views are reused between positions.
     */
    private class CommentImagePageAdapter extends PagerAdapter {

        ArrayList<Image> images = new ArrayList<>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the page root, so the cast expects the
            // item layout's root to be a RelativeLayout.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.comment_image_detail_item, null, false);

            final Image image = images.get(position);

            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            final TextView dateTextView = (TextView) view.findViewById(R.id.date);
            final TextView bodyTextView = (TextView) view.findViewById(R.id.body);

            final ProgressBar loading = (ProgressBar) view.findViewById(R.id.loading);

            // The zoom attacher wraps the image view, and update is called once Picasso has set
            // the bitmap so it measures the loaded image rather than the empty view.
            final PhotoViewAttacher mAttacher = new PhotoViewAttacher(imageView);
            // A null or empty title hides the caption; setText still runs with that value.
            if (image.title == null || image.title.length() == 0) {
                bodyTextView.setVisibility(View.GONE);
            }

            bodyTextView.setText(image.title);


            // Pages load the full-size photo.real URL. The spinner is hidden when the load ends.
            Picasso.get().load(image.photo.real).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    mAttacher.update();
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    loading.setVisibility(View.GONE);
                }
            });

            // ViewPager needs the page added to the container and the same object returned, which
            // is what isViewFromObject compares.
            container.addView(view);

            return view;
        }

        public void setItems(ArrayList<Image> images) {
            // Stores the caller's list itself, so page indices match the indices of map.get(key)
            // that the page listener reads.
            this.images = images;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Reuses the single ViewPager and gives it a new adapter on every call. key must be present in
     * map and position must be a valid index into its list.
     */
    private void initPager(final String key, int position) {
        viewPager = (ViewPager) findViewById(R.id.imagesPager);
        viewPager.setVisibility(View.VISIBLE);
        item.setVisible(true);

        CommentImagePageAdapter adapter = new CommentImagePageAdapter();

        adapter.setItems(map.get(key));

        // Set before any page change can happen, so the opened image can be shared without
        // swiping.
        imageShare = map.get(key).get(position);

        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the share target on the page that is now showing.
                imageShare = map.get(key).get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Titles "NA" with the uncategorized string. Any other key takes the category title of its
     * first image, so the list must not be empty.
     */
    private String retrieveTitle(String key) {
        if (key.equals("NA")) {
            return getString(R.string.uncategorized);
        } else {
            return map.get(key).get(0).category.title;
        }
    }

    /**
     * Grid adapter showing square thumbnails of one category, sorted by order.
     */
    private class GalleryImageAdapter extends BaseAdapter {

        private class Holder {
            public ImageView photo;
            public ProgressBar loading;
        }

        ArrayList<Image> images = new ArrayList<>();
        Context context;
        /**
         * Side length in pixels of every cell. setImageWidth must run before the first getView,
         * because the value is unboxed into layout params there.
         */
        Integer imageWidth;

        public GalleryImageAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        public Object getItem(int position) {
            return images.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void setItems(ArrayList<Image> images) {
            this.images = images;
            // Sorting in place reorders the list held in map as well. A grid position from a click
            // therefore indexes the same image in the pager.
            sort();
        }

        private void sort() {
            Collections.sort(images, new Comparator<Image>() {
                @Override
                public int compare(Image o1, Image o2) {
                    // Ascending by order. Collections.sort is stable, so images with equal order
                    // keep their incoming sequence.
                    if (o1.order < o2.order) {
                        return -1;
                    } else if (o1.order > o2.order) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }

        public void setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;
            if (convertView == null) {
                convertView = GalleryActivity2.this.getLayoutInflater().inflate(R.layout.comment_image_list_item, null);
                holder = new Holder();
                holder.photo = (ImageView) convertView.findViewById(R.id.image);
                // The cell size is set only when a view is inflated. Recycled views keep it, which
                // holds because every cell in a grid has the same width.
                holder.photo.getLayoutParams().height = imageWidth;
                holder.photo.getLayoutParams().width = imageWidth;
                holder.loading = (ProgressBar) convertView.findViewById(R.id.loading);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
                // A recycled cell shows its spinner again until the new download calls back.
                holder.loading.setVisibility(View.VISIBLE);
            }

            Image image = (Image) getItem(position);

            // Weak reference so the pending download callback does not hold the cell's progress
            // bar strongly. If the bar has been collected, the callback does nothing.
            final WeakReference<ProgressBar> loadingRef = new WeakReference<ProgressBar>(holder.loading);

            // Thumbnails use the photo.list URL and the photo manager's gallery list config,
            // whereas pager pages use photo.real.
            new ImageDownloader().download(image.photo.list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGalleryListConfig(), new Runnable() {
                public void run() {
                    ProgressBar progressBar = loadingRef.get();
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });

            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        // If there is a pager open, we close it, if not, we go back
        if (viewPager != null && viewPager.getVisibility() == View.VISIBLE) {
            // Closing the pager also hides the share action and clears selectedPosition, so a
            // rebuilt menu keeps share hidden.
            viewPager.setVisibility(View.GONE);
            item.setVisible(false);
            selectedPosition = null;
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.gallery_comment, menu);

        item = menu.findItem(R.id.menu_item_share);
        loadingItem = menu.findItem(R.id.menu_item_refresh);
        loadingItem.setVisible(false); // always initialize to false

        // Share starts hidden unless a pager image is selected when the menu is built.
        if (selectedPosition == null) {
            item.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_share:
                // Share does nothing until a pager image has been chosen.
                if (imageShare != null) {
                    shareImage();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void shareImage() {
        if (imageShare != null) {
            mTarget = new Target() {

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }

                @Override
                public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom from) {
                    // Once loaded, the bitmap becomes a share intent tagged with the image id and
                    // the event's formatted hashtag. A failed load does nothing.
                    Intent intent = BitmapTools.generateShareIntent(GalleryActivity2.this, b, imageShare.id, valrerenContext.getCurrentAppEvent().getHashTagFormatted());
                    startActivity(Intent.createChooser(intent, "Share Image"));
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }
            };

            Picasso.get().load(imageShare.photo.real).into(mTarget);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only on create, so returning to the screen reloads the gallery
        // for this section's id.
        ApiGalleryImages2Task task = new ApiGalleryImages2Task(this, valrerenContext.getCurrentAppEvent(), getSection().id, null);

        managerTask.addTask(task);
        // The task must be added before launch so this launch includes it.
        managerTask.launch();
    }

    /*
     *      -- Very useful callback methods --
     */

    @Override
    public void onTaskStarted() {
    }

    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException apiException) {
        // Only a result with task id 45 and no exception is taken. Other results, including
        // errors, leave the current grids as they are. The cast expects the result to be the
        // category map.
        if (apiException == null && taskId == 45) {
            map = (HashMap<String, ArrayList<Image>>) result;
            updateLists();
        }
    }

    private void updateLists() {
        // Clearing first keeps repeated loads from stacking duplicate grids.
        categoriesLayout.removeAllViews();
        View noItemWrapperView = findViewById(R.id.no_items_wrapper);
        // An empty map shows the no-items view over the now-empty layout and skips building grids.
        if (map.size() == 0) {
            noItemWrapperView.setVisibility(View.VISIBLE);
            return;
        }

        noItemWrapperView.setVisibility(View.GONE);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // Screen width divided by the column count gives each square's side. For example, 1080 px
        // across 3 columns gives 360 px cells. The 1 dp spacing is not subtracted.
        int width = size.x;
        for (final String key : map.keySet()) {
            // The heading is skipped only when "NA" is the sole key. Iteration follows HashMap key
            // order, which Java does not define, so category order can vary.
            if (map.size() > 1 || !key.equals("NA")) {
                TextView categoryTextView = new TextView(this);
                categoryTextView.setText(retrieveTitle(key));
                categoryTextView.setPadding(Tools.dpToPx(this, 15),
                                            Tools.dpToPx(this, 15),
                                            Tools.dpToPx(this, 0),
                                            Tools.dpToPx(this, 15));
                categoryTextView.setTextSize(17);
                categoriesLayout.addView(categoryTextView);
            }

            ExpandableHeightGridView gridView = new ExpandableHeightGridView(this);
            gridView.setNumColumns(getResources().getInteger(R.integer.nb_items_gallery_2));
            gridView.setExpanded(true);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setHorizontalSpacing(Tools.dpToPx(this, 1));
            gridView.setVerticalSpacing(Tools.dpToPx(this, 1));
            gridView.setGravity(Gravity.CENTER);

            final GalleryImageAdapter adapter = new GalleryImageAdapter(this);
            adapter.setItems(map.get(key));
            // Uses the same column-count resource as setNumColumns, so cell size and grid layout
            // agree.
            adapter.setImageWidth(width / getResources().getInteger(R.integer.nb_items_gallery_2));
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedPosition = position;
                    // key is captured per loop pass, so each grid opens the pager on its own
                    // category.
                    initPager(key, position);
                }
            });
            categoriesLayout.addView(gridView);
        }
    }

    @Override
    public void setProgress(int progress, int max) {

    }

    @Override
    public void setMessage(String s) {

    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_gallery_2;
    }
}

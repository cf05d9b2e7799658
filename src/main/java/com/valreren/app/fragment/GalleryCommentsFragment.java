package com.valreren.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.ApiCommentsImageTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.Section;
import com.valreren.app.parser.gson.CommentsImageParser;
import com.valreren.app.parser.gson.CommentsImageParser.Image;
import com.valreren.app.utils.ImageDownloader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

/**
 * Images of a comment thread (optionally of one agenda item) as a grid of thumbnails, loaded a page
 * at a time as the grid reaches its end; a tapped image opens a full-screen pager over the grid.
 */
public class GalleryCommentsFragment extends Fragment implements ApiTaskListener {

    public static final String AGENDA_ID = "com.valreren.app.fragment.AGENDA_ID";
    public static final String THREAD_ID = "com.valreren.app.fragment.THREAD_ID";

    ValrerenContext valrerenContext = ValrerenContext.getInstance();

    String agendaId;
    String threadId;
    ArrayList<Image> images = new ArrayList<>();
    /**
     * Path of the next page; null once the last page has come.
     */
    String nextUrl;
    /**
     * Whether the first page has come.
     */
    boolean loaded = false;

    GridView grid;
    ViewPager viewPager;
    TextView noItemsMessage;
    ImageAdapter adapter;

    /**
     * Closes the pager when it is open.
     *
     * @return true when the back press is left to the activity
     */
    public boolean backPressed() {
        if (viewPager != null && viewPager.getVisibility() == View.VISIBLE) {
            viewPager.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_comments, container, false);
        agendaId = getArguments().getString(AGENDA_ID);
        threadId = getArguments().getString(THREAD_ID);

        grid = (GridView) view.findViewById(R.id.grid);
        viewPager = (ViewPager) view.findViewById(R.id.imagesPager);
        noItemsMessage = (TextView) view.findViewById(R.id.no_items_message);
        Section section = ((ValrerenActionBarActivity) getActivity()).getSection();
        noItemsMessage.setText(getString(R.string.no_items_info, section != null ? section.name : ""));

        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                viewPager.setAdapter(new ImagePageAdapter());
                viewPager.setCurrentItem(position);
                viewPager.setVisibility(View.VISIBLE);
            }
        });
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (loaded && nextUrl != null && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    load(nextUrl);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            load(null);
        }
    }

    /**
     * The task manager drops a second page request while one is running.
     */
    private void load(String url) {
        valrerenContext.getManagerTask().addTask(new ApiCommentsImageTask(this, valrerenContext.getCurrentAppEvent(), agendaId, url, threadId));
        valrerenContext.getManagerTask().launch();
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public void setProgress(int progress, int max) {
    }

    @Override
    public void setMessage(String message) {
    }

    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException exception) {
        if (getActivity() == null || !(result instanceof CommentsImageParser)) {
            return;
        }
        CommentsImageParser parser = (CommentsImageParser) result;
        if (parser.content != null) {
            images.addAll(parser.content);
        }
        nextUrl = parser.metadata != null && parser.metadata.links != null ? parser.metadata.links.next : null;
        loaded = true;
        adapter.notifyDataSetChanged();
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        noItemsMessage.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Square thumbnails, a third of the width each.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.comment_image_list_item, parent, false);
                int side = parent.getWidth() / getResources().getInteger(R.integer.nb_items_gallery_2);
                if (side > 0) {
                    ImageView photo = (ImageView) convertView.findViewById(R.id.image);
                    photo.getLayoutParams().width = side;
                    photo.getLayoutParams().height = side;
                }
            }
            final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.loading);
            progressBar.setVisibility(View.VISIBLE);
            Image image = images.get(position);
            new ImageDownloader().download(image.image != null ? image.image.list : null,
                    (ImageView) convertView.findViewById(R.id.image), valrerenContext.getCurrentAppEvent(),
                    valrerenContext.getPhotoManager().getGalleryListConfig(), new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
            return convertView;
        }
    }

    /**
     * Full-size image with its text and date.
     */
    private class ImagePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.comment_image_detail_item, container, false);
            Image image = images.get(position);
            TextView body = (TextView) view.findViewById(R.id.body);
            body.setText(image.body);
            body.setVisibility(image.body != null && image.body.length() > 0 ? View.VISIBLE : View.GONE);
            if (image.created_at != null) {
                ((TextView) view.findViewById(R.id.date)).setText(DateHelper.formatDate(getActivity(),
                        new Date(image.created_at * 1000), "dd/MM/yyyy HH:mm", true));
            }
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading);
            if (image.image != null && image.image.real != null) {
                Picasso.get().load(image.image.real).into((ImageView) view.findViewById(R.id.image), new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                progressBar.setVisibility(View.GONE);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

package com.valreren.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.activity.commentwall.AddPhotoDialogFragment;
import com.valreren.app.activity.commentwall.GalleryCommentsActivity;
import com.valreren.app.activity.commentwall.ImageCommentActivity;
import com.valreren.app.activity.photo.ValrerenSelectPhotoActivity;
import com.valreren.app.api.ApiCommentsChannelsTask;
import com.valreren.app.api.ApiCommentsChannelsTask.ChannelResponse;
import com.valreren.app.api.ApiCommentsListTask;
import com.valreren.app.api.ApiCommentsNewCommentsTask;
import com.valreren.app.api.ApiCreateCommentTask;
import com.valreren.app.api.ApiTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.Comment;
import com.valreren.app.model.Section;
import com.valreren.app.next.documents.DocumentFile;
import com.valreren.app.next.documents.DownloadDocumentFileService;
import com.valreren.app.parser.CommentCreateParser;
import com.valreren.app.parser.CommentListParser;
import com.valreren.app.support.NamedDatabaseHelper;
import com.valreren.app.support.UiUtils;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.UITools;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * The comment wall: without a thread, its channels (a tap opens the wall of that channel); with
 * one, or when the event has no channels, its comments, newest first, a page at a time as the list
 * reaches its end, with the comments posted since the last check added on every return. A comment
 * is posted as text, as a photo picked (or taken) and cropped with a text, or with a file; a tapped
 * image opens a full-screen pager over the list, a tapped file opens (downloaded first when it is
 * not on the device). The channels' unread counts are loaded again on every return.
 */
public class GalleryCommentsFragment extends Fragment implements ApiTaskListener {

    public static final String AGENDA_ID = "com.valreren.app.fragment.AGENDA_ID";
    public static final String THREAD_ID = "com.valreren.app.fragment.THREAD_ID";

    /**
     * Request codes of the screens started from here, apart from those of the photo picker
     * (ValrerenSelectPhotoActivity.SELECT_PICTURE / TAKE_PHOTO) and the crop (UCrop.REQUEST_CROP).
     */
    private static final int IMAGE_COMMENT = 3;
    private static final int PICK_FILE = 4;

    ValrerenContext valrerenContext = ValrerenContext.getInstance();

    String agendaId;
    String threadId;
    ArrayList<ChannelResponse.Channel> channels;
    ArrayList<Comment> comments = new ArrayList<>();
    /**
     * Last page of comments shown (0 before the first) and how many there are.
     */
    int page = 0;
    int pageCount = 1;

    ListView list;
    View sendContainer;
    EditText text;
    ViewPager viewPager;
    TextView noItemsMessage;
    BaseAdapter adapter;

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

        list = (ListView) view.findViewById(R.id.list);
        sendContainer = view.findViewById(R.id.sendMessageContainer);
        text = (EditText) view.findViewById(R.id.new_message_text_edit);
        viewPager = (ViewPager) view.findViewById(R.id.imagesPager);
        noItemsMessage = (TextView) view.findViewById(R.id.no_items_message);
        Section section = ((ValrerenActionBarActivity) getActivity()).getSection();
        noItemsMessage.setText(getString(R.string.no_items_info, section != null ? section.name : ""));
        if (section != null) {
            getActivity().setTitle(section.name);
        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter instanceof ChannelAdapter) {
                    openChannel(channels.get(position));
                } else if (comments.get(position).hasImage()) {
                    openImage(comments.get(position));
                }
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (adapter instanceof CommentAdapter && page > 0 && page < pageCount && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage(page + 1);
                }
            }
        });
        view.findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (text.getText().toString().trim().length() > 0) {
                    send(text.getText().toString(), null, null);
                }
            }
        });
        view.findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPhotoDialogFragment.newInstance(false).show(getChildFragmentManager(), "add_photo");
            }
        });
        view.findViewById(R.id.attach_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, PICK_FILE);
            }
        });

        // The event's wall starts with its channels; a channel's (or an agenda item's) with its comments
        if (threadId == null && agendaId == null) {
            launch(new ApiCommentsChannelsTask(this, valrerenContext.getCurrentAppEvent().id));
        } else {
            showComments();
        }
        return view;
    }

    /**
     * Opens the file of the comment wanted once the download service has fetched it.
     */
    private final BroadcastReceiver fileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra(DownloadDocumentFileService.EXTRA_DOCUMENT_ID);
            if (getActivity() == null || id == null || !id.equals(fileWanted)) {
                return;
            }
            fileWanted = null;
            if (DownloadDocumentFileService.ACTION_FILE_DOWNLOADED.equals(intent.getAction())) {
                openFile(id);
            } else {
                UITools.alertUser(getActivity(), getString(R.string.file_download_error), true, null, null);
            }
        }
    };

    /**
     * Id of the comment whose file is being downloaded to open it.
     */
    String fileWanted;

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(DownloadDocumentFileService.ACTION_FILE_DOWNLOADED);
        filter.addAction(DownloadDocumentFileService.ACTION_FILE_DOWNLOADED_ERROR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(fileReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(fileReceiver, filter);
        }
        if (page > 0) {
            checkNewComments();
        } else if (adapter instanceof ChannelAdapter) {
            // The unread counts change as channels are read
            launch(new ApiCommentsChannelsTask(this, valrerenContext.getCurrentAppEvent().id));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(fileReceiver);
    }

    private void launch(ApiTask task) {
        valrerenContext.getManagerTask().addTask(task);
        valrerenContext.getManagerTask().launch();
    }

    private void showComments() {
        adapter = new CommentAdapter();
        list.setAdapter(adapter);
        sendContainer.setVisibility(View.VISIBLE);
        loadPage(1);
    }

    /**
     * The task manager drops a second page request while one is running.
     */
    private void loadPage(int page) {
        launch(new ApiCommentsListTask(this, valrerenContext.getCurrentAppEvent(), page, agendaId, threadId));
    }

    private void checkNewComments() {
        Long lastCheck = valrerenContext.getLastCheckComments();
        launch(new ApiCommentsNewCommentsTask(this, valrerenContext.getCurrentAppEvent(), lastCheck != null ? new Date(lastCheck) : null, threadId));
    }

    private void send(String body, File image, Uri file) {
        launch(new ApiCreateCommentTask(this, UiUtils.getDatabaseName(), valrerenContext.getCurrentAppEvent(), body, agendaId,
                image, file, null, threadId, null));
    }

    private void openChannel(ChannelResponse.Channel channel) {
        Intent intent = new Intent(getActivity(), GalleryCommentsActivity.class);
        intent.putExtras(getActivity().getIntent());
        intent.putExtra(GalleryCommentsActivity.THREAD_ID, channel.id);
        startActivity(intent);
    }

    /**
     * Opens the comment's file when it is on the device; otherwise it is stored as not downloaded
     * and fetched, with the user's token, by the download service.
     */
    private void openFile(Comment comment) {
        if (openFile(comment.id)) {
            return;
        }
        DocumentFile documentFile = new DocumentFile();
        documentFile.hydrate(comment);
        try {
            NamedDatabaseHelper.getInstance(getActivity(), UiUtils.getDatabaseName()).getDao(DocumentFile.class).createOrUpdate(documentFile);
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }
        fileWanted = comment.id;
        DownloadDocumentFileService.startDownload(getActivity(), UiUtils.getDatabaseName(),
                valrerenContext.getApiManager().getToken().getAccessToken());
    }

    /**
     * @return false when the comment's file is not downloaded (or its copy is gone)
     */
    private boolean openFile(String commentId) {
        try {
            DocumentFile documentFile = NamedDatabaseHelper.getInstance(getActivity(), UiUtils.getDatabaseName()).getDocumentFile(commentId);
            if (documentFile != null && documentFile.isDownloaded()) {
                DocumentFile.openFile(getActivity(), documentFile);
                return true;
            }
        } catch (SQLException | FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void openImage(Comment comment) {
        ArrayList<Comment> withImage = new ArrayList<>();
        for (Comment c : comments) {
            if (c.hasImage()) {
                withImage.add(c);
            }
        }
        viewPager.setAdapter(new ImagePageAdapter(withImage));
        viewPager.setCurrentItem(withImage.indexOf(comment));
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Crops the picked photo as the photo picker does, into a file of its own.
     */
    private void crop(Uri source) {
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setShowCropGrid(false);
        options.setToolbarTitle(getString(R.string.edit_photo));
        Uri destination = Uri.fromFile(valrerenContext.getPhotoManager().getFileHashed("comment_image.jpg", null));
        startActivityForResult(UCrop.of(source, destination).withOptions(options).withMaxResultSize(1024, 1024).getIntent(getActivity()),
                UCrop.REQUEST_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ValrerenSelectPhotoActivity.SELECT_PICTURE:
                if (data != null && data.getData() != null) {
                    crop(data.getData());
                }
                break;
            case ValrerenSelectPhotoActivity.TAKE_PHOTO:
                crop(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider",
                        ValrerenSelectPhotoActivity.getTempFile(getActivity())));
                break;
            case UCrop.REQUEST_CROP:
                Intent intent = new Intent(getActivity(), ImageCommentActivity.class);
                intent.putExtra(ImageCommentActivity.URI, UCrop.getOutput(data));
                startActivityForResult(intent, IMAGE_COMMENT);
                break;
            case IMAGE_COMMENT:
                send(data.getStringExtra(ImageCommentActivity.TEXT), new File(data.getData().getPath()), null);
                break;
            case PICK_FILE:
                send(text.getText().toString(), null, data.getData());
                break;
        }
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
        if (getActivity() == null) {
            return;
        }
        if (exception != null) {
            if (exception.mustAlertUser()) {
                UITools.alertUser(getActivity(), exception.getMessage(), true, null, null);
            }
            return;
        }
        if (result == null) {
            return;
        }
        if (taskId == 38) {
            channels = ((ChannelResponse) result).content;
            if (channels == null || channels.isEmpty()) {
                showComments();
                return;
            }
            adapter = new ChannelAdapter();
            list.setAdapter(adapter);
        } else if (taskId == 8) {
            CommentListParser parser = (CommentListParser) result;
            for (Comment comment : parser.getComments()) {
                add(comment);
            }
            if (parser.getMetadata() != null && parser.getMetadata().page != null) {
                page = parser.getMetadata().page;
                pageCount = parser.getMetadata().pageCount;
            } else {
                page++;
            }
        } else if (taskId == 10) {
            for (Comment comment : ((CommentListParser) result).getComments()) {
                add(comment);
            }
        } else if (taskId == 9) {
            add(((CommentCreateParser) result).getComment());
            text.setText("");
            // Others may have written meanwhile
            checkNewComments();
        }
        adapter.notifyDataSetChanged();
        noItemsMessage.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the comment after those not older than it, unless it is shown already.
     */
    private void add(Comment comment) {
        int at = 0;
        for (Comment c : comments) {
            if (c.id.equals(comment.id)) {
                return;
            }
            if (!c.createdAt.before(comment.createdAt)) {
                at++;
            }
        }
        comments.add(at, comment);
    }

    private class ChannelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Object getItem(int position) {
            return channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            ChannelResponse.Channel channel = channels.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(channel.title);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(channel.unread != null && channel.unread > 0 ? String.valueOf(channel.unread) : "");
            return convertView;
        }
    }

    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.comment_list_item, parent, false);
            }
            final Comment comment = comments.get(position);
            ((TextView) convertView.findViewById(R.id.name)).setText(comment.author != null ? comment.author.name : "");
            ((TextView) convertView.findViewById(R.id.date)).setText(comment.createdAt != null
                    ? DateHelper.formatDate(getActivity(), comment.createdAt, "dd/MM/yyyy HH:mm", true) : "");
            setText((TextView) convertView.findViewById(R.id.subtitle), comment.hasResponse() ? "> " + comment.parent.body : null);
            setText((TextView) convertView.findViewById(R.id.body), comment.showMessage() ? comment.body : null);
            setText((TextView) convertView.findViewById(R.id.file), comment.hasFile() ? comment.getFile().getFilename() : null);
            convertView.findViewById(R.id.file).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFile(comment);
                }
            });
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            image.setVisibility(comment.hasImage() ? View.VISIBLE : View.GONE);
            if (comment.hasImage()) {
                new ImageDownloader().download(comment.getImageObject().list, image, valrerenContext.getCurrentAppEvent(),
                        valrerenContext.getPhotoManager().getGalleryListConfig());
            }
            return convertView;
        }

        private void setText(TextView view, String value) {
            view.setText(value);
            view.setVisibility(value != null && value.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Full-size image with its text and date.
     */
    private class ImagePageAdapter extends PagerAdapter {

        ArrayList<Comment> images;

        ImagePageAdapter(ArrayList<Comment> images) {
            this.images = images;
        }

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
            Comment comment = images.get(position);
            TextView body = (TextView) view.findViewById(R.id.body);
            body.setText(comment.body);
            body.setVisibility(comment.body != null && comment.body.length() > 0 ? View.VISIBLE : View.GONE);
            if (comment.createdAt != null) {
                ((TextView) view.findViewById(R.id.date)).setText(DateHelper.formatDate(getActivity(), comment.createdAt, "dd/MM/yyyy HH:mm", true));
            }
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading);
            Picasso.get().load(comment.getImageObject().real).into((ImageView) view.findViewById(R.id.image), new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    progressBar.setVisibility(View.GONE);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

/*
 * Shows the messages of one thread, named by the THREAD_ID extra, as a list scrolled to the newest
 * message at the bottom, with a text box for replies. On every resume it swaps a fresh cursor from
 * MessageThreadManager into the adapter and, if the thread is unread, asks the server to mark it
 * read. Replies and read marking go through apiTaskFragment; processTaskFinish stores the thread
 * returned for task ids 12 and 13 and reloads the list. Tapping a message opens the sender's
 * attendee detail, first saving a local attendee built from the message's JSON sender if none is
 * stored.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.adapter.MessageListAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.manager.MessageThreadManager;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Message;
import com.valreren.app.model.MessageThread;
import com.valreren.app.parser.MessageThreadParser;
import com.valreren.app.repository.MessageThreadRepository;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;

public class MessageListActivity extends ValrerenActionBarActivity {


    /**
     * Intent extra key for the thread id; MessagesThreadListActivity puts the tapped thread's id
     * under it.
     */
    public static final String THREAD_ID = "thread_id";

    String messageThreadId;

    MessageThread messageThread;

    MessageListAdapter messageListAdapter;

    ListView messageListView;

    /**
     * These are read during field initialisation, so valrerenContext must already be set when the
     * activity object is built.
     */
    MessageThreadRepository messageThreadRepository = valrerenContext.getDatabaseManager().getMessageThreadRepository();

    MessageThreadManager messageThreadManager = valrerenContext.getMessageThreadManager();

    ViewGroup newMessageButton;

    EditText newMessageTextEdit;

    /**
     * The adapter is built with this field before any messages are loaded; the real cursor is
     * supplied by updateMessageList in onResume.
     */
    Cursor cursor;

    /**
     * Passes the current section id, when there is one, along with the attendee id under "id", the
     * same key MessageCreateActivity reads.
     */
    private void goDetailAttendee(String id) {
        Intent intent = new Intent(this, AttendeeDetailActivity.class);
        if (getSection() != null) {
            intent.putExtra("section_id", getSection().id);
        }
        intent.putExtra("id", id);
        startActivity(intent);
    }

    private void moveToBottom() {
        // Selects the last row so the newest message is in view, e.g. with 5 messages the
        // selection is position 4.
        messageListView.setSelection(messageListView.getCount() - 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_messages_list);

        messageThreadId = getIntent().getStringExtra(MessageListActivity.THREAD_ID);
        messageThread = (MessageThread) messageThreadRepository.findOneById(messageThreadId);

        // The thread must already be stored locally; its recipient's name becomes the screen
        // title.
        setTitle(messageThread.getRecipientObject().name);

        messageListView = (ListView) findViewById(R.id.message_list);

        //Sacar el separador gris de la lista
        messageListView.setDivider(null);
        messageListView.setDividerHeight(0);

        //Crear el adapter de la lista
        messageListAdapter = new MessageListAdapter(this, cursor, 0);
        messageListView.setAdapter(messageListAdapter);

        //Hook boton nuevo mensaje
        newMessageButton = (ViewGroup) findViewById(R.id.new_message_button);
        newMessageTextEdit = (EditText) findViewById(R.id.new_message_text_edit);
        newMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Users whose attendee lacks canContinueThreadInMessages get an alert instead, and
                // their typed text is left in place.
                if (valrerenContext.getUserManager().getUser().getAttendee().canContinueThreadInMessages) {
                    String messageContent = newMessageTextEdit.getText().toString();
                    // Blank input is ignored without a message. For other input the box is cleared
                    // and the keyboard closed as soon as the request is queued, before the server
                    // answers.
                    if (!messageContent.trim().equals("")) {
                        apiTaskFragment.sendMessage(valrerenContext.getCurrentAppEvent(), messageContent, messageThread);
                        Tools.closekeyboard(getApplicationContext(), newMessageTextEdit);
                        newMessageTextEdit.setText("");
                    }
                } else {
                    UITools.alertUser(MessageListActivity.this, getString(R.string.cannot_reply_private_messages),  true, null, null);
                }
            }
        });

        //Hook de click de mensaje
        messageListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Each adapter item is a Message; its sender id is used to find the
                        // attendee.
                        Message message = (Message) adapterView.getAdapter().getItem(i);

                        Attendee attendee = (Attendee) valrerenContext.getDatabaseManager().getAttendeeRepository().findOneById(message.getSenderObject().id);
                        // When the sender is not stored, the message's sender JSON is parsed with
                        // Gson (as a Map, which Gson builds as a LinkedTreeMap), turned into an
                        // Attendee and saved, so the detail screen can find it by id.
                        if (attendee == null) {
                            Gson gson = new Gson();
                            attendee = new Attendee();
                            LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) gson.fromJson(message.sender, Map.class);
                            attendee.parseFromLinkedTreeMap(map);
                            valrerenContext.getDatabaseManager().getAttendeeRepository().create(attendee);
                            goDetailAttendee(attendee.id);
                        } else {
                            goDetailAttendee(attendee.id);
                        }
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume shows messages that arrived while the screen was hidden.
        updateMessageList();

        // Only an unread thread triggers a mark-as-read request.
        if (!messageThread.isRead) {
            apiTaskFragment.markMessageThreadAsRead(messageThread);
        }
    }

    private void updateMessageList() {
        // CursorAdapter.changeCursor closes the cursor it replaces, so each reload leaves just one
        // cursor open.
        messageListAdapter.changeCursor(messageThreadManager.getAllMessagesCursor(messageThread.id));
        messageListAdapter.notifyDataSetChanged();
        moveToBottom();
    }

    @Override
    protected void onDestroy() {
        // changeCursor closes the last cursor given to the adapter.
        messageListAdapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void processTaskFinish(Integer id,  Object results) {
        // Ids 12 and 13 are handled the same way: the thread returned by the parser is stored,
        // then the list is reloaded from the store. Other ids are ignored.
        switch (id) {
            case 12:
                MessageThreadParser messageThreadParser = (MessageThreadParser) results;
                messageThreadManager.updateMessageThread(messageThreadParser.getMessageThread());
                updateMessageList();
                break;
            case 13:
                messageThreadParser = (MessageThreadParser) results;
                messageThreadManager.updateMessageThread(messageThreadParser.getMessageThread());
                updateMessageList();
                break;
        }
    }

    @Override
    protected void processTaskFinishError(Integer appTaskId, Object erroResults, ApiException cause) {
        // Errors are left to the base class.
        super.processTaskFinishError(appTaskId, erroResults, cause);
    }

}

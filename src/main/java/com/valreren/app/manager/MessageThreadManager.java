/*
 * Brings the stored message threads and their messages in line with a list of threads. Each
 * incoming thread is created, marked read or rebuilt with its messages. Afterwards any stored
 * thread missing from the list is deleted, along with messages outside the listed threads. Reads
 * pass straight through to the two repositories supplied by the constructor.
 */
package com.valreren.app.manager;

import android.content.Context;
import android.database.Cursor;

import com.valreren.app.model.Message;
import com.valreren.app.model.MessageThread;
import com.valreren.app.repository.MessageRepository;
import com.valreren.app.repository.MessageThreadRepository;

import java.util.ArrayList;
import java.util.List;

public class MessageThreadManager extends BaseManager {
    MessageThreadRepository messageThreadRepository;
    MessageRepository messageRepository;

    public MessageThreadManager(Context context, MessageThreadRepository messageThreadRepository, MessageRepository messageRepository) {
        super(context);

        this.messageThreadRepository = messageThreadRepository;
        this.messageRepository = messageRepository;
    }

    /**
     * Threads and messages are pruned with the same list of thread ids, so every message belonging
     * to a listed thread is kept.
     */
    private void removeNotExistThreads(ArrayList<MessageThread> listMessageThread) {
        ArrayList<String> listIds = new ArrayList<>();
        for (MessageThread thread : listMessageThread) {
            listIds.add(thread.id);
        }

        messageThreadRepository.deleteNotInIds(listIds);
        messageRepository.deleteNotInThreadsIds(listIds);
    }

    public List<?> getAllMessageThreads() {
        return messageThreadRepository.getAll();
    }

    public Cursor getAllMessagesCursor(String threadId) {
        return messageRepository.getAllByThreadIdCursor(threadId);
    }

    public int getMessagesNotReadNb() {
        return messageThreadRepository.getMessagesNotReadNb();
    }

    public void updateMessageThread(MessageThread messageThread) {
        MessageThread currentMessageThread = (MessageThread) messageThreadRepository.findOneById(messageThread.id);

        if (currentMessageThread != null) {
            // Read state only moves from unread to read; an incoming unread flag never clears a
            // stored read one.
            if (!currentMessageThread.isRead && messageThread.isRead) {
                currentMessageThread.isRead = true;

                messageThreadRepository.update(currentMessageThread);
            }

            // A changed length rebuilds the thread: the stored row and all its messages are
            // deleted, then the incoming thread and its messages are created afresh. Example:
            // stored length 3 against incoming length 5 writes all five incoming messages. The
            // thread's new read flag then comes from the incoming object.
            if (!currentMessageThread.length.equals(messageThread.length)) {
                messageThreadRepository.delete(currentMessageThread);

                messageRepository.deleteByThreadId(messageThread.id);

                messageThreadRepository.create(messageThread);

                for (Message message : messageThread.getMessages()) {
                    messageRepository.create(message);
                }
            }
        } else {
            // An unknown thread is inserted together with every message it carries.
            messageThreadRepository.create(messageThread);

            for (Message message : messageThread.getMessages()) {
                messageRepository.create(message);
            }
        }
    }

    public void updateMessageThreads(ArrayList<MessageThread> listMessageThread) {
        for (MessageThread thread : listMessageThread) {
            updateMessageThread(thread);
        }

        // Runs only after every incoming thread has been written, so the id list covers the full
        // incoming set.
        removeNotExistThreads(listMessageThread);
    }
}

/*
 * Robolectric tests of the one-to-one chat: sending from MessageActivity with its block check
 * against the backend, the call icon, the more-menu block and unblock dialog, the chat-list tab of
 * HomeActivity and the push-notification service. Each test creates backend users with user() and
 * calls signIn to switch the stored login before acting as another user. Views are driven by id.
 * Results are read back from the chat database through db(), from the server's push outbox, from
 * toasts and from Robolectric shadows. The listeners() helper counts, by reflection, the listeners
 * FirebaseDatabase keeps per path, so tests can check that closed screens detach theirs.
 */
package com.sellelin.slambook.home.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer.Push;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;
import com.sellelin.slambook.AppTestCase;
import com.sellelin.slambook.R;
import com.sellelin.slambook.User;
import com.sellelin.slambook.home.HomeActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ChatTest extends AppTestCase {
    /**
     * Ten-digit mobile numbers that serve as logins and as the number the call icon is expected to
     * dial.
     */
    private static final String ASHA = "9000000001", BALA = "9000000002", CHITRA = "9000000003";

    /** A user with a name (and photos) on the backend, signed in with the stored login holding them. */
    private User user(String mobile, String name, int photos) throws Exception {
        signIn(mobile);
        makeProfile(name, "", photos);
        // The second sign-in is what hands back a User carrying the name and photos; the User from
        // the first sign-in was made before makeProfile ran. The method ends signed in as this
        // user, so callers that create several users end signed in as the last one.
        return signIn(mobile);
    }

    /** The intent ChatAdapter's row starts. */
    private Intent chatIntent(User to) {
        // Carries the receiver's id, name, FCM token and mobile under the keys MessageActivity
        // reads; a test that needs a missing extra removes it from this intent.
        return new Intent(app, MessageActivity.class).putExtra("user_id", to.getId()).putExtra("user_name", to.getName())
                .putExtra("token", to.getFcmToken()).putExtra("number", to.getMobile());
    }

    private MessageActivity chatWith(User to) {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // database listeners are in place when it returns.
        return Robolectric.buildActivity(MessageActivity.class, chatIntent(to)).setup().get();
    }

    private static void send(MessageActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.txt_send)).setText(text);
        // Sending finishes asynchronously, so callers then wait on the push outbox or a toast
        // rather than asserting at once.
        chat.findViewById(R.id.btn_send).performClick();
    }

    /** A value of the chat database, read as the app reads it. */
    private static Object db(String path) {
        // Index 0 holds the value read and index 1 whether onDataChange has run; an array lets the
        // anonymous listener write back to a local that must be effectively final.
        Object[] value = {null, false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                value[1] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Only onDataChange sets the flag, so a cancelled read never ends this wait.
        waitFor(() -> (Boolean) value[1]);
        // An absent path comes back as null, which the tests use to assert that nothing was
        // written, as in assertNull(db("chats")).
        return value[0];
    }

    /** The listeners the chat database keeps on the path. */
    @SuppressWarnings("unchecked")
    private static List<ValueEventListener> listeners(String path) {
        try {
            // Each entry of the private listeners list is read as an Object[] pairing the path, as
            // a list of segments, with its ValueEventListener.
            Field kept = FirebaseDatabase.class.getDeclaredField("listeners");
            kept.setAccessible(true);
            List<ValueEventListener> out = new ArrayList<>();
            for (Object[] l : (List<Object[]>) kept.get(FirebaseDatabase.getInstance())) {
                // Segments are joined with "/" and compared exactly: a listener on chats then 21
                // counts for "chats/21" but not for "chats".
                if (String.join("/", (List<String>) l[0]).equals(path)) out.add((ValueEventListener) l[1]);
            }
            return out;
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The texts of the given view in the list's rows, once it shows that many. */
    private static List<String> rows(RecyclerView list, int count, int textId) {
        // getChildAt only reaches attached rows, so this helper assumes all count rows are laid
        // out at once.
        waitFor(() -> list.getChildCount() == count);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** Picks an item (none for -1) of the chat's more-menu dialog and presses Ok. */
    private static void choose(MessageActivity chat, int item) {
        chat.findViewById(R.id.aciv_more).performClick();
        // The dialog is looked up only once it is the latest dialog and showing, because the click
        // may show it after a posted step.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With -1 no item is clicked, so Ok is pressed with nothing chosen; the block test uses
        // item 0 to block and item 1 to unblock.
        if (item >= 0) shadowOf(dialog).clickOnItem(item);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test // job 10
    public void sentMessageIsStoredForBothUsersCountedOnceOpenedAndPushed() throws Exception {
        User asha = user(ASHA, "Asha", 0), bala = user(BALA, "Bala", 0);
        // user() left the last created user signed in, so the sender's login is restored before
        // opening the chat.
        signIn(ASHA);
        MessageActivity ashaChat = chatWith(bala);
        send(ashaChat, "Hi Bala");
        // The test waits for the push before reading the database, so the send has gone through.
        waitFor(() -> server.pushOutbox().size() == 1);
        Map<?, ?> messages = (Map<?, ?>) db("chats/21"); // node: the two ids, greater first
        // The stored message also carries "last" and "time", and its time must equal the time on
        // the sender's Chatlist entry.
        assertEquals(Map.of("sender", "1", "receiver", "2", "massage", "Hi Bala", "last", "Hi Bala",
                "time", db("Chatlist/1/2/time")), messages.values().iterator().next());
        // The sender's Chatlist entry is keyed by sender id then receiver id (1 then 2); the
        // receiver's mirror entry (2 then 1) holds the sender's name and the unread count.
        assertEquals("Hi Bala", db("Chatlist/1/2/last"));
        assertEquals("Asha", db("Chatlist/2/1/name"));
        assertEquals(1L, db("Chatlist/2/1/counte")); // the first message starts the count
        // Exactly one push was sent. It goes to the receiver's token, and its data carries the
        // sender's token, id and name, so the receiver's device can open the chat back.
        Push push = server.pushOutbox().get(0);
        assertEquals(bala.getFcmToken(), push.to());
        assertTrue(push.delivered());
        assertEquals(Map.of("body", "Hi Bala", "title", "Asha", "notificationToken", asha.getFcmToken(),
                "user_id", "1", "user_name", "Asha"), push.data());

        signIn(BALA);
        // The controller is kept so the test can step the receiver's chat through pause, stop and
        // destroy.
        ActivityController<MessageActivity> balaChat = Robolectric.buildActivity(MessageActivity.class, chatIntent(asha)).setup();
        assertEquals(List.of("Hi Bala"), rows(balaChat.get().findViewById(R.id.rv_massage), 1, R.id.tv_show));
        balaChat.pause().stop(); // Bala has opened and left the chat
        // Having shown the message and then left, the receiver's unread count is back to 0.
        assertEquals(0L, db("Chatlist/2/1/counte"));
        balaChat.destroy();
        // After destroy the receiver's chat no longer listens on the chat node.
        assertEquals(1, listeners("chats/21").size()); // only Asha's open chat still listens

        signIn(ASHA);
        send(ashaChat, "Still there?");
        waitFor(() -> server.pushOutbox().size() == 2);
        // A new message after the reset counts from 0 to 1 again.
        assertEquals(1L, db("Chatlist/2/1/counte"));
        // The sender's chat, still open, shows both messages in send order, so its listener
        // received the second one.
        assertEquals(List.of("Hi Bala", "Still there?"), rows(ashaChat.findViewById(R.id.rv_massage), 2, R.id.tv_show));
    }

    @Test // job 10, offline
    public void messageWhoseBlockCheckFailsStaysInTheInputAndIsReported() throws Exception {
        User bala = user(BALA, "Bala", 0);
        signIn(ASHA);
        MessageActivity chat = chatWith(bala);
        // With the backend stopped the block check cannot succeed: the text must stay in the
        // input, a toast must appear and no chat data may be written.
        server.stop();
        send(chat, "Hi Bala");
        waitFor(() -> lastToast() != null);
        assertEquals("Hi Bala", text(chat, R.id.txt_send));
        assertNull(db("chats"));
    }

    @Test // job 11
    public void callIconDialsAKnownNumberElseSaysItIsNotVerified() throws Exception {
        User bala = user(BALA, "Bala", 0);
        signIn(ASHA);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        MessageActivity chat = chatWith(bala);
        // With CALL_PHONE granted, the click must start ACTION_DIAL with data "tel:" plus the
        // number extra.
        chat.findViewById(R.id.iv_call).performClick();
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + BALA, dial.getDataString());

        // HomeAdapter's send icon passes no number
        Intent noNumber = chatIntent(bala);
        noNumber.removeExtra("number");
        MessageActivity fromFeed = Robolectric.buildActivity(MessageActivity.class, noNumber).setup().get();
        fromFeed.findViewById(R.id.iv_call).performClick();
        // Without the number extra the click only toasts and starts no activity.
        assertEquals("Number not verified yet", lastToast());
        assertNull(shadowOf(fromFeed).getNextStartedActivity());
    }

    @Test // job 12, with job 10's "Blocked" branch
    public void blockFromTheMoreMenuRefusesThatUsersMessagesUntilUnblocked() throws Exception {
        // BALA is created last, so balaChat is opened under that login, as that user's chat with
        // ASHA.
        User asha = user(ASHA, "Asha", 0), bala = user(BALA, "Bala", 0);
        MessageActivity balaChat = chatWith(asha);
        choose(balaChat, -1); // Ok with nothing chosen does nothing
        assertNull(lastToast());
        choose(balaChat, 0); // Bala blocks Asha
        // The expected toast text begins with a space.
        waitForToast(" Blocked");

        signIn(ASHA);
        send(chatWith(bala), "Hello?");
        // From the blocked side, sending is refused with "Blocked", and neither chat data nor a
        // push is produced.
        waitForToast("Blocked");
        assertNull(db("chats"));
        assertTrue(server.pushOutbox().isEmpty());

        signIn(BALA);
        // The blocker's login is restored before the same still-open chat screen unblocks.
        choose(balaChat, 1); // and unblocks her
        waitForToast(" Unblocked");
        signIn(ASHA);
        send(chatWith(bala), "Hello!");
        // After unblocking, a send reaches the outbox as one push.
        waitFor(() -> server.pushOutbox().size() == 1);
    }

    @Test // job 13
    public void chatTabListsPartnersNewestFirstFiltersByNameAndOpensAChat() throws Exception {
        // BALA gets one photo so the list row has a profile URL to pass; ASHA is created last and
        // stays signed in.
        User bala = user(BALA, "Bala", 1), chitra = user(CHITRA, "Chitra", 0), asha = user(ASHA, "Asha", 0);
        send(chatWith(bala), "To Bala");
        waitFor(() -> server.pushOutbox().size() == 1);
        // an older chat with Chitra, stored as sendMessage stores it; as text its time sorts after most dates
        FirebaseDatabase.getInstance().getReference("Chatlist").child(asha.getId()).child(chitra.getId()).setValue(
                Map.of("id", chitra.getId(), "name", "Chitra", "last", "Happy new year", "time", "31-Dec-2020 11:59:59 PM"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_chat);
        // The chat fragment's views exist only once the tab switch has run, so the test waits for
        // the list.
        waitFor(() -> home.findViewById(R.id.recycler_view_chat_list) != null);
        RecyclerView list = home.findViewById(R.id.recycler_view_chat_list);
        // The entry sent just now comes before the stored older entry. Read as text, "31-Dec-2020
        // 11:59:59 PM" would sort ahead of most dates, so this order holds only if the times are
        // compared as dates.
        assertEquals(List.of("Bala", "Chitra"), rows(list, 2, R.id.username));
        assertEquals(List.of("To Bala", "Happy new year"), rows(list, 2, R.id.last_msg));
        assertTrue(listeners("chats").isEmpty()); // the rows keep no listener

        home.findViewById(R.id.img_search).performClick();
        ((EditText) home.findViewById(R.id.edt_search)).setText("BAL");
        // Typing "BAL" keeps only "Bala", so the filter ignores letter case.
        assertEquals(List.of("Bala"), rows(list, 1, R.id.username));
        list.getChildAt(0).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(bala.getId(), open.getStringExtra("user_id"));
        assertEquals("Bala", open.getStringExtra("user_name"));
        assertEquals(bala.getFcmToken(), open.getStringExtra("token"));
        assertEquals(BALA, open.getStringExtra("number"));
        // The started intent carries the same extras as chatIntent, plus "profile" holding the
        // first photo URL.
        assertEquals(bala.getPhotos_url().get(0), open.getStringExtra("profile"));

        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_home);
        // Leaving the chat tab must remove the list's listener on the signed-in user's Chatlist
        // node.
        waitFor(() -> listeners("Chatlist/" + asha.getId()).isEmpty()); // the list's view is gone
    }

    @Test // job 13, no chats yet
    public void chatTabWithoutChatsShowsNoMessages() throws Exception {
        user(ASHA, "Asha", 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_chat);
        // With no Chatlist entries, the no-message group is shown and the list is hidden.
        waitFor(() -> home.findViewById(R.id.group_no_message) != null
                && home.findViewById(R.id.group_no_message).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.recycler_view_chat_list).getVisibility());
    }

    @Test // job 13, read refused
    public void chatTabReportsARefusedReadAndClosesItsProgressDialog() throws Exception {
        User asha = user(ASHA, "Asha", 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_chat);
        // Running the pending transactions attaches the chat fragment at once, before its first
        // read is answered, so its progress dialog is still up.
        home.getSupportFragmentManager().executePendingTransactions(); // the list's first read is not told yet
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Calls onCancelled directly on the list's listener with a permission error; the dialog
        // must close and the error text must be toasted.
        listeners("Chatlist/" + asha.getId()).get(0).onCancelled(DatabaseError.fromException(new Exception("Permission denied")));
        assertFalse(progress.isShowing());
        assertEquals("Permission denied", lastToast());
    }

    @Test // job 14: the push job 10 sends reaches the receiver's device
    public void pushedMessageNotifiesTheReceiverUnlessTheirChatWithTheSenderIsOpen() throws Exception {
        User asha = user(ASHA, "Asha", 0), bala = user(BALA, "Bala", 0);
        signIn(ASHA);
        send(chatWith(bala), "Hi Bala");
        waitFor(() -> server.pushOutbox().size() == 1);

        signIn(BALA);
        // Rebuilds, as a RemoteMessage, the data map the outbox recorded, standing for the push
        // arriving on the receiver's device.
        RemoteMessage.Builder pushed = new RemoteMessage.Builder("x@gcm.googleapis.com");
        server.pushOutbox().get(0).data().forEach(pushed::addData);
        FirebaseMassage service = Robolectric.setupService(FirebaseMassage.class);
        service.onMessageReceived(pushed.build());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Asha", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hi Bala", notice.extras.getString(Notification.EXTRA_TEXT));
        // The notification's tap intent opens MessageActivity back to the sender, by the sender's
        // id and token.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(asha.getId(), open.getStringExtra("user_id"));
        assertEquals(asha.getFcmToken(), open.getStringExtra("token"));

        Robolectric.buildActivity(MessageActivity.class, open).setup(); // the chat with Asha is open
        service.onMessageReceived(pushed.build());
        // With that chat open, the same push adds no second notification.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        service.onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com").addData("title", "Slambook").build());
        assertEquals(1, shadowOf(manager).getAllNotifications().size()); // no sender: nothing to open
    }
}

/*
 * Runs a one-to-one chat screen between the logged-in user and the partner named in the launching
 * intent. onCreate reads the partner's id, name, picture, push token and phone number from intent
 * extras and derives a chat node key shared by both users. It then starts a realtime listener that
 * refills the message list and hands it to MessageAdapter. Sending first asks the block-status
 * API, then writes the message under "chats", updates both users' "Chatlist" entries, bumps the
 * receiver's "counte" counter and posts a notification. The menu button opens a choice dialog
 * whose result is posted to the status API, and the call icon opens the dialer once the phone
 * permission is granted.
 */
package com.sellelin.slambook.home.chat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sellelin.slambook.R;
import com.sellelin.slambook.api_service.ApiService;
import com.sellelin.slambook.extra.Constant;
import com.sellelin.slambook.extra.PreferencesUtil;
import com.sellelin.slambook.extra.SoleInstance;
import com.sellelin.slambook.home.chat.block.Block;
import com.sellelin.slambook.home.chat.block.GetStatusResponse;
import com.sellelin.slambook.home.chat.block.SingleChoiceDialogFragment;
import com.sellelin.slambook.home.chat.block.Success;
import com.sellelin.slambook.home.profile_details.ProfileDetailsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the dialog listener so the choice made in SingleChoiceDialogFragment comes back
 * through onPositiveButtonClicked.
 */
public class MessageActivity extends AppCompatActivity implements SingleChoiceDialogFragment.SingleChoiceListner  {

    private RecyclerView recyclerView;
    private CircleImageView profile_image;
    private TextView username;
    private ImageButton btnSend;
    private EditText writeMsg;
    private DatabaseReference reference;
    private MessageAdapter messageAdapter;
    /**
     * The same list object is handed to the adapter by setData, so clearing and refilling it in
     * the listener changes what the adapter shows.
     */
    private List<Chat> data;
    private ApiService apiService;
    /**
     * Set true by the send button and reset at the end of sendMessage; a notification goes out
     * only while it is true.
     */
    private boolean notify = false;
    String to_user_id;
    private String to_user_name;
    private String to_img;
    /**
     * Key under "chats" shared by both participants; setChatNode sets it before readMessage uses
     * it.
     */
    private String chat_node;
    private FirebaseUser firebaseUser;
    private Context context;
    /**
     * Kept so onDestroy can detach the listener registered on reference; otherwise it keeps firing
     * after the screen is gone.
     */
    ValueEventListener seenListener;
    int count = 0;
    //backButton
    private ImageView ivBack;

    private String token;
    //call
    private ImageView ivCall;
    private String phone_number;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    //data
    private String postId;
    String mydate;
    private GetStatusResponse getStatusResponse;
    /**
     * Cleared before each add, so it holds at most one status, from the latest check.
     */
    ArrayList<Success> blockStatuses = new ArrayList<>();

    //Block Spinner To user
    private ImageView aciv_more;
    private int positions;

    //block or unlock
    private ImageView block_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        recyclerView = findViewById(R.id.rv_massage);
        // Retrofit service built from a URL string resource; only sendNotification uses it.
        apiService = Client.getClient(getString(R.string.fcm_url)).create(ApiService.class);
        context = this;
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Stacks items from the bottom, so the latest messages sit next to the input field.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        profile_image = findViewById(R.id.img_profile);
        username = findViewById(R.id.tv_user_name);
        btnSend = findViewById(R.id.btn_send);
        writeMsg = findViewById(R.id.txt_send);
        ivBack = findViewById(R.id.back_chatScreen);
        aciv_more = findViewById(R.id.aciv_more);
        block_img=findViewById(R.id.img_block);
        ivCall = findViewById(R.id.iv_call);
        ivCall.setOnClickListener(v -> permission());
        final Intent intent=getIntent();
        to_user_id=intent.getStringExtra("user_id");
        to_user_name=intent.getStringExtra("user_name");
        to_img=intent.getStringExtra("profile");
        token=intent.getStringExtra("token");
        phone_number=intent.getStringExtra("number");

        postId=intent.getStringExtra("data");
        // Falls back to "Anonymous" when no name extra was passed.
        if (to_user_name==null){
            username.setText("Anonymous");
        }else {
            username.setText(to_user_name);
        }
        // Only when launched with a "data" extra: takes a timestamp and sets this user's "counte"
        // in the Chatlist entry for the partner to 0.
        if (postId != null) {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
            mydate = df.format(c.getTime());

            DatabaseReference userRef1 = FirebaseDatabase.getInstance().getReference("Chatlist").child(String.valueOf(PreferencesUtil.getUserLoginResponse().getId())).child(to_user_id);
            if (!userRef1.child("counte").equals(0)) {
                userRef1.child("counte").setValue(0);
            }

        }

        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.parseInt throws NumberFormatException when the user_id extra is null or
                // not numeric.
                startActivity(new Intent(ProfileDetailsActivity.startIntent(context, Integer.parseInt(to_user_id))));
            }
        });

        username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileDetailsActivity.startIntent(context, Integer.parseInt(to_user_id))));
            }
        });

        ivBack.setOnClickListener(v ->  {
            onBackPressed();
        });
        // Without a picture name a bundled placeholder is shown; otherwise the name is appended to
        // a base URL string resource.
        if (to_img == null) {
            Glide.with(getApplicationContext()).load(R.drawable.user).into(profile_image);
        } else {
            Glide.with(getApplicationContext()).load(context.getResources().getString(R.string.user_profile_image) + to_img).into(profile_image);
        }

        /*************** CHAT NODE ***************/
        setChatNode();
        readMessage();
        messageAdapter = new MessageAdapter(this);
        recyclerView.setAdapter(messageAdapter);
        btnSend.setOnClickListener(v -> {
            notify = true;
            String msg = writeMsg.getText().toString();

            // The pattern gives day, short month name, year and a 12-hour clock with an AM/PM
            // marker; the string is stored as-is as the message and Chatlist "time".
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
            mydate = df.format(c.getTime());
            // Whitespace-only input sends nothing, but the field is still cleared below.
            if (!msg.trim().equals("")) {
                // Only send when the receiver has not blocked this user
                SoleInstance.getApiServiceInstance().getResponceBlock(Constant.getHttpHeaderMap(),to_user_id).enqueue(new Callback<GetStatusResponse>() {
                    @Override
                    public void onResponse(Call<GetStatusResponse> call, Response<GetStatusResponse> response) {
                        if (response.body() !=null){
                            if (response.body().getSuccess()!=null){
                                blockStatuses.clear();
                                blockStatuses.add(response.body().getSuccess());
                                // Sending is refused only when the returned entry names this
                                // partner and its status is exactly "Block"; a null body or null
                                // success falls through to sending.
                                if (to_user_id.equals(blockStatuses.get(0).getUser_id()) && blockStatuses.get(0).getStatus().equals("Block")){
                                    Toast.makeText(MessageActivity.this, "Blocked", Toast.LENGTH_SHORT).show();
                                }else {
                                    sendMessage(String.valueOf(PreferencesUtil.getUserLoginResponse().getId()), msg, String.valueOf(mydate),msg);
                                }

                            }else {
                                sendMessage(String.valueOf(PreferencesUtil.getUserLoginResponse().getId()), msg, String.valueOf(mydate),msg);
                            }

                        }else {
                            sendMessage(String.valueOf(PreferencesUtil.getUserLoginResponse().getId()), msg, String.valueOf(mydate),msg);
                        }

                    }

                    @Override
                    public void onFailure(Call<GetStatusResponse> call, Throwable t) {
                        // Puts the text back, because the line that clears the field runs right
                        // after enqueue, before this callback.
                        writeMsg.setText(msg);
                        Toast.makeText(MessageActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            }
            // Runs synchronously, so the field is emptied whether or not the send goes ahead.
            writeMsg.setText("");
        });

        aciv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("position", "onClick: "+positions);

                // setCancelable(false) stops the back key and outside taps from dismissing the
                // dialog.
                DialogFragment fragment = new SingleChoiceDialogFragment();
                fragment.setCancelable(false);
                fragment.show(getSupportFragmentManager(), "Single Choice Dialog");

            }
        });
    }

    /* ACCEPTING PERMISSION TO CALL TO THE USER */
    @AfterPermissionGranted(MY_PERMISSIONS_REQUEST_CALL_PHONE)
    private void permission() {
        // Because of @AfterPermissionGranted, EasyPermissions calls this method again once the
        // request is granted, so the dial step runs without a second tap. ACTION_DIAL only opens
        // the dialer with the "tel:" number filled in; it does not place the call.
        String[] perms = {Manifest.permission.CALL_PHONE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (phone_number!= null) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + phone_number));
                //Create intent with action as dial and Uri as data as phone number, like “tel:<phone_number>”.
                try {
                    startActivity(callIntent);
                } catch (SecurityException exception) {
                    Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            else{
                Toast.makeText(context, "Number not verified yet", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Shows the rationale text and requests the permission; the result arrives in
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "Please Check the permission for call", MY_PERMISSIONS_REQUEST_CALL_PHONE, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which re-invokes the annotated method when the
        // permission is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * push() gives each message a unique, time-ordered key, so messages under the chat node keep
     * their send order. The steps run in this order: the message is written, then the sender's
     * Chatlist entry for the partner, then the partner's entry for the sender, then the counter.
     * Callers pass the message text as both message and last.
     */
    final void sendMessage(String sender, String message, String time,String last) {

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sender", sender);
        hashMap.put("receiver",to_user_id);
        hashMap.put("massage", message);
        hashMap.put("time", time);
        hashMap.put("last", last);
        reference.child("chats").child(chat_node)
                .push().setValue(hashMap);

        // Sender's side of the chat list, keyed by the partner's id and holding the partner's
        // name.
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("Chatlist").child(sender).child(to_user_id);


        userRef.child("id").setValue(to_user_id);
        userRef.child("name").setValue(to_user_name);
        userRef.child("time").setValue(time);
        userRef.child("last").setValue(last);


        // Mirror entry on the receiver's side, keyed by the sender's id and holding the logged-in
        // user's name from preferences.
        DatabaseReference userRef2 = FirebaseDatabase.getInstance().getReference("Chatlist").child(to_user_id).child(sender);
        userRef2.child("id").setValue(sender);
        userRef2.child("name").setValue(PreferencesUtil.getUserLoginResponse().getName());
        userRef2.child("time").setValue(time);
        userRef2.child("last").setValue(last);

        // Only the receiver's counter grows; the viewer's own counter is reset in onStop.
        addCount(userRef2.child("counte").getRef());


        if (notify) {
            sendNotification(PreferencesUtil.getUserLoginResponse().getName(), message);
        }
        // Reset so that a later sendMessage call without a send-button tap sends no notification.
        notify = false;

    }

    /**
     * Orders the two ids by string comparison, so both phones derive the same key. Example: with
     * my id "12" and partner "9", "12".compareTo("9") is negative, giving "9"+"12" = "912". On the
     * other phone, my id "9" compares greater than "12", which also gives "912".
     */
    private void setChatNode() {
        String my_id = String.valueOf(PreferencesUtil.getUserId());
        if (my_id.compareTo(to_user_id) > 0) {
            chat_node = my_id + to_user_id;
        } else {
            chat_node = to_user_id + my_id;
        }
    }

    /**
     * The value listener fires once with the current contents and then on every change under the
     * chat node. Each time, it rebuilds the whole list from all children in key order.
     */
    public void readMessage() {
        data = new ArrayList<>();

        reference = FirebaseDatabase.getInstance().getReference("chats").child(chat_node);
        seenListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                data.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    Chat chat = dataSnapshot.getValue(Chat.class);
                    data.add(chat);
                    messageAdapter.setData(data);
                    // Scrolls to the end so the newest message is visible.
                    recyclerView.smoothScrollToPosition(data.size());
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Builds a payload with the logged-in user's name, id and own FCM token, addressed to the
     * partner's token from the intent. The response and any failure are ignored.
     */
    private void sendNotification(String title, String notice) {

        Data data = new Data();
        data.setBody(notice);
        data.setTitle(title);
        data.setNotificationToken(PreferencesUtil.getUserLoginResponse().getFcmToken());
        data.setUser_id(String.valueOf(PreferencesUtil.getUserLoginResponse().getId()));
        data.setUser_name(PreferencesUtil.getUserLoginResponse().getName());
        Sender sender = new Sender(data, token);
        apiService.sendNotification(sender)
                .enqueue(new Callback<MyResponse>() {
                    @Override
                    public void onResponse(Call<MyResponse> call, Response<MyResponse> response) {
                    }

                    @Override
                    public void onFailure(Call<MyResponse> call, Throwable t) {
                    }
                });
    }
    /**
     * Stores the given id under "currentuser" in the "PREFS" file; apply writes in the background.
     */
    private void currentUser(String userid) {
        SharedPreferences.Editor editor = getSharedPreferences("PREFS", MODE_PRIVATE).edit();
        editor.putString("currentuser", userid);
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this partner as the open chat while the screen is in front; onPause replaces it
        // with "none".
        currentUser(to_user_id);
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentUser("none");
    }

    @Override
    public void onPositiveButtonClicked(String[] list, final int position) {
        // A negative position means no entry was picked, so nothing is posted.
        if (position < 0) {
            return;
        }
        final String string = list[position];

        SoleInstance.getApiServiceInstance().getStatus(Constant.getHttpHeaderMap(),to_user_id,string).enqueue(new Callback<Block>() {
            @Override
            public void onResponse(Call<Block> call, Response<Block> response) {
                Block block = response.body();
                // Only a body whose success field equals "success" saves the position and shows a
                // toast built from the choice; for example, "Block" gives " Blocked".
                if (block != null && block.getSuccess().equals("success")){
                    PreferencesUtil.setPosition(position);

                        Toast.makeText(MessageActivity.this, " "+string+"ed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Block> call, Throwable t) {
                Toast.makeText(MessageActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public void onNegativeButtonClicked() {

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Sets this user's counter for the partner back to 0 whenever the screen stops, so it
        // counts up from zero on the next incoming message.
        FirebaseDatabase.getInstance().getReference("Chatlist").child(String.valueOf(PreferencesUtil.getUserLoginResponse().getId())).child(to_user_id).child("counte").setValue(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener from readMessage so it stops updating this activity's list.
        reference.removeEventListener(seenListener);
    }

    /**
     * Reads the current value once, then writes that value plus one: 3 becomes 4, and a missing
     * value is written as 1. The cast assumes a whole number, which the database returns as a
     * Long.
     */
    public void addCount(DatabaseReference databaseReference) {
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.getValue() != null) {
                    long count = (Long) dataSnapshot.getValue() + 1L;
                    dataSnapshot.getRef().setValue(count);
                } else {
                    dataSnapshot.getRef().setValue(1L);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }



}

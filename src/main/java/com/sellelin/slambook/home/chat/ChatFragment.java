/*
 * Shows the current user's chat list. onCreateView opens a progress dialog the user cannot close
 * and attaches a live listener to Chatlist under the user's id. Each update refills userList with
 * the entries that have a last message, sorted newest first by their time strings, collects child
 * ids, and calls getUserData. That request sends the ids to the API, copies each matching
 * response's name, FCM token, photo and phone number onto the entries, and then either hands the
 * list to ChatAdapter or shows the empty-state group. The search field filters the enriched list
 * by name; onDestroyView detaches the listener and closes the dialog.
 */
package com.sellelin.slambook.home.chat;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sellelin.slambook.R;
import com.sellelin.slambook.databinding.FragmentChatBinding;
import com.sellelin.slambook.extra.Constant;
import com.sellelin.slambook.extra.PreferencesUtil;
import com.sellelin.slambook.extra.SoleInstance;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatFragment extends Fragment {

    private ChatAdapter userAdapter;
    private List<ChatList> userList;
    private FragmentChatBinding binding;
    DatabaseReference reference;
    private List<ChatResponse> chatResponses;
    /**
     * Ids of Chatlist children, appended on each update and sent whole in every getUserData
     * request.
     */
    private List<String> userIds;
    private ProgressDialog progress;
    /**
     * Kept so onDestroyView can remove this exact listener from reference.
     */
    private ValueEventListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.fragment_chat, container, false);
        // The user cannot dismiss this dialog. It is closed in onDataChange or onCancelled.
        progress = new ProgressDialog(getActivity());
        progress.setCancelable(false);
        progress.setMessage(Html.fromHtml("<b>Uploading Chats </b><br/>Please Wait..."));
        progress.setCanceledOnTouchOutside(false);
        progress.show();
        binding.recyclerViewChatList.setHasFixedSize(true);
        binding.recyclerViewChatList.setLayoutManager(new LinearLayoutManager(getContext()));
        userAdapter = new ChatAdapter(getContext());
        binding.recyclerViewChatList.setAdapter(userAdapter);
        userList = new ArrayList<>();
        userIds = new ArrayList<>();
        // The path uses the id from the stored login response, so that response has to be present
        // before this view is created.
        reference = FirebaseDatabase.getInstance().getReference("Chatlist")
                .child(String.valueOf(PreferencesUtil.getUserLoginResponse().getId()));
        listener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                progress.dismiss();
                // Clearing on each update makes the list mirror the latest snapshot; entries with
                // no last message stay out of the list, though their ids still go into userIds.
                userList.clear();
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    ChatList chatList = snapshot1.getValue(ChatList.class);
                    userIds.add(chatList.getId());
                    if (chatList.getLast() != null) {
                        userList.add(chatList);
                    }
                    // Parses each time with the pattern dd-MMM-yyyy hh:mm:ss a, a 12-hour clock
                    // with an AM/PM marker, and compares o2 to o1, so later times come first. The
                    // sort reruns after every child, and the last run orders the full list.
                    Collections.sort(userList, new Comparator<ChatList>() {
                        @Override
                        public int compare(ChatList o1, ChatList o2) {
                            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
                            return df.parse(o2.getTime(), new ParsePosition(0)).compareTo(df.parse(o1.getTime(), new ParsePosition(0)));
                        }
                    });
                }
                // Called once per update, after the whole snapshot has been read.
                getUserData();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progress.dismiss();
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        binding.edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                List<ChatList> userListSearch = new ArrayList<>();
                for (ChatList user : userList) {
                    if (user.getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        userListSearch.add(user);
                    }
                }
                userAdapter.setData(userListSearch);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the live listener so that no update touches this fragment's binding after its
        // view is gone.
        reference.removeEventListener(listener);
        progress.dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The icon only makes the search field visible; nothing here hides it again.
        binding.imgSearch.setOnClickListener(view1 -> {
            binding.edtSearch.setVisibility(View.VISIBLE);
        });

    }

    /**
     * Sends all collected ids in one request. A null body leaves the list and dialog-free screen
     * as they were; a failed call only adds a toast.
     */
    private void getUserData() {
        ChatRequest chatRequest = new ChatRequest();
        chatRequest.setUserIds(userIds);
        SoleInstance.getApiServiceInstance().getUsersFcmTokens(Constant.getHttpHeaderMap(), chatRequest)
                .enqueue(new Callback<List<ChatResponse>>() {
                    @Override
                    public void onResponse(Call<List<ChatResponse>> call, Response<List<ChatResponse>> response) {
                        if (response.body() != null) {
                            chatResponses = response.body();
                            for (int i = 0; i < userList.size(); i++) {
                                for (int j = 0; j < chatResponses.size(); j++) {
                                    // Compares the entry's string id with the response id passed
                                    // through String.valueOf; for example, entry id "42" matches
                                    // response id 42.
                                    if (userList.get(i).getId().equals(String.valueOf(chatResponses.get(j).getId()))) {
                                        userList.get(i).setName(chatResponses.get(j).getName());
                                        userList.get(i).setFcm_Token(chatResponses.get(j).getFcmToken());
                                        userList.get(i).setProfile_photo(chatResponses.get(j).getProfileImage());
                                        userList.get(i).setPhone_number(chatResponses.get(j).getPhoneNumber());
                                    }
                                }
                            }
                            // The empty state appears when no child in the snapshot had a last
                            // message.
                            if (userList.size() > 0){
                                userAdapter.setData(userList);
                                binding.recyclerViewChatList.setVisibility(View.VISIBLE);
                                binding.groupNoMessage.setVisibility(View.GONE);
                            } else {
                                binding.groupNoMessage.setVisibility(View.VISIBLE);
                                binding.recyclerViewChatList.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ChatResponse>> call, Throwable t) {
                        // Only a toast is shown; the list and the view visibility stay as they
                        // were.
                        Toast.makeText(binding.getRoot().getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }


}

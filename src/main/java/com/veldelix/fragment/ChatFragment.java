/*
 * Shows the current user's one-to-one chats in a list and opens a chat screen for the tapped
 * entry. onAttach fixes the list layout before the base class inflates its view. onActivityCreated
 * then loads the chats from ChatController, binds them through AllChatAdapter, fades the list in
 * with switchView and wires taps to ChatActivity.
 */
package com.veldelix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veldelix.adapters.AllChatAdapter;
import com.veldelix.customview.LoadingIndication;
import com.veldelix.databases.ChatController;
import com.veldelix.javabeans.ChatDetail;
import com.veldelix.utils.UserUtilitySingleTon;
import com.veldelix.vulike.ChatActivity;
import com.veldelix.vulike.UtilsClass;

import java.util.ArrayList;

public class ChatFragment extends BaseFragment {

	private final static String TAG = "ChatFragment";

	private ListView mListView;
	private String userId;
	private LoadingIndication mProgressBar;
	private UtilsClass utilsClass;
	private ArrayList<ChatDetail> mAllChats;
	private ChatController chatController;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The literal matches BaseFragment.LIST_VIEW; onAttach runs before onCreateView, which
		// reads the type to pick the list layout.
		setType("list_view");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		View view = getDataHolder();
		if (view instanceof ListView) {
			mListView = (ListView) view;
		}
		utilsClass = new UtilsClass(getActivity());
		chatController = ChatController.getInstance(getActivity());
		mAllChats = chatController.getChats(ChatController.ChatType.SINGLE_USER_CHAT, getUserId());
		// An empty result still gets an adapter below, so the list shows with no rows after the
		// toast.
		if (mAllChats.size() <= 0) {
			utilsClass.showToast("Chat box is empty");
		}
		mListView.setAdapter(new AllChatAdapter(getActivity(), mAllChats));
		switchView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				ChatDetail chat = (ChatDetail) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// Only the sender id travels to ChatActivity, taken from the item the adapter
				// holds at the tapped position.
				intent.putExtra("sender_id", chat.getSenderId());
				Log.i(TAG,
						"Sender id " + chat.getSenderId() + " & user id = "
								+ UserUtilitySingleTon.getInstance(getActivity()).getUserId());
				startActivity(intent);
			}
		});
	}

	private String getUserId() {

		// A null from the preferences is not cached, so the lookup repeats on each call until an
		// id is stored.
		if (userId == null) {
			userId = UserUtilitySingleTon.getInstance(getActivity()).getUserId();
		}
		return userId;
	}
}

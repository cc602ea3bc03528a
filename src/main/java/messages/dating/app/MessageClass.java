package messages.dating.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldelix.vulike.R;
import com.veldelix.vulike.UtilsClass;

/**
 * Hosts the received and sent message lists in one frame and switches between them from two tab
 * images.
 */
public class MessageClass extends Fragment
{
	
	ImageView ivRecievedMessage,ivSentMessages;
	UtilsClass utilityClass;
	final int UPDATE_PROFILE=1;
	Fragment fragment;
	FragmentManager fm;
	int page=1;
	int totalPages;
	boolean shouldLoadMore;
	boolean isDialog=true;
	
	String TAG="Message class";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		
		View view =inflater.inflate(R.layout.messages, null);
		
		initializeViews(view);
		
		return view;
	}
	
	private void initializeViews(View view) 
	{
		
		ivRecievedMessage=(ImageView)view.findViewById(R.id.ivRecievedMessage);
		ivSentMessages=(ImageView)view.findViewById(R.id.ivSentMessages);
		
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		
		super.onActivityCreated(savedInstanceState);
		
		// The lists are nested in this fragment, so its own child manager keeps them, and restores
		// the shown one when this view is recreated.
		fm=getChildFragmentManager();
		fragment=fm.findFragmentById(R.id.Container_frame_layout_message);
		
		// Adds the received list as the first child unless a list was restored; the tab handlers
		// later use replace so only one list fragment occupies the frame at a time.
		if (fragment == null)
			fm.beginTransaction().add(R.id.Container_frame_layout_message, new ReceivedMessage()).commit();
		
		ivRecievedMessage.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				// The white background marks the selected tab and red the other; both handlers
				// must set both images to keep them in step.
				ivRecievedMessage.setBackgroundResource(R.drawable.white_bg);
				ivSentMessages.setBackgroundResource(R.drawable.red_bg);
				fm.beginTransaction().replace(R.id.Container_frame_layout_message, new ReceivedMessage()).commit();
			}
		});
	
		
		ivSentMessages.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				ivRecievedMessage.setBackgroundResource(R.drawable.red_bg);
				ivSentMessages.setBackgroundResource(R.drawable.white_bg);
				fm.beginTransaction().replace(R.id.Container_frame_layout_message, new SentMessage()).commit();
			}
		});
		
	}


}

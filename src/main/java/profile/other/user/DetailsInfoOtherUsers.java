/*
 * Shows nine profile attributes of the match held in ProfileOtherUser's static
 * objectGetsetMatches, one per TextView. onCreateView inflates the layout and binds the views, and
 * onActivityCreated then fills them, so the views exist before any text is set. Each value that is
 * empty or the literal text "null" shows "NM" in light gray. Otherwise the value is shown as
 * given, except height, which is cleaned first.
 */
package profile.other.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldelix.vulike.R;

public class DetailsInfoOtherUsers extends Fragment {
	/**
	 * Bound in initializeView and read in setValuesInViews; they stay null until onCreateView has
	 * run.
	 */
	TextView type, ethnicity, height, bodyType, smoking,drinking,lookingFor,interest,relationShip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// With a null root the inflated view is returned unattached, and the fragment manager adds
		// it to the container itself.
		View v = inflater.inflate(R.layout.detailinfo_otheruser, null);
		initializeView(v);
		return v;
	}
	
	private void initializeView(View v) {
		
		type = (TextView) v.findViewById(R.id.type);
		ethnicity = (TextView) v.findViewById(R.id.ethnicity);
		height = (TextView) v.findViewById(R.id.height);
		bodyType = (TextView) v.findViewById(R.id.bodyType);
		smoking = (TextView) v.findViewById(R.id.smoking);
		drinking = (TextView) v.findViewById(R.id.drinking);
		lookingFor = (TextView) v.findViewById(R.id.lookingFor);
		interest = (TextView) v.findViewById(R.id.interest);
		relationShip= (TextView) v.findViewById(R.id.relationShip);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the host activity's onCreate has stored objectGetsetMatches and after
		// onCreateView has bound the views, so both are ready here.
		setValuesInViews();
	}

	/**
	 * Every field follows the same rule. For example, a type of "" or "null" shows "NM" in light
	 * gray, and a type of "Single" shows "Single" in the layout's own color.
	 */
	private void setValuesInViews() {
		if (ProfileOtherUser.objectGetsetMatches.getType().equals("")|| ProfileOtherUser.objectGetsetMatches.getType().equals("null")) {
			type.setText("NM");
			// The gray is set only on the missing-value branch, so the other branch keeps whatever
			// color the layout gives the view.
			type.setTextColor(Color.LTGRAY);
		} else {
			type.setText(ProfileOtherUser.objectGetsetMatches.getType());
		}
		if (ProfileOtherUser.objectGetsetMatches.getEthnicity().equals("")|| ProfileOtherUser.objectGetsetMatches.getEthnicity().equals("null")) {
			ethnicity.setText("NM");
			ethnicity.setTextColor(Color.LTGRAY);
		} else {
			ethnicity.setText(ProfileOtherUser.objectGetsetMatches.getEthnicity());
		}

		// Height gets its own else branch because its value is cleaned before display, unlike the
		// other fields, which are shown unchanged.
		if (ProfileOtherUser.objectGetsetMatches.getHeight().equals("")|| ProfileOtherUser.objectGetsetMatches.getHeight().equals("null")) {
			height.setText("NM");
			height.setTextColor(Color.LTGRAY);
		} else {
			// Strips the "&#039" entity text from the height value, so "5&#0398" displays as "58"
			// with no apostrophe restored.
			height.setText(ProfileOtherUser.objectGetsetMatches.getHeight().replace("&#039", ""));
		}
		if (ProfileOtherUser.objectGetsetMatches.getBodyType().equals("")|| ProfileOtherUser.objectGetsetMatches.getBodyType().equals("null")) {
			bodyType.setText("NM");
			bodyType.setTextColor(Color.LTGRAY);
		} else {
			bodyType.setText(ProfileOtherUser.objectGetsetMatches.getBodyType());
		}
		if (ProfileOtherUser.objectGetsetMatches.getSmoker().equals("")|| ProfileOtherUser.objectGetsetMatches.getSmoker().equals("null")) {
			smoking.setText("NM");
			smoking.setTextColor(Color.LTGRAY);
		} else {
			smoking.setText(ProfileOtherUser.objectGetsetMatches.getSmoker());
		}
		if (ProfileOtherUser.objectGetsetMatches.getDrinker().equals("")|| ProfileOtherUser.objectGetsetMatches.getDrinker().equals("null")) {
			drinking.setText("NM");
			drinking.setTextColor(Color.LTGRAY);
		} else {
			drinking.setText(ProfileOtherUser.objectGetsetMatches.getDrinker());
		}
		if (ProfileOtherUser.objectGetsetMatches.getLookingfor().equals("")|| ProfileOtherUser.objectGetsetMatches.getLookingfor().equals("null")) {
			lookingFor.setText("NM");
			lookingFor.setTextColor(Color.LTGRAY);
		} else {
			lookingFor.setText(ProfileOtherUser.objectGetsetMatches.getLookingfor());
		}
		
		if (ProfileOtherUser.objectGetsetMatches.getInterst().equals("")|| ProfileOtherUser.objectGetsetMatches.getInterst().equals("null")) {
			interest.setText("NM");
			interest.setTextColor(Color.LTGRAY);
		} else {
			interest.setText(ProfileOtherUser.objectGetsetMatches.getInterst());
		}
		// Last of the nine checks; a new field needs a matching view in initializeView and its own
		// check here.
		if (ProfileOtherUser.objectGetsetMatches.getRelationShip().equals("")|| ProfileOtherUser.objectGetsetMatches.getRelationShip().equals("null")) {
			relationShip.setText("NM");
			relationShip.setTextColor(Color.LTGRAY);
		} else {
			relationShip.setText(ProfileOtherUser.objectGetsetMatches.getRelationShip());
		}
		
		
	}
	}

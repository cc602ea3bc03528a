/*
 * Shows the user's profile questions in a list and lets each answer be changed and sent back to
 * the server. On activity creation ConnectionClassQuestions posts the user id, parses the reply
 * into four index-aligned lists (question, field name, selected answer, options) and hands them to
 * AdapterClass. Tapping a row's edit area opens a dialog of up to four radio options, and the
 * chosen text replaces that row's answer. The first pick also slides up the bar that holds the
 * save and cancel buttons, and save runs ConnectionClassUpdateAnswers to post every field with its
 * current answer.
 */
package com.veldelix.vulike;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelix.utils.UserUtilitySingleTon;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionsDetails extends Fragment {

	String TAG="Questions Details";
	/**
	 * True while the save/cancel bar is hidden. Picking an answer in the dialog sets it false and
	 * slides the bar up, and cancel sets it back to true and slides the bar down, so each
	 * animation runs once per change of state.
	 */
	boolean animation=true;
	ListView listViewEditQuestions;
	Button btnSaveAnswers;
	String userId;
	UtilsClass utilityClass;
	Button btnCancel;
	RelativeLayout rrBackGround;
	RelativeLayout rrBackGround2;
	AdapterClass adapter;
	/**
	 * Index i of fieldName, Questions, answer and optionsList describes the same question. The
	 * four lists are filled together in ConnectionClassQuestions.onPostExecute, and
	 * ConnectionClassUpdateAnswers reads fieldName and answer by the same index.
	 */
	public static ArrayList<String> fieldName;
	public static ArrayList<String> Questions;
	public static ArrayList<String> answer;
	/**
	 * One list per question, padded with empty strings to at least four entries so the row click
	 * can read get(0) to get(3).
	 */
	ArrayList<ArrayList<String>> optionsList;
	boolean canSendRequest;
	Animation pushUp;
	Animation pushDown;
	LinearLayout linearLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView= inflater.inflate(R.layout.question_details,null);
		listViewEditQuestions=(ListView)rootView.findViewById(R.id.listViewEditQuestions);
		btnSaveAnswers=(Button)rootView.findViewById(R.id.btnSaveAnswers);
		btnCancel=(Button)rootView.findViewById(R.id.btnCancel);
		rrBackGround=(RelativeLayout)rootView.findViewById(R.id.rrBackGround);
		rrBackGround2=(RelativeLayout)rootView.findViewById(R.id.rrBackGround2);
		linearLayout=(LinearLayout)rootView.findViewById(R.id.linearLayout);
		return rootView;
	}
	
	
	
	@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			
			super.onActivityCreated(savedInstanceState);
			userId=UserUtilitySingleTon.getInstance(getActivity().getApplicationContext()).getUserId();
			adapter=new AdapterClass();
			utilityClass=new UtilsClass(getActivity());
			optionsList=new ArrayList<ArrayList<String>>();
			// New lists replace the static ones on each activity creation. Since onPostExecute
			// appends with addAll, reusing the old lists would repeat every question.
			Questions=new ArrayList<String>();
			answer=new ArrayList<String>();
			fieldName=new ArrayList<String>();
			pushUp=AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.push_up);
			pushDown=AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.push_down);
			
			if(utilityClass.isConnectingToInternet())
			{
				new ConnectionClassQuestions().execute();
			}
			else
				utilityClass.showToast("check network connection....!");
			listViewEditQuestions.setAdapter(adapter);
			
			btnSaveAnswers.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(utilityClass.isConnectingToInternet())
					{
						new ConnectionClassUpdateAnswers().execute();
					}
					else
						utilityClass.showToast("check network connection...!");
				}
			});
			
			pushUp.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					
				}
			});
			
			
			pushDown.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {	
				}
			});
			
			btnCancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cancel only hides the bar. Answers already chosen in the dialog stay in the
					// answer list, and a later save still sends them.
					if(!animation)
					{
					animation=true;
					linearLayout.setVisibility(View.GONE);
					linearLayout.startAnimation(pushDown);
					}		
				}
			});
		}
	
	
	
	/**
	 * Builds a dialog for the question at position. An empty option3 or option4, which comes from
	 * the padding, hides its radio button, so a question with two answers shows only the first two
	 * buttons.
	 */
	protected void showCustomDialogEditQuestion(String option1, String option2,
			String option3, String option4,int position) {
		
		
		ContextWrapper contextWrapper = new ContextWrapper(getActivity());
		contextWrapper.setTheme(R.style.Theme_AppCompat_Light);
		final Dialog dialog=new Dialog(contextWrapper);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_edit_questions);
		TextView btn1=(TextView)dialog.findViewById(R.id.btn1);
		// The width of the confirm view comes from MainActivity.percentagOfScreen(60), with 10 px
		// side margins and 5 px top and bottom margins.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(MainActivity.percentagOfScreen(60), LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 5, 10, 5);
		btn1.setLayoutParams(lp);
		final RadioGroup radioGroup1=(RadioGroup)dialog.findViewById(R.id.radioGroup1);
		RadioButton rb1=(RadioButton)dialog.findViewById(R.id.radioButton1);
		RadioButton rb2=(RadioButton)dialog.findViewById(R.id.radioButton2);
		RadioButton rb3=(RadioButton)dialog.findViewById(R.id.radioButton3);
		RadioButton rb4=(RadioButton)dialog.findViewById(R.id.radioButton4);
		rb1.setText(option1);
		rb2.setText(option2);
		rb3.setText(option3);
		rb4.setText(option4);
		
		if(option3.equals(""))
			rb3.setVisibility(View.GONE);
		else
			rb3.setVisibility(View.VISIBLE);
		
		if(option4.equals(""))
			rb4.setVisibility(View.GONE);
		else
			rb4.setVisibility(View.VISIBLE);
		
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// When no option is checked the id is -1 and no view is found. The getText call
				// below then throws the NullPointerException that the catch turns into the
				// select-your-answer toast.
				int selectedId = radioGroup1.getCheckedRadioButtonId();
				RadioButton mainRadioButton = (RadioButton) dialog.findViewById(selectedId);
				try
				{
					utilityClass.showToast(mainRadioButton.getText()+"");
					// Writes the chosen text into the shared answer list at this row's index, and
					// notifyDataSetChanged then redraws the row with it.
					answer.set(position, (String) mainRadioButton.getText());
					adapter.notifyDataSetChanged();
					dialog.dismiss();
					// The bar slides up only on the first answer after it was hidden. Later picks
					// leave it in place.
					if(animation)
					{
						animation=false;
						linearLayout.setVisibility(View.VISIBLE);
						linearLayout.startAnimation(pushUp);
					}
					
				}
				catch(NullPointerException e)
				{
					utilityClass.showToast("select your answer");
				}
			}
		});
	
		dialog.show();
		
	}
	
	/**
	 * Rows come from the static lists by position. getCount uses Questions.size(), so answer and
	 * optionsList must hold at least as many entries, which the joint fill in onPostExecute
	 * provides.
	 */
	public class AdapterClass extends BaseAdapter
	{
		ViewHolder holder;
		class ViewHolder
		{
			TextView tvQuestionNumber;
			TextView tvQuestion;
			TextView tvAnswers;
			RelativeLayout rrEditAnswers;
		}
		@Override
		public int getCount() {
			return Questions.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A recycled view keeps its ViewHolder in its tag, so the findViewById lookups run
			// only when a new row is inflated.
			if(convertView==null)
			{
				holder=new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.custom_questions, null);
				holder.rrEditAnswers=(RelativeLayout)convertView.findViewById(R.id.rrEditAnswers);
				holder.tvQuestionNumber=(TextView)convertView.findViewById(R.id.tvQuestionNumber);
				holder.tvQuestion=(TextView)convertView.findViewById(R.id.tvQuestions);
				holder.tvAnswers=(TextView)convertView.findViewById(R.id.tvAnswers);
				convertView.setTag(holder);
			}
			else
			{
				holder=(ViewHolder)convertView.getTag();
			}
			
			holder.tvQuestion.setText(Questions.get(position));
			holder.tvAnswers.setText(answer.get(position));
			holder.tvQuestionNumber.setText(""+(position+1));
			
			// A new listener is set on each bind, so a recycled row opens the dialog for the
			// position it now shows.
			holder.rrEditAnswers.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showCustomDialogEditQuestion(optionsList.get(position).get(0), optionsList.get(position).get(1), optionsList.get(position).get(2), optionsList.get(position).get(3),position);
				}
			});
			
			
			
			return convertView;
	
		}
		
	}
	
	class ConnectionClassQuestions extends AsyncTask<String,String, String>
	{
		String response;
		String status;
		// filled on the task's thread; onPostExecute hands them whole to the adapter's lists
		ArrayList<String> questions=new ArrayList<String>(), fields=new ArrayList<String>(), answers=new ArrayList<String>();
		ArrayList<ArrayList<String>> options=new ArrayList<ArrayList<String>>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// canSendRequest is cleared while the request runs and set again in onPostExecute.
			canSendRequest=false;
			rrBackGround.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(String... params) 
		{
			try
			{
				ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("uid", userId));
				// Posts only the uid to the questions URL. The literal reply "error" only shows a
				// toast here and leaves status null.
				response=UtilsClass.getPostResponse(nameValuePairs, UtilsClass.getQuestions);
				Log.i(TAG, response);
				
				if(response!=null)
				{
					if(response.equals("error"))
						utilityClass.showToast("there is server problem.....!");
					else
					{
						// Any parse failure lands in the catch below, which drops the whole answer.
						JSONObject jobj=new JSONObject(response);
						// A status other than "true" leaves the lists empty, so onPostExecute adds
						// nothing and shows no toast.
						status=jobj.getString("status");
						if(status!=null && status.equals("true"))
						{
							JSONArray jArray=jobj.getJSONArray("data");
							for(int i=0;i<jArray.length();i++)
							{
								JSONObject jobj2=jArray.getJSONObject(i);
								questions.add(jobj2.getString("question"));
								fields.add(jobj2.getString("field_name"));
								answers.add(jobj2.getString("selected_answer"));
								JSONArray jArray2=jobj2.getJSONArray("answers");
								// differenc is how many slots are missing. For example, 2 answers
								// give differenc 2, and k counts two "" entries so the list
								// reaches size 4.
								int differenc = 4-jArray2.length();
								ArrayList<String> list = new ArrayList<String>();
								for(int j=0;j<jArray2.length();j++)
								{
									list.add(jArray2.getString(j));
								}
								if(differenc!=0)
								{
									for(int k=0;k<differenc;k++)
									{
										list.add("");
									}
								}
								options.add(list);
							}
							}
						}
					}
			}
			catch(Exception e)
			{
				// Clearing status also covers a failure after status was already read as "true",
				// so rows parsed before the failure are not added.
				status=null;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			canSendRequest=true;
			rrBackGround.setVisibility(View.INVISIBLE);
			// Only a "true" status copies the parsed rows. Any other non-null status adds nothing
			// without a message, while null shows the server-problem toast.
			if(status!=null && status.equals("true"))
			{
				Questions.addAll(questions);
				fieldName.addAll(fields);
				answer.addAll(answers);
				optionsList.addAll(options);
			}
			else if(status==null)
				utilityClass.showToast("there is server problem.....!");
			adapter.notifyDataSetChanged();
		}
	}
	
	
	class ConnectionClassUpdateAnswers extends AsyncTask<String,String, String>
	{
		String response;
		String status;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			canSendRequest=false;
			rrBackGround2.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(String... params) 
		{
			try{
				ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("uid", userId));
				// one pair for each loaded question
				for(int i=0;i<fieldName.size();i++)
				{
					// For example, a field named height with the answer Tall is sent as
					// val[height]=Tall.
					nameValuePairs.add(new BasicNameValuePair("val["+fieldName.get(i)+"]", answer.get(i)));
					Log.i("Edit@@",fieldName.get(i)+" // "+answer.get(i));
				}
				
				response=UtilsClass.getPostResponse(nameValuePairs, UtilsClass.updateAnswers);
				Log.i(TAG, response);
				
				if(response!=null)
				{
					if(response.equals("error"))
						utilityClass.showToast("there is server problem.....!");
					else
					{
						// Only status is read from the reply. Any exception, including a malformed
						// reply, is swallowed and leaves status null.
						JSONObject jobj=new JSONObject(response);
						status=jobj.getString("status");
					}
				}
			}
			catch(Exception e)
			{
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			rrBackGround2.setVisibility(View.INVISIBLE);
			// status stays null when the request failed or could not be parsed, so the success
			// toast appears only for a "true" reply; anything else says the answers were not saved.
			if(status!=null && status.equals("true"))
				utilityClass.showToast("succesfully updated");
			else
				utilityClass.showToast("answers not saved");
			canSendRequest=true;
			adapter.notifyDataSetChanged();
		}
	}

}

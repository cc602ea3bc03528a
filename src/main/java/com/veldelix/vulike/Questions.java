/*
 * Runs a ten-question multiple-choice quiz on one screen, with the first question taken from the
 * layout. Each button press records the text of the checked option, then loads the next question
 * and its options from parallel static lists. After the tenth answer is recorded, further presses
 * record nothing. onCreate rebuilds the lists, and AddQuestionsAndOptionsInList fills them before
 * any press can read them.
 */
package com.veldelix.vulike;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Questions extends Activity {

	/**
	 * The lists are index-aligned: entry i of each option list belongs to questions.get(i), and
	 * answer.get(i) is the text chosen for it. Being static, they outlive the activity and are
	 * replaced on every onCreate.
	 */
	public static ArrayList<String> questions;
	public static ArrayList<String> option1;
	public  static ArrayList<String> option2;
	public static ArrayList<String> option3;
	public static ArrayList<String> option4;
	public static ArrayList<String> answer;
	
	
	private RadioButton mainRadioButton;
	RadioGroup radioGroup1;
	private RadioButton rb1,rb2,rb3,rb4;
	TextView tvQuestion,numberOfQuestion;
	Button btn1;
	/**
	 * position is the index of the next question to show, because question 0 is expected to be in
	 * the layout already. It runs from 1 up to 10, and is 11 once submitted.
	 */
	int position=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questions);
		
		questions=new ArrayList<String>();
		option1=new ArrayList<String>();
		option2=new ArrayList<String>();
		option3=new ArrayList<String>();
		option4=new ArrayList<String>();
		answer=new ArrayList<String>();
		
		
		
		AddQuestionsAndOptionsInList();
		btn1=(Button)findViewById(R.id.btn1);
		tvQuestion=(TextView)findViewById(R.id.tvQuestion1);
		numberOfQuestion=(TextView)findViewById(R.id.numberOfQuestion);
		
		rb1=(RadioButton)findViewById(R.id.radioButton1);
		rb2=(RadioButton)findViewById(R.id.radioButton2);
		rb3=(RadioButton)findViewById(R.id.radioButton3);
		rb4=(RadioButton)findViewById(R.id.radioButton4);
	
		
		
		btn1=(Button)findViewById(R.id.btn1);
		
		
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		
		
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With nothing checked the id is -1 and findViewById returns null, so getText
				// below throws NullPointerException, which the catch turns into a prompt.
				int selectedId = radioGroup1.getCheckedRadioButtonId();
				mainRadioButton =(RadioButton)findViewById(selectedId);
				
				try {
					
					Log.i("Position", ""+ position);
					// A press with position p saves the answer to question p-1 and shows question
					// p. The first press saves the answer to the layout's question and loads
					// questions.get(1).
					if(position<10){
						
						Toast.makeText(getApplicationContext(), mainRadioButton.getText(),Toast.LENGTH_SHORT).show();
						
						answer.add(""+mainRadioButton.getText());
						
						// The counter is one-based for the question now shown, so position 1 gives
						// 2/10.
						numberOfQuestion.setText(""+(position+1)+"/10");
						
						Log.i("Position@",""+ position);
						
						rb1.setText(option1.get(position));
						// Every new question starts with the first option checked, so from here on
						// a press always has a selection.
						rb1.setChecked(true);
						
						rb2.setText(option2.get(position));	
						rb2.setChecked(false);
						
						tvQuestion.setText(questions.get(position));
						
						
						// An empty option3 or option4 marks a two-answer question. INVISIBLE, not
						// GONE, keeps the button's space so the layout does not shift.
						if(option3.get(position).equals("")){
							
							rb3.setVisibility(View.INVISIBLE);
						}else{
							rb3.setChecked(false);
							rb3.setText(option3.get(position));
							rb3.setVisibility(View.VISIBLE);
						}
						
				
						if(option4.get(position).equals("")){
							rb4.setVisibility(View.INVISIBLE);
						}else{
							rb4.setChecked(false);
							rb4.setText(option4.get(position));
							rb4.setVisibility(View.VISIBLE);
						}
						
				position++;
				
				// This is reached after loading the tenth question (index 9), so the next press
				// takes the submit branch.
				if(position==10){
					
					btn1.setText("Submit");
				}
				
					}else if(position==10){
						
						
						answer.add(""+mainRadioButton.getText());
						// submitted once: later presses add nothing
						position++;
						Toast.makeText(getApplicationContext(), "successfully",Toast.LENGTH_SHORT).show();
						Log.i("answers list", ""+answer);
						
					}
				
				} catch (NullPointerException e) {
					// getText is the first call in each branch, so a missing selection adds no
					// answer and leaves position unchanged.
					Toast.makeText(getApplicationContext(), "select answer",Toast.LENGTH_SHORT).show();			
				}
				
				
			}
		});
		
		
		
	}

	/**
	 * Adds ten entries to each list in the same order, with empty option3 and option4 strings for
	 * the two-answer questions.
	 */
	private void AddQuestionsAndOptionsInList() {
		questions.add("1. Rate your self-confidence.");
		questions.add("2. Do you Like horror movie.");
		questions.add("3. How often are you open with your feelings?");
		questions.add("4. Would you consider sleeping with someone on the first date.");
		questions.add("5. About how long do you want your next relationship to last");
		questions.add("6. Regardless of future plans, what is more interesting to you right now");
		questions.add("7. How frequently do you drink alcohol");
		questions.add("8  Are you happy with your life.");
		questions.add("9. How often do you keep your promises.");
		questions.add("10. Which of these is likely to make you more nervous");

		

		option1.add("Very, very high");
		option1.add("Yes");
		option1.add("Always");
		option1.add("Yes");
		option1.add("One night");
		option1.add("Love");
		option1.add("Very often");
		option1.add("Yes");
		option1.add("Always");
		option1.add("A promising first date");

		

		option2.add("Higher then average");
		option2.add("No");
		option2.add("Usually");
		option2.add("No");
		option2.add("A few months to a year");
		option2.add("Sex");
		option2.add("Sometimes");
		option2.add("No");
		option2.add("Whenever possible");
		option2.add("An important interview");
		
		

		option3.add("Average");
		option3.add("");
		option3.add("Rarely");
		option3.add("");
		option3.add("Several years");
		option3.add("");
		option3.add("Rarely");
		option3.add("");
		option3.add("Usually");
		option3.add("");
		
		

		option4.add("Below average");
		option4.add("");
		option4.add("Never");
		option4.add("");
		option4.add("The rest of my life");
		option4.add("");
		option4.add("Never");
		option4.add("");
		option4.add("When convenient");
		option4.add("");
		
	}
	
	
}

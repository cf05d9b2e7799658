/*
 * Loads the survey named by the "id" extra and shows its questions one per page in a ViewPager.
 * The page-change listener copies the selected position into currentItem and then refreshes the
 * header and buttons, so every lookup reads that one index. Send validates, saves and sends the
 * survey through the task fragment. When task 7 finishes, responses are cleared and the app
 * returns to HomeActivity.
 */
package com.valreren.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.fragment.ScreenSlidePageFragment;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.Survey;
import com.valreren.app.utils.PartUtil;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;

import java.util.ArrayList;

public class SurveyDoActivity extends ValrerenActionBarActivity {

	Button nextButton;
	Button previousButton;
	Button sendButton;
	Survey survey;
	String survey_id;
	ViewPager mPager;
	ScreenSlidePagerAdapter mPagerAdapter;
	/**
	 * Written only by the page-change listener; starts at 0 to match the pager's first page.
	 */
	int currentItem=0;
	View header;
    ArrayList<Survey.Question> questions;

	private void initButtonControls() {
		previousButton = (Button) findViewById(R.id.previous_button);
		nextButton = (Button) findViewById(R.id.next_button);
		sendButton = (Button) findViewById(R.id.send_button);

		previousButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// On the first page this button leaves the activity instead of paging, after the
				// same saveValues call.
				if(currentItem>0){
					ScreenSlidePageFragment.saveValues();
					mPager.setCurrentItem(currentItem-1);
				}else{
                    ScreenSlidePageFragment.saveValues();
                    onBackPressed();
				}
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Does nothing on the last page: with 5 questions getCount() - 1 is 4, so index 4
				// never advances.
				if(currentItem<mPagerAdapter.getCount()-1){
					mPager.setCurrentItem(currentItem+1);
					ScreenSlidePageFragment.saveValues();
				}
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens without a connection, or when the survey manager already reports
				// this survey as sent.
				if (existsConnectionOrAlertUser()) {
					if (!surveyHasSent()) {
						// Before send, save last response
						ScreenSlidePageFragment.saveValues();
						// A non-null error stops the send and opens a dialog that can jump to the
						// failing page; only an error-free survey is saved and then sent for the
						// current app event.
						Survey.Error e = valrerenContext.getSurveyManager().validateSurvey(survey);
						if (e != null) {
							showErrorDialog(e);
						} else {
							valrerenContext.getSurveyManager().saveSurvey(survey);
							apiTaskFragment.sendSurvey(valrerenContext.getCurrentAppEvent(), survey);
						}
					}
				}

			}
		});
		
		updateButtons();
	}

	/**
	 * The positive button uses error.question_id as a pager index, matching getItem, which stores
	 * the page position under "question_id".
	 */
	private void showErrorDialog(final Survey.Error error){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView title = new TextView(new ContextThemeWrapper(this, R.style.alertTitle));
		title.setTextColor(Color.parseColor(ColorFaker.get_theme_ui_color()));
		title.setText(error.title);
		builder.setCustomTitle(title);
		Tools.populateFromHTML(title, error.title);
		builder.setMessage(error.getMessage());
		builder.setPositiveButton(getString(R.string.survey_go_response_incorrect), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mPager.setCurrentItem(error.question_id);
			}
		});
		builder.show();
	}
	private boolean surveyHasSent(){
		return valrerenContext.getSurveyManager().surveyHasSent(survey);
	}

	/**
	 * Next shows on every page but the last, and Send only on the last or only page while the
	 * survey is unsent. With 3 questions, index 1 shows Next and hides Send; index 2 hides Next
	 * and shows Send if unsent.
	 */
	private void updateButtons() {
		if(mPagerAdapter.getCount()>1){
			nextButton.setVisibility(View.VISIBLE);
			if(currentItem < mPagerAdapter.getCount()-1){
				sendButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.VISIBLE);
			}else{
				if(!surveyHasSent()){
					sendButton.setVisibility(View.VISIBLE);
				}
				nextButton.setVisibility(View.GONE);
			}
		}else{
			nextButton.setVisibility(View.GONE);
			if(!surveyHasSent()){
				sendButton.setVisibility(View.VISIBLE);
			}else{
				sendButton.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("StringFormatMatches")
	private void updateNbQuestionTitle() {
		// The header gets the 1-based page number and the total, prefixed by "(*) " for a required
		// question; index 2 of 5 passes 3 and 5.
		int nb_items = mPagerAdapter.getCount();
		Survey.Question question = getQuestion(currentItem);
		String suffix="";
		if(question!=null && question.isRequired()){
			suffix="(*) ";						
		}		
		PartUtil.populatePartDetailHeaderType2(
				header,
				suffix+String.format(getString(R.string.survey_current_page),currentItem+1,nb_items),
				null);
	}
	/**
	 * Returns null past the end of the list, which updateNbQuestionTitle treats as not required.
	 */
	public Survey.Question getQuestion(int position){
		return mPagerAdapter.getQuestion(position);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_do);
		header=findViewById(R.id.headerPart);
		
		survey_id = getIntent().getStringExtra("id");
		// Used without a null check, so the "id" extra must name a stored survey.
		survey = (Survey)valrerenContext.getDatabaseManager().getSurveyRepository().findOneById(survey_id);
		setTitle(survey.name);		   
        // Instantiate a ViewPager and a PagerAdapter.
        questions=survey.getQuestionsList();
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(questions,getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentItem=position;
				updateNbQuestionTitle();
				updateButtons();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
        
        // Buttons are wired after the adapter exists because updateButtons reads its count.
        initButtonControls();
        updateNbQuestionTitle();
        if(surveyHasSent()){
        	valrerenContext.getSurveyManager().initResponses(survey);
        }
	}

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}

	/**
	 * Each page fragment receives only the survey id and its position, not the Question object.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		ArrayList<Survey.Question> questions;

		public ScreenSlidePagerAdapter(ArrayList<Survey.Question> questions, FragmentManager fm) {
			super(fm);
			this.questions = questions;
		}

		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment pageFragment =  new ScreenSlidePageFragment();
			Bundle arguments = new Bundle();
			arguments.putString("object_id", survey_id);
			arguments.putInt("question_id", position);
			pageFragment.setArguments(arguments);
			return pageFragment;
		}

		public Survey.Question getQuestion(int position) {
			// Accepts positions 0 to size-1: with 3 questions, position 3 needs size 4 and gets
			// null, as does any position when the list is null.
			if (questions != null && questions.size() >= position + 1) {
				return questions.get(position);
			} else
				return null;
		}
	}
	@Override
	protected void processTaskFinish(Integer taskId, Object result) {
		// 7: survey sent
		if(taskId==7){
			// The activity finishes after starting HomeActivity, so going back does not return to
			// the sent survey.
			Toast.makeText(getApplicationContext(), getString(R.string.survey_sent), Toast.LENGTH_LONG).show();
			valrerenContext.getSurveyManager().clearResponses();
			Intent intent=new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void processTaskFinishError(Integer taskId, Object result, ApiException e) {
		// Only exceptions that ask to be shown reach the user; otherwise the failure is silent and
		// the survey stays open.
		if (e.mustAlertUser()) {
			UITools.alertUser(this, e.getMessage(), true,	null, null);
		}
	}

}

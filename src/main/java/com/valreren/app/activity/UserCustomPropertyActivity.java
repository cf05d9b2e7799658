/*
 * Drawer screen showing the logged-in user's custom value for the current section. It uses a QR
 * fragment when the section subtype is "qr" and a link fragment when it is "link". onCreate adds
 * the fragment only for a logged-in user who has a non-null value. onResume finishes with a toast
 * when a logged-in user has no value. It recreates the activity when access was not granted and
 * the user is now logged in.
 */
package com.valreren.app.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.fragment.usercustom.UserCustomPropertyLinkFragment;
import com.valreren.app.fragment.usercustom.UserCustomPropertyQrFragment;
import com.valreren.app.model.Section;
import com.valreren.app.model.User;

public class UserCustomPropertyActivity extends ValrerenDrawerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Both conditions must hold; for a guest or a user without a value nothing is added and
		// the container stays empty.
		if (super.valrerenContext.getUserManager().getUser().getLogged() && this.section.getUserCustomData(super.valrerenContext.getUserManager().getUser())!=null) {
			Section section=getSection();
			User user=super.valrerenContext.getUserManager().getUser();			
			setTitle(section.name);
			FragmentManager fragmentManager=getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentById(R.id.fragment);

            // A fragment already in the container, as after recreation, is kept; any subtype other
            // than "qr" or "link" adds nothing.
            if (fragment == null) {
            	if(section.getUserCustomPropertyData().sectionSubtype.equals("qr")){
            		fragment = new UserCustomPropertyQrFragment();
            		Bundle args=new Bundle();
            		// The value travels under the fragment's full-name argument key; the link
            		// branch does the same with its own key.
            		args.putString("com.valreren.app.fragment.usercustom.UserCustomPropertyQrFragment.ARG_QR", section.getUserCustomData(user));
            		fragment.setArguments(args);
            		fragmentManager.beginTransaction().add(R.id.fragment, fragment).commit();
            	}else if(section.getUserCustomPropertyData().sectionSubtype.equals("link")){
            		fragment = new UserCustomPropertyLinkFragment();
            		Bundle args=new Bundle();
            		args.putString("com.valreren.app.fragment.usercustom.UserCustomPropertyLinkFragment.ARG_LINK", section.getUserCustomData(user));
            		fragment.setArguments(args);
            		fragmentManager.beginTransaction().add(R.id.fragment, fragment).commit();
            	}
            }
		} 		
	}
	@Override
	protected void onResume() {		
		super.onResume();
		if(super.valrerenContext.getUserManager().getUser().getLogged() && section.getUserCustomData(super.valrerenContext.getUserManager().getUser())==null){
			// The section name is formatted into the message before the screen closes.
			Toast.makeText(this, String.format(getString(R.string.custom_property_empty), getSection().name), Toast.LENGTH_LONG).show();
			finish();
		// Back from the login the access rule asked for: built again, now for the user
		}else if(!grantedAccess && super.valrerenContext.getUserManager().getUser().getLogged()){
			recreate();
		}
	}
	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_user_custom_property;
	}

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}

}

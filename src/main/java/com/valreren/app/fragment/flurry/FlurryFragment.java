/*
 * Fragment base whose page events reach FlurryTools only while the inherited
 * firstTimeFragmentCreated flag is true.
 */
package com.valreren.app.fragment.flurry;

import com.valreren.app.fragment.base.ValrerenBaseFragment;
import com.valreren.app.utils.FlurryTools;

import java.util.HashMap;

public class FlurryFragment extends ValrerenBaseFragment {
	
	public void pageLogEvent( final String event, final HashMap<String,String> params )
	{
		// When the flag is false, the event is dropped, not queued.
		if( firstTimeFragmentCreated )
			FlurryTools.pageLogEvent( event, params );
	}

}

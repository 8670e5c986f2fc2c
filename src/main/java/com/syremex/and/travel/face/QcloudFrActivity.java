/*
 * Hosts the face-verification fragment in the default layout's image_grid container and closes
 * itself when the back key is pressed.
 */
package com.syremex.and.travel.face;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.syremex.and.travel.R;
import com.syremex.and.travel.fragment.VerifyFaceFragment;

public class QcloudFrActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default);

		// The fragment is added only on first creation, because after recreation the fragment
		// manager restores the existing fragment and adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			Fragment fragment = Fragment.instantiate(this, VerifyFaceFragment.class.getName());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.image_grid, fragment)
					.commit();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back finishes the activity and returns true to consume the event; every other key falls
		// through to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}

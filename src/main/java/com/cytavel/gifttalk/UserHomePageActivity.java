/*
 * Shows a UserHomeFragment for the "userId" intent extra inside R.id.container; when the extra is
 * missing or empty, the layout is shown without a fragment.
 */
package com.cytavel.gifttalk;

import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.gifttalk.fragment.UserHomeFragment;

public class UserHomePageActivity extends RetrofitBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		String userId = getIntent().getStringExtra("userId");
		if(!TextUtils.isEmpty(userId)){
			UserHomeFragment userHomeFragment = UserHomeFragment.newInstance(userId);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, userHomeFragment).commit();
		}
		
	}
}

/*
 * Start page whose button opens HomeActivity while leaving this page under it in the back stack;
 * Back here closes the app's screens.
 */
package com.mt.potovdomkerashs.lvnyssa.appwiseclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mt.potovdomkerashs.lvnyssa.R;

/**
 * The start page: Start opens Home; Back leaves the app.
 */
public class MT_ExitPage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_page);
        findViewById(R.id.exit_page_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default single finish so Back closes this page together with the activities
        // below it in the task.
        finishAffinity();
    }
}

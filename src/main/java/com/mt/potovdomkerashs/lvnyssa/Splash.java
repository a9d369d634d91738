/*
 * Shows the splash layout and, when AppStatus reports the device online, runs AdClass's start and
 * exit app wall calls. After a fixed 4000 ms it stores "startOnce" as true in shared preferences,
 * opens MT_ExitPage and finishes, so the splash does not stay on the back stack.
 */
package com.mt.potovdomkerashs.lvnyssa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.mobmatrix.mobmatrixappwall.rest.AppStatus;
import com.mt.potovdomkerashs.lvnyssa.appwiseclass.MT_ExitPage;
import com.mt.potovdomkerashs.lvnyssa.extra.AdClass;

public class Splash extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        if(AppStatus.getInstance(Splash.this).isOnline()){
            AdClass.StartAppWall(this);
            AdClass.ExitAppWall(this);
        }
        // A Handler created here on the UI thread posts to the main looper, so the delayed
        // Runnable starts the next activity from the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new AdClass().sharedPrefepenceAceptingBoolean(Splash.this,"startOnce",true);
                Intent i = new Intent(getApplicationContext(),MT_ExitPage.class);
                startActivity(i);
                finish();
            }
        },4000);
    }
    @Override
    public void onBackPressed() {
        //Don't allow to back press splash screen
    }
}

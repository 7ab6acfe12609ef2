/*
 * Hosts the vote web page: on first creation it adds a VoteWebViewFragment to voteContainer, and
 * after recreation the fragment manager restores it. The progressBar field is shown and hidden by
 * that fragment as pages load.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.vote;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.widget.ProgressBar;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.ui.WebAppCompatActivity;

public class VoteScreenActivity
    extends WebAppCompatActivity
{
    protected ProgressBar progressBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_vote_screen);
        
        // Looked up here because the fragment's page callbacks toggle it.
        progressBar = (ProgressBar)findViewById(R.id.navBarProgressBar);
        
        if(null == savedInstanceState){
            // Assigned only on first creation; after recreation this inherited field is not set
            // here.
            this.webViewFragment = new VoteWebViewFragment();
            
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            trans.add(R.id.voteContainer, webViewFragment);
            trans.commit();
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Uses the rec sports action bar menu for this screen.
        getMenuInflater().inflate(R.menu.menu_recsports_actionbar, menu);
        return true;
    }
}

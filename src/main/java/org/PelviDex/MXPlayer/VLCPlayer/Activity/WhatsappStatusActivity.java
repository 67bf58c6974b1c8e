/*
 * Hosts a tabbed pager whose pages and tab titles come from StatusPagerAdapter, under a toolbar
 * that shows a back icon. The toolbar's up arrow is sent to onBackPressed, so it acts like the
 * system back key.
 */
package org.PelviDex.MXPlayer.VLCPlayer.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.media.player.core.adapter.StatusPagerAdapter;

import org.PelviDex.MXPlayer.VLCPlayer.R;

public class WhatsappStatusActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsappvideolist);
        Toolbar toolbar = findViewById(R.id.toolbar2);
        // The toolbar's title is set before it is installed as the action bar and the back icon
        // configured.
        toolbar.setTitle("Whatsapp status");
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up-icon setup runs only when the bar is
        // present.
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        viewPager=findViewById(R.id.wtViewPager);
        tabLayout=findViewById(R.id.wtTabLayout);
        StatusPagerAdapter wtVPAdapter=new StatusPagerAdapter(getSupportFragmentManager(),this);
        viewPager.setAdapter(wtVPAdapter);
        // Builds the tabs from the adapter's page titles and keeps tab selection and page swipes
        // in step.
        tabLayout.setupWithViewPager(viewPager);



    }
    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up navigation as handled.
        onBackPressed();
        return true;
    }

}

/*
 * Shows a static "about us" screen: the layout is set from a resource and the action bar gets a
 * title and a back button. The view and data setup steps are left empty.
 */
package com.zenletec.tcms.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.view.ActionBar;

public class AboutUsActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void initLayout()
    {
        setContentView(R.layout.activity_about_us);
        
        mActionBar = (ActionBar) findViewById(R.id.action_about_us);
        
        // The back action only closes this screen, returning to whichever activity started it.
        mActionBar.setBackAction(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        mActionBar.setTitle("关于我们");
    }
    
    @Override
    protected void initView()
    {
        
    }
    
    @Override
    protected void initData()
    {
        
    }
}

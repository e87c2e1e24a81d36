/*
 * Shows a share dialog over a SinaShareActivity and sends the chosen target either to
 * WeichatShareManager or to the activity's own Weibo share. The manager holds the activity and a
 * WeichatShareManager built from it. Each dialog button dismisses the dialog before it shares.
 */
package com.zenletec.tcms.app.ui.manager;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.sina.SinaShareActivity;
import com.zenletec.tcms.app.ui.wxapi.WeichatShareManager;

import java.io.File;

public class ShareManager {

    SinaShareActivity      activity;
    WeichatShareManager weichatShareManager;
    public ShareManager(SinaShareActivity activity)
    {
        this.activity = activity;
        weichatShareManager = new WeichatShareManager(activity);
    }

    public void showSelectDialog(final String information_title , final String des , final String imagePath)
    {

        // A new dialog is built on each call, and every button closes it, including cancel.
        final Dialog dialog = new Dialog(activity, R.style.selectorDialog);
        dialog.setContentView(R.layout.share_dialog_view);
        dialog.findViewById(R.id.tv_weixin_circle).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                
                // A local image is shared only when the path is non-empty and names an existing
                // regular file. Otherwise a web page with the title and description is shared.
                if (!TextUtils.isEmpty(imagePath))
                {
                    File file = new File(imagePath);
                    if (file != null && file.isFile())
                    {
                        // The circle button passes true; the friend button below passes false for
                        // the same call.
                        weichatShareManager.shareImagePath(imagePath ,true);
                        return;
                    }
                }
                
                weichatShareManager.shareWebPage("http://share.example/" , information_title , des , true);
            }
        });
        dialog.findViewById(R.id.tv_weixin_friend).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                if (!TextUtils.isEmpty(imagePath))
                {
                    File file = new File(imagePath);
                    if (file != null && file.isFile())
                    {
                        weichatShareManager.shareImagePath(imagePath , false);
                        return;
                    }
                }
                weichatShareManager.shareWebPage("http://share.example/" , information_title , des , false);
            }
        });
        dialog.findViewById(R.id.ll_weibo).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // Weibo gets the description with the share link appended, plus a fixed logo
                // drawable. The title and imagePath are not used here.
                activity.shareTextAndImage(des + "http://share.example/",R.drawable.share_logo_icon);
            }
        });
        dialog.findViewById(R.id.tv_share_cancle).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}

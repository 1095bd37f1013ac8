/*
 * Shows print options for one mail item and prints it. onCreate builds a SettingsAdapter from a
 * SettingRowFactory and wraps it in PrintOptionRules, which holds the settings read through
 * getHelper and written through setItems; state is then restored through PrintStateStore.
 * startPrinting sends the selected item and current settings in a rendering intent with request
 * code 2. A successful result hands the returned URI and the settings to PrintLauncher, which
 * reports the outcome and finishes. Losing the connection finishes the activity.
 */
package com.fenrovex.cel.mpns.android.app.email;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.fenrovex.cel.mpns.android.app.MpnsApplication;
import com.fenrovex.cel.mpns.android.app.PrintLauncher;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.SettingsAdapter;
import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.printing.Configuration;
import com.fenrovex.cel.mpns.android.app.printing.EmailTarget;
import com.fenrovex.cel.mpns.android.app.printing.EmailTargetBundleCodec;
import com.fenrovex.cel.mpns.android.app.printing.PrintOptionRules;
import com.fenrovex.cel.mpns.android.app.printing.SettingBundler;
import com.fenrovex.cel.mpns.android.app.image.ResourceStringResolver;
import com.fenrovex.cel.mpns.android.app.settings.SettingRowFactory;
import com.fenrovex.cel.mpns.android.app.util.ConnectionAwareListActivity;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.util.Collection;

public class MailPrintActivity
    extends ConnectionAwareListActivity
{
    private PrintLauncher printController;
    private PrintOptionRules itemsHelper;
    private PrintStateStore stateStore;
    /**
     * The mail item to print, set only through setSelectedItem; startPrinting passes it to the
     * rendering intent as it is.
     */
    private EmailTarget selectedItem;
    
    /**
     * Created on first use and shared by onStatusChanged and onActivityResult.
     */
    private PrintLauncher getPrintController()
    {
        if (printController == null)
        {
            printController = new PrintLauncher(this);
        }
        
        return printController;
    }
    
    private PrintStateStore getStateStore()
    {
        if (stateStore == null)
        {
            stateStore = new PrintStateStore(
                    new EmailTargetBundleCodec(), 
                    new SettingBundler());
        }
        
        return stateStore;
    }
    
    /**
     * Reads through PrintOptionRules, so it works only between onCreate and onDestroy, because
     * onDestroy clears itemsHelper.
     */
    final Collection getHelper()
    {
        return itemsHelper.getSettings();
    }
    
    /**
     * Passes every status change to PrintLauncher.reportIfFailed.
     */
    @Override
    public final void onStatusChanged(Configuration config)
    {
        getPrintController().reportIfFailed(config);
    }
    
    @Override
    public final void onMfpConnected(MfpApi mfp)
    {
    }

    final void setSelectedItem(EmailTarget item)
    {
        selectedItem = item;
    }
    
    final void setItems(Collection items)
    {
        itemsHelper.setSettings(items);
    }

    final EmailTarget getSelectedItem()
    {
        return selectedItem;
    }
    
    /**
     * The isFinishing check stops finish from being called again on an activity that is already
     * closing.
     */
    @Override
    public final void onProgress(Configuration config)
    {
        // Disconnected.
        if (!isFinishing())
        {
            finish(); 
        }
    }

    @Override
    public final void onMfpDisconnected(MfpApi mfp)
    {
    }

    /**
     * Returns the class name with a fixed suffix instead of a string resource.
     */
    @Override
    protected final String getFailureMessage()
    {
        return getClass().getName() + " Failed connection!!!";
    }

    /**
     * Only request code 2, from startPrinting, is handled. On RESULT_OK the data URI names the
     * rendered file and is sent with the current settings to the print service. Any other result
     * finishes without printing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean wasSuccessful;
        Uri printUri;
        
        super.onActivityResult(requestCode, resultCode, data);
        
        switch(requestCode)
        {
            // Rendering for print.
            case 2:
                switch(resultCode)
                {
                    case RESULT_OK:
                        printUri = data.getData();
                        wasSuccessful = getPrintController()
                                .launchPrintService(printUri, itemsHelper.getSettings());
                        
                        // finishWithResult receives whether the print service was launched.
                        getPrintController().finishWithResult(wasSuccessful);
                        break;

                    default:
                        finish();
                        break;
                }
                break;
        }
    }
    
    /**
     * PrintOptionRules is created before restoreState, so setItems and getHelper have a target if
     * the store calls them during restore.
     */
    @Override
    protected void onCreate(Bundle state)
    {
        super.onCreate(state);

        Log.v(AndroidUtils.getClassName(this), ".onCreate()");
                
        setContentView(R.layout.settings3);
        
        ResourceStringResolver resolver = ((MpnsApplication)getApplication()).getStringResolver();
        SettingRowFactory factory = new SettingRowFactory(this, resolver);
        SettingsAdapter rowAdapter = new SettingsAdapter(this, factory);

        setListAdapter(rowAdapter);
        
        itemsHelper = new PrintOptionRules(rowAdapter);
        
        getStateStore().restoreState(state, this);
    }
    
    @Override
    protected void onDestroy()
    {
        itemsHelper = null;
        super.onDestroy();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        getStateStore().saveState(this, outState);
    }

    /**
     * Button handler. Settings are read from the rows at tap time, so the render uses the options
     * chosen so far.
     */
    public void startPrinting(View view)
    {
        RenderingIntentBuilder builder = new RenderingIntentBuilder(this);
        
        builder.setMessage(selectedItem);
        builder.setSettings(itemsHelper.getSettings());
        
        startActivityForResult(builder.getIntent(), 2);
    }
}

/*
 * Base for the app's non-map screens: it logs lifecycle steps, owns a result receiver that hands
 * command progress, errors and results back to this activity, and after creation fills the ad
 * frame and sets the action bar's up arrow. onCreate builds and attaches the receiver and
 * onDestroy detaches and drops it, so the receiver is only tied to this activity between those two
 * calls. Subclasses override the three callbacks to act on results rather than only log them, and
 * answer isHomeUpEnabled to control the up arrow.
 */
package com.welvevik.traffic.ui.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.welvevik.traffic.R;
import com.welvevik.traffic.ads.AdMethodHolder;
import com.welvevik.traffic.ui.actionbar.ActionBarActivity;
import com.welvevik.traffic.util.CommandResultListener;
import com.welvevik.traffic.util.DetachableCommandResultReceiver;
import com.welvevik.traffic.util.TrafficException;
import com.welvevik.traffic.util.TrafficLog;
import com.welvevik.traffic.util.UiLog;

import java.io.Serializable;
import java.lang.reflect.Method;

public abstract class BaseActivity extends ActionBarActivity implements CommandResultListener
{
    /**
     * Protected so subclasses can reach it; it is null before onCreate and again after onDestroy.
     */
    protected DetachableCommandResultReceiver resultReceiver;

    @Override
    public void onProgress( String action, int progress )
    {
        UiLog.logIntValue( action, progress );
    }

    @Override
    public void onError( String request, TrafficException exception )
    {
        UiLog.logError( this, request, exception );
    }

    @Override
    public void onSuccess( String request, Serializable result )
    {
        UiLog.logMessage( request, result );
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        TrafficLog.logVerbose( TrafficLog.MASK_UI, this );
        super.onConfigurationChanged( newConfig );
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        TrafficLog.logVerbose( TrafficLog.MASK_UI, this );

        super.onCreate( savedInstanceState );

        // The Handler binds to the looper of the thread running onCreate, which is the main
        // thread.
        resultReceiver = new DetachableCommandResultReceiver( new Handler() );
        resultReceiver.attach( this );
    }

    @Override
    protected void onDestroy()
    {
        TrafficLog.logVerbose( TrafficLog.MASK_UI, this );

        // Detaching and clearing the field releases this activity from the receiver; the null
        // check skips the step when there is nothing to release.
        if ( resultReceiver != null )
        {
            resultReceiver.detach();
            resultReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent( Intent intent )
    {
        TrafficLog.logVerbose( TrafficLog.MASK_UI );

        super.onNewIntent( intent );
    }

    @Override
    protected void onPostCreate( Bundle savedInstanceState )
    {
        super.onPostCreate( savedInstanceState );

        // The ad hook is a Method obtained from the holder and invoked with a null target, so it
        // runs as a static method, given this activity and the ad_frame container; a layout
        // without that frame passes null.
        Method adMethod = AdMethodHolder.getInstance().getAdMethod();
        try
        {
            adMethod.invoke( null, this, (ViewGroup) findViewById( R.id.ad_frame ) );
        }
        catch ( Exception e )
        {
            // failures while setting up ads are ignored
        }

        // getActionBar exists only from Honeycomb on; below that this step is skipped.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
        {
            ActionBar actionBar = getActionBar();
            if ( actionBar != null )
            {
                actionBar.setDisplayHomeAsUpEnabled( isHomeUpEnabled() );
            }
        }
    }

    @Override
    protected void onResume()
    {
        TrafficLog.logVerbose( TrafficLog.MASK_UI, this );

        super.onResume();
    }

    @Override
    protected void onStop()
    {
        TrafficLog.logVerbose( TrafficLog.MASK_UI, this );

        super.onStop();
    }

}

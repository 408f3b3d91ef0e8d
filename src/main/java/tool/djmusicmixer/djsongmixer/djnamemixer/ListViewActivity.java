/*
 * Lets the user pick an MP3 from the device's music library and returns that file's path to the
 * screen that opened it. onCreate queries the external and internal MediaStore audio tables for
 * music rows and keeps the paths ending in "mp3". It shows their file names in a list whose rows
 * match the paths index for index. Tapping a row returns the chosen path and closes the screen.
 * While this screen is paused, players in MainActivity's static arrays that were playing are
 * paused and flagged, and onResume restarts only the flagged ones.
 */
package tool.djmusicmixer.djsongmixer.djnamemixer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Vector;

public class ListViewActivity extends AppCompatActivity
{
	private AdManagerAdView mAdManagerAdView;
	
	AdapterView.OnItemClickListener itemListener = new ItemClickListener();
	
	ListView listView1;
	
	Vector<String> names = new Vector<>();
	
	Vector<String> paths = new Vector<>();
	
	int pos = 0;
	
	String url;
	
	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

      setContentView(R.layout.list_view_activity);

        mAdManagerAdView = findViewById(R.id.adManagerAdView);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
		mAdManagerAdView.loadAd(adRequest);

		String[] cols = {
        	MediaStore.Audio.Media._ID,
        	MediaStore.Audio.Media.DATA
    	};
    	
    	// The selection keeps rows whose IS_MUSIC value is nonzero, and a limit of 0 means query
    	// adds no limit parameter.
    	Cursor cur1 = query(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, MediaStore.Audio.Media.IS_MUSIC +" != 0 ", null, null, 0);
        Cursor cur2 = query(this, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, cols, MediaStore.Audio.Media.IS_MUSIC +" != 0 ", null, null, 0);
		if (cur1 != null) {
        	for (int i = 0; i < cur1.getCount(); i++) {
            	cur1.moveToPosition(i);  
           		// Index 1 is the DATA column, the file path, because cols lists _ID first.
           		String path = cur1.getString(1);
           		//examine the file extension
           		if(path.endsWith("mp3"))
           	  	paths.addElement(path);
        	}
        	cur1.close();
      	} 

      	if (cur2 != null) {
        	for (int i = 0; i < cur2.getCount(); i++) {
            	cur2.moveToPosition(i);  
           		String path = cur2.getString(1);
           		if(path.endsWith("mp3"))
           	  	paths.addElement(path);
        	}
        	cur2.close();
      	}
		
		// Each name is the text after the last "/", so "/sdcard/Music/song.mp3" becomes
		// "song.mp3"; a path with no "/" stays whole, because lastIndexOf returns -1 and the
		// substring starts at 0.
		for(int i=0;i<paths.size(); i++)
		   names.addElement(paths.get(i).substring(paths.get(i).lastIndexOf("/")+1));
		   
		listView1 = findViewById(R.id.listView1);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
            android.R.layout.simple_list_item_1, names);
        listView1.setAdapter(adapter);
        listView1.setOnItemClickListener(itemListener);
        
        if (paths.isEmpty())
			Toast.makeText(this, "no media found", Toast.LENGTH_SHORT).show();
		else
		{
			// pos is still 0 here, so url starts as the first path; a row click overwrites it.
			url = paths.elementAt(pos);
		}
	}
   
    /**
     * Returns null if there is no resolver or the provider throws UnsupportedOperationException,
     * so callers must null-check; a positive limit is added to the uri as a "limit" query
     * parameter.
     */
    public static Cursor query(Context context, Uri uri, String[] projection,
                             String selection, String[] selectionArgs, String sortOrder, int limit) {
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return null;
            }
            if (limit > 0) {
                uri = uri.buildUpon().appendQueryParameter("limit", "" + limit).build();
            }
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (UnsupportedOperationException ex) {
            return null;
        }
    }
    
    protected void onPause()
	{
		
		// playflag marks the players this screen paused, so onResume restarts only those and
		// leaves players the user had already stopped alone.
		for(int i =0; i< MainActivity.mPlayers.length; i++)
	  	{
	  		if(MainActivity.mPlayers[i].isPlaying())
	  		{
	  			MainActivity.mPlayers[i].pause();
	  			MainActivity.playflag[i] = true;
	  		}
	  	}
	  	
	  	for(int i =0; i< MainActivity.mPlayerLoop.length; i++)
	  	{
		  	if(MainActivity.mPlayerLoop[i].isPlaying())
	  		{
	  			MainActivity.mPlayerLoop[i].pause();
	  			MainActivity.loopflag[i] = true;
	  		}
		}
	  	super.onPause();
	}
	
	@Override
	protected void onResume()
	{
	  super.onResume();
	  // Each flag is cleared after its restart, so a later resume does not start the same player
	  // again.
	  for(int i =0; i< MainActivity.mPlayers.length; i++)
	  {
	  	if(MainActivity.playflag[i])
	  	{
	  		MainActivity.mPlayers[i].start();
	  		MainActivity.playflag[i] = false;
	  	}
	  }
	  
	  for(int i =0; i< MainActivity.mPlayerLoop.length; i++)
	  {
	  	if(MainActivity.loopflag[i])
	  	{
	  		MainActivity.mPlayerLoop[i].start();
	  		MainActivity.loopflag[i] = false;
	  	}
	  }
	}
	  
	@Override
    protected void onDestroy()
    {
    	super.onDestroy();
    }
    
    class ItemClickListener implements AdapterView.OnItemClickListener
    {
    	public void onItemClick(AdapterView<?> av, View v, int pos,
      	long id)
    	{
			Intent intent;
    		// The row index maps straight to paths because names was filled from paths in the same
    		// order.
    		for(int x=0; x<paths.size(); x++)
    		{
					if(x == pos)
    			{
    				url = paths.elementAt(x);
    				intent = new Intent();
    				intent.putExtra("url", url);
    				// The caller receives RESULT_OK with the chosen path under the "url" extra,
    				// then finish closes this screen.
    				setResult(RESULT_OK, intent);
    				finish();
    				return;
    			}
    			
    		}
    	}
    }
}

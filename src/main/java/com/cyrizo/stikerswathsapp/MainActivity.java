/*
 * Shows every PNG at the root of the app's assets in a grid, opens one full screen on tap, and
 * shares a copy of a picture with WhatsApp on long press or through the share button, under a
 * banner ad placed in the adView container. onCreate measures the display, fills the ImageAdapter
 * with asset names and wires every listener. The grid, full view, share button and hint are
 * swapped by changing their visibility, all within this one activity. CurrentPic is the shared
 * index into itemList: a tap sets it, swipes move it, Onslide shows it and the share button copies
 * it. Each share copies the asset to a timestamped file under external storage and passes its path
 * to share().
 */
package com.cyrizo.stikerswathsapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends Activity {
	/**
	 * Assigned in onCreate after the touch listener is registered, but the listener only reads it
	 * when an event arrives.
	 */
	ImageAdapter myImageAdapter;
	 /**
	  * Display width in pixels, set once in onCreate; the grid cell size and scaleToFill are both
	  * derived from it.
	  */
	 int Measuredwidth = 0;
	 int Measuredheight = 0;
	 /**
	  * Index of the picture shown in the full view; the swipe logic wraps it so it stays within 0
	  * to getCount()-1.
	  */
	 int CurrentPic=0;
	 
	 /**
	  * Touch position at the last ACTION_DOWN on the full view, compared with the ACTION_UP
	  * position to detect a horizontal swipe.
	  */
	 float beginx=0;
	 float beginy=0;
	 String path;
	 Context con;
	 /**
	  * Whole seconds since the epoch, and its decimal text in ts, used to name the shared file;
	  * two shares in the same second write to the same file name.
	  */
	 Long tsLong;
	 String ts;
	 String appName="";
	 AdView adView;
	   	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		adView = new AdView(this);
	    adView.setAdSize(AdSize.BANNER);
	    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    // Add the AdView to the view hierarchy. The view will have no size
	    // until the ad is loaded.
	    LinearLayout layout = (LinearLayout)findViewById(R.id.adView);
	    layout.addView(adView);
	    // Create an ad request. Check logcat output for the hashed device ID to
	    // get test ads on a physical device.
	    AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .addTestDevice("TEST_DEVICE_ID")
	        .build();
	    // Start loading the ad in the background.
	    adView.loadAd(adRequest);
	   
		// fetch screen width and height
        Point size = new Point();
        
        WindowManager windowManager =  getWindowManager();
        
        // Display.getSize exists only from API 13 (HONEYCOMB_MR2), so older releases take the else
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
        	windowManager.getDefaultDisplay().getSize(size);
        	
        	Measuredwidth = size.x; // this is width of the display
        	Measuredheight = size.y; // this is height of the display
        } else {
        	Display display = windowManager.getDefaultDisplay();
        	
        	Measuredwidth = display.getWidth();  // deprecated but for Android versions before HONEYCOMB_MR2
        	Measuredheight = display.getHeight();  // deprecated but for Android versions before HONEYCOMB_MR2
        }
	// Get the widgets reference from XML layout
	ImageView fullview = (ImageView) findViewById(R.id.fullview);
	fullview.setOnTouchListener(new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
	    	// Masking removes the pointer-index bits, so down and up events from multi-touch still
	    	// match these cases.
	    	switch (action & MotionEvent.ACTION_MASK) {
	        	 case MotionEvent.ACTION_DOWN:
	        		 beginx=event.getX();
	        		 beginy=event.getY();
	        		 break;
	        	 case MotionEvent.ACTION_UP:
	        	 // A release more than 100 px left of the press advances and a release more than
	        	 // 100 px right goes back, wrapping at both ends. For example, with 5 pictures and
	        	 // CurrentPic 4, pressing at x=500 and releasing at x=350 gives 150 > 100, so
	        	 // CurrentPic becomes 0. Moves of 100 px or less leave CurrentPic unchanged.
	        	 if( (CurrentPic < myImageAdapter.getCount()-1)&&(beginx-event.getX())>100){
	        		 CurrentPic++;
	        	 }else if((CurrentPic == myImageAdapter.getCount()-1) && (beginx-event.getX())>100){
	        		 CurrentPic=0;
	        	 }else if((CurrentPic>0) && (beginx-event.getX())<-100){
	        		 CurrentPic--;
	        	 }else if((CurrentPic == 0) && (beginx-event.getX())<-100){
	        		 CurrentPic=myImageAdapter.getCount()-1;
	        	 }
	        	 // Runs on every release, swipe or not, reloading the current picture; execution
	        	 // then falls into default and breaks.
	        	 Onslide();
	        	 default:
		            break;
			}
		// Returning true for ACTION_DOWN is what makes the view go on to receive the matching
		// ACTION_UP.
		return true;
		}});
	
	
                 	
	GridView gridview = (GridView) findViewById(R.id.gridView);
	myImageAdapter = new ImageAdapter(this);
		  try {
	            final AssetManager am = getAssets();
	            // Lists only the asset root, so images in subfolders are not added; any exception
	            // is swallowed, leaving the grid with whatever was added so far.
	            final String[] files = am.list("");
	            for (final String file : files) {
	                // The match is case-sensitive and needs no dot, so a name ending in "PNG" is
	                // skipped.
	                if (file.endsWith("png")) {
	                   
	                    myImageAdapter.add(file);
	                }
	            }
	        } catch (Exception e) {
	        }
	
	
	gridview.setAdapter(myImageAdapter);
 
        /**
     * On Click event for Single Gridview Item
     * */
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
             @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                               
                try {
					// Decodes the asset again at full size rather than reusing the grid's scaled
					// thumbnail.
					InputStream ims = getAssets().open(myImageAdapter.itemList.get(position));
					Drawable d = Drawable.createFromStream(ims,  null); 
					ims.close();
					ImageView full = (ImageView)findViewById(R.id.fullview);
					GridView gd = (GridView)findViewById(R.id.gridView);
					ImageButton imageButton= (ImageButton)findViewById(R.id.share_btn);
					// The grid is hidden, then the full view and share button are shown and raised
					// above the other children of their parent.
					gd.setVisibility(View.INVISIBLE);
					full.setImageDrawable(d);
					full.setVisibility(View.VISIBLE);
					full.bringToFront();
					imageButton.setVisibility(View.VISIBLE);
					imageButton.bringToFront();
					// Show help how to back to grid 
					TextView hint=(TextView)findViewById(R.id.textView);
					// Recording the tapped position lets later swipes and the share button start
					// from this picture.
					CurrentPic=position;
					hint.setText("Tab Share Button to share picture");
				} catch (IOException e) {
				}

            }
        });
         gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
             @Override
             public boolean onItemLongClick(AdapterView<?> a, View v,
                     int position, long id) {
            boolean result = false;
 			try {
 				tsLong = System.currentTimeMillis()/1000;
 				ts = tsLong.toString();
 				
 				// Create folder if didnt exist
 				File shareDirectory = new File(Environment.getExternalStorageDirectory().toString()+"/tmp/");
				// mkdirs does nothing if the folder already exists; its result is not checked, so
				// a failure shows up as an exception on the open below.
				shareDirectory.mkdirs();
 				
 				final InputStream ims = getAssets().open(myImageAdapter.itemList.get(position));	
 				final OutputStream out= new FileOutputStream(Environment.getExternalStorageDirectory().toString()+"/tmp/share"+ ts +".png");
 				// copyFile closes both streams itself, whether the copy succeeds or throws.
 				copyFile(ims, out);
 				// create picture path
 		    	File filePath = new File(Environment.getExternalStorageDirectory().toString()+"/tmp/share"+ ts +".png");
 		    	// Set result
 				result = share("com.whatsapp",filePath.toString());			
 			} catch (FileNotFoundException e) {
 				e.printStackTrace();
 			} catch (IOException e) {
 				e.printStackTrace();
 			}
 			// result stays false if the copy throws or share() finds no target, and the toast
 			// reports either case.
 			if (!result) {
 				Toast.makeText(getApplicationContext(),"Error During Image Saving",Toast.LENGTH_LONG).show();
 			}
 			
			// The long press is consumed, so the item click does not also open the full view.
			return true;
             	}
         });
   
	
	ImageButton imageButton= (ImageButton)findViewById(R.id.share_btn);
	imageButton.setOnClickListener(new View.OnClickListener() {	
				@Override
		public void onClick(View v) {
			boolean result = false;
					// Initiate Share
					try {
						tsLong = System.currentTimeMillis()/1000;
						ts = tsLong.toString();
						
						File shareDirectory = new File(Environment.getExternalStorageDirectory().toString()+"/tmp/");
						shareDirectory.mkdirs();
		 				
						// Uses CurrentPic rather than a grid position, so it shares whichever
						// picture the full view currently shows.
						final InputStream ims = getAssets().open(myImageAdapter.itemList.get(CurrentPic));	
						final OutputStream out= new FileOutputStream(Environment.getExternalStorageDirectory().toString()+"/tmp/share"+ ts +".png");
						copyFile(ims, out);
						// create picture path
				    	File filePath = new File(Environment.getExternalStorageDirectory().toString()+"/tmp/share"+ ts +".png");
				    	// Set result
						result = share("com.whatsapp",filePath.toString());			
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (!result) {
					Toast.makeText(getApplicationContext(),"Error During Image Saving" , Toast.LENGTH_LONG).show();
				}
			}		
				
				
	});
	
	
}
/**
 * Repeats the item-click display steps for CurrentPic; if the asset can't be opened, the previous
 * picture stays on screen.
 */
public void Onslide(){		
	try {
		InputStream ims = getAssets().open(myImageAdapter.itemList.get(CurrentPic));
		Drawable d = Drawable.createFromStream(ims,  null); 
		ims.close();
		ImageView full = (ImageView)findViewById(R.id.fullview);
		GridView gd = (GridView)findViewById(R.id.gridView);
		ImageButton imageButton= (ImageButton)findViewById(R.id.share_btn);
		gd.setVisibility(View.INVISIBLE);
		full.setImageDrawable(d);
		full.setVisibility(View.VISIBLE);
		full.bringToFront();
		imageButton.setVisibility(View.VISIBLE);
		imageButton.bringToFront();
		// Show help how to back to grid 
		TextView hint=(TextView)findViewById(R.id.textView);
		hint.setText("Tab Share Button to share picture");
	} catch (IOException e) {
	}
}
 @Override
 public void onBackPressed() {	
		                final ImageView full = (ImageView)findViewById(R.id.fullview);
                        GridView gd = (GridView)findViewById(R.id.gridView);
                        ImageButton imageButton= (ImageButton)findViewById(R.id.share_btn);
                        
                        // While the full view is open, back returns to the grid and restores the
                        // grid hint; only from the grid does it fall through to the default
                        // behaviour.
                        if(full.getVisibility()==View.VISIBLE){
                        full.setVisibility(View.INVISIBLE);
                        imageButton.setVisibility(View.INVISIBLE);
                        gd.setVisibility(View.VISIBLE);
                        gd.bringToFront();
                        
                        TextView hint=(TextView)findViewById(R.id.textView);
                        hint.setVisibility(View.VISIBLE);
                        hint.setText("Tab on Image for large view or hold tab to share");
                        }else{
                        super.onBackPressed();}
                	   
	           
        }

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final ImageView full = (ImageView)findViewById(R.id.fullview);
		// Returning false keeps the options menu from being shown while a picture is open full
		// screen.
		if(full.getVisibility()==View.VISIBLE){
			return false;				
		}else{
		
		getMenuInflater().inflate(R.menu.main, menu);
		return true;}
	}

	// scale an image to fill horizontal view
    public Bitmap scaleToFill(Bitmap b, int width, int height){

        // Both axes use the same factor, display width over bitmap width, so the aspect ratio is
        // kept. For example, with a 1080 px display, a 540x300 bitmap gets factor 2 and becomes
        // 1080x600.
        float factorH = Measuredwidth/ (float) b.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(factorH, factorH);
        b = Bitmap.createBitmap(b,0,0, b.getWidth(), b.getHeight(), matrix, true);
     
        return b;
    }
    /**
     * Copies in 1 KB chunks until read returns -1; the finally block closes both streams, so
     * callers must not reuse them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        try {
        while ((read = in.read(buffer)) != -1) {
          out.write(buffer, 0, read);
        }
        } finally {
          in.close();
          out.close();
        }
      }
    
/**
 * An inner class, so it reads the activity's Measuredwidth and getAssets(); itemList holds asset
 * file names in grid order.
 */
public class ImageAdapter extends BaseAdapter {
		
    private Context mContext;
    ArrayList<String> itemList = new ArrayList<String>();

    public ImageAdapter(Context c) {
        mContext = c;
    }

    void add(String path) {
        itemList.add(path);
    }
     public int getCount() {
        return itemList.size();
     }

     /**
      * These return fixed values, so the click handlers read names straight from itemList by
      * position.
      */
     public Object getItem(int position) {
        return null;
     }

     public long getItemId(int position) {
         return 0;
     }

     /**
      * Reuses a recycled ImageView when given one; otherwise it creates a square cell of
      * Measuredwidth/3 - 10 px, e.g. 350 px on a 1080 px display.
      */
     public View getView(int position, View convertView, ViewGroup parent) {
          ImageView imageView;
         if (convertView == null) {  // if it's not recycled, initialize some attributes
             imageView = new ImageView(mContext);
             imageView.setLayoutParams(new AbsListView.LayoutParams(((Measuredwidth/3)-10),((Measuredwidth/3)-10)));
             imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
             imageView.setPadding(5, 5, 5, 5);
         } else {
             imageView = (ImageView) convertView;
         }
         try{
         // The asset is decoded every time a cell is bound; any failure is swallowed, so a
         // recycled view keeps its old picture.
         InputStream ims = getAssets().open(itemList.get(position));
         Drawable d = BitmapDrawable.createFromStream(ims,  null); 
         ims.close();
         Bitmap bm = ((BitmapDrawable) d).getBitmap();

         float iw = ((Measuredwidth/3)-10);
         // Scales to the cell width while keeping the ratio: a 700x1400 bitmap in a 350 px cell
         // gives Scale 2 and ih 700, so 350x700, which CENTER_CROP then crops into the square.
         float Scale=bm.getWidth()/iw;
         float ih= bm.getHeight()/Scale;
         
         // creates a new bitmap, scaled from an existing bitmap
         Bitmap newbm = Bitmap.createScaledBitmap(bm, (int) iw, (int) ih, false);
         
         imageView.setImageBitmap(newbm);
         }catch (Exception ex) {
      	   
         }
         return imageView;
     }

   
    
	}
 // share the image with apps whose package or activity name contains nameApp; returns false when
 // no such app is found or the chooser does not start
 boolean share(String nameApp,String imagePath){
     try {
          File file = new File(imagePath);

         List<Intent> targetedShareIntents = new ArrayList<Intent>();
         Intent share = new Intent(android.content.Intent.ACTION_SEND);
         share.setType("image/*");
         List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
         if (!resInfo.isEmpty()){

             for (ResolveInfo info : resInfo) {
                 Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                 targetedShare.setType("image/*"); // put here your mime type

                 // Only the candidate names are lowercased, so nameApp must already be lowercase
                 // to match.
                 if (info.activityInfo.packageName.toLowerCase().contains(nameApp) ||
                         info.activityInfo.name.toLowerCase().contains(nameApp)) {
                     targetedShare.putExtra(Intent.EXTRA_SUBJECT,"Sample Photo");
                     targetedShare.putExtra(Intent.EXTRA_TEXT, "This photo is created by App Name");

                     Uri uri = Uri.fromFile(file);
                     targetedShare.putExtra(Intent.EXTRA_STREAM, uri);

                     // Setting the package sends each intent to that one app rather than to any
                     // handler.
                     targetedShare.setPackage(info.activityInfo.packageName);
                     targetedShareIntents.add(targetedShare);
                 }
             }
             // The first match is the chooser's main intent and the rest are extra choices. If
             // nothing matched, remove(0) throws IndexOutOfBoundsException, which the catch below
             // logs before false is returned.
             Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
             chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] { }));
             startActivity(chooserIntent);
             // true means only that the chooser was started, not that anything was sent.
             return true;
         }

     } catch (Exception e) {
         Log.v("VM", "Exception while sending image on" + nameApp + " " +  e.getMessage());
     }
     return false;
 }    
     
}

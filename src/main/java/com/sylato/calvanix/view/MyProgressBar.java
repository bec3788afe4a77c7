/*
 * Inflates the loading layout once in the constructor and reuses it on every show. show adds that
 * view to the chosen parent, or to the activity's decor view, and starts the rotation. dismiss and
 * hide stop the rotation and remove the view, so the pair can be called any number of times in
 * turn.
 */
package com.sylato.calvanix.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.sylato.calvanix.R;

/**
 * Overlay spinner added to a parent view on show and removed on dismiss; not a Dialog.
 */
public class MyProgressBar {
	private Context mContext;
	private ProgressBar mProgressBar;
    public TextView   mTextView;  
    private LayoutInflater mInflater;  
    private View mView;  
    private ViewGroup rootView;  
        
    
    private ImageView loading_rl;
    private TextView loading_tv;
    
    
    public MyProgressBar(Context context) {  
        this(context, null);  
    }  
    
    /**
     * With no parent given, the context must be an Activity or the cast throws.
     */
    public MyProgressBar(Context context, ViewGroup viewGroup) {  
        mContext = context;  
        mInflater = (LayoutInflater) mContext  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);     
  
        // without a parent, attach to the activity's decor view
        ViewGroup parent = (viewGroup == null ? (ViewGroup) ((Activity) mContext)  
                .getWindow().getDecorView() : viewGroup);  
  
        // Inflated without a parent, so it stays detached until show adds it.
        mView = mInflater.inflate(R.layout.fragment_loading, null);  
        loading_rl = (ImageView)mView.findViewById(R.id.loading_im); 
        loading_tv = (TextView)mView.findViewById(R.id.loading_tv); 
        rootView = parent;  
    }
    private void startPairing(){     	
    	
    	// Loads the rotation through the application instance each time, so it never depends on
    	// the context passed in.
    	Animation animation = AnimationUtils.loadAnimation(CalvaNixApplication.getInstance().getApplicationContext(), R.anim.image_rotation);
  
		
		// The rotation is reattached each time the view is shown because dismiss clears it.
		loading_rl.setAnimation(animation);
    }
    public void setText(String text){
    	// The empty-string prefix turns a null argument into the text "null" rather than failing.
    	loading_tv.setText(""+text);
    }
    public void show(){
    	// a second show while shown keeps the one overlay
    	if (mView.getParent() == null)
    		rootView.addView(mView);
    	startPairing();
    }
    public void dismiss(){
    	// Stops the rotation before removal; removing a view that is not attached leaves the
    	// parent unchanged.
    	loading_rl.clearAnimation();
    	if(rootView != null){
    		rootView.removeView(mView);
    	}
    }
    public void hide(){
    	// Same as dismiss.
    	dismiss();
    }
    /**
     * True only while the spinner image is attached and visible in the hierarchy.
     */
    public boolean isShowing(){
    	return loading_rl.isShown();
    }
      
}

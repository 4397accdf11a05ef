/*
 * Inflates a player control panel into this RelativeLayout and drives it: a circular cover disc
 * that can spin, channel name and description text, play/pause and favourite icons, and error and
 * opening message views. Taps on the info, play/pause, favourite and skip views come back through
 * onClick and go to the one ControlListener set by the caller. The constructors run initViews,
 * which fills the view fields that every other method then uses. Most public methods catch and log
 * exceptions instead of throwing. The favourite icon's state is read from FavouriteManager.
 */
package com.garvenex.radio.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvenex.radio.data.favourite.FavouriteManager;
import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.res.AnimRes;
import com.garvenex.radio.res.DrawableRes;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.ViewIds;
import com.garvenex.radio.ui.control.CircularImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import lib.util.log.Logger;

public class ControlLayout extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * Callbacks for the four tappable views; onClick calls exactly one of them per tap.
	 */
	public static interface ControlListener{
		void onInfoClicked();
		void onFavouriteClicked();
		void onPlayPauseClicked();
		void onSkipClicked();
	}
	
	private static final String TAG=ControlLayout.class.getSimpleName();
	
	private LayoutInflater inflater=null;
	
	private ImageView playPauseButton=null;
	private ImageView favouriteButton=null;
	private ImageView skipButton=null;
	
	private TextView channelNameText=null;
	private TextView channelDescText=null;
	
	private View errorMessageView=null;
	private View openingMessageView=null;
	
	/**
	 * Null until setControlListener is called; while null, onClick ignores taps.
	 */
	private ControlListener controlListener=null;
	
	public ControlLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		inflater=LayoutInflater.from(context);
		
		initViews();
	}
	
	public ControlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflater=LayoutInflater.from(context);
		
		initViews();
	}
	
	/**
	 * Inflating with attachToRoot true makes the inflated views children of this layout, which is
	 * why findViewById on this finds them. If a step fails, the exception is logged and the fields
	 * after it stay null, so later calls on them fail inside their own try blocks and are logged.
	 */
	private void initViews(){
		try
		{
			inflater.inflate(LayoutRes.controlLayout, this, true);
			
			channelNameText=findViewById(ViewIds.channelName);
			channelDescText=findViewById(ViewIds.channelDesc);
			
			playPauseButton=findViewById(ViewIds.playPause);
			playPauseButton.setOnClickListener(this);
			
			favouriteButton=findViewById(ViewIds.favourite);
			favouriteButton.setOnClickListener(this);
			
			skipButton=findViewById(ViewIds.skip);
			skipButton.setOnClickListener(this);
			
			errorMessageView=findViewById(ViewIds.errorMessage);
			openingMessageView=findViewById(ViewIds.openingMessage);
			
			// The info view is not kept in a field; only its click is wired.
			findViewById(ViewIds.info).setOnClickListener(this);
		}
		catch (Exception e)
		{
			Logger.error(TAG, "init", e);
		}
	}
	
	public void hideErrorMessage(){
		try
		{
			errorMessageView.setVisibility(View.GONE);
		}
		catch (Exception e)
		{
			Logger.error(TAG, "hideErrorMessage", e);
		}
	}
	
	public void hideOpeningMessage(){
		try
		{
			openingMessageView.setVisibility(View.GONE);
		}
		catch (Exception e)
		{
			Logger.error(TAG, "hideOpeningMessage", e);
		}
	}
	
	/**
	 * @param name	may be null
	 * @param desc		may be null
	 */
	public void setChannelInfo(String name, String desc) {
		try
		{
			StringBuilder stringBuilder = new StringBuilder();
			
			if (name != null && name.length() != 0)
			{
				// Trimmed, then each non-overlapping pair of spaces becomes one in a single pass,
				// so "Jazz   FM" with three spaces comes out as "Jazz  FM" with two.
				stringBuilder.append(name.trim().replace("  ", " "));
			}
			
			if (desc != null && desc.length() != 0)
			{
				desc = desc.trim().replace("  ", " ");
				
				// The separator is added only when a name was appended: name "Radio One" and desc
				// " News " give "Radio One - News", while a null name gives just "News".
				if (stringBuilder.length() != 0)
				{
					stringBuilder.append(" - ");
				}
				
				stringBuilder.append(desc);
			}
			
			// The combined text goes into the description view; the name view is not changed here.
			channelDescText.setText(stringBuilder.toString());
			
			// The view is collapsed when both inputs are null or empty, or when only a
			// whitespace-only name was given, since it trims to nothing.
			if (stringBuilder.length() == 0)
			{
				channelDescText.setVisibility(View.GONE);
			}
			else
			{
				channelDescText.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e)
		{
			Logger.error(TAG, "setChannelDesc", e);
		}
	}

	/**
	 * @param channel	may be null; without a cover the placeholder image is shown,
	 * 					and the favourite button is only updated for a non-null channel
	 * @param rotate	rotate or stop
	 */
	public void setChannel(Channel channel, boolean rotate){
		try
		{
			CircularImageView imageView=findViewById(ViewIds.disc);
			
			if (channel != null && channel.cover != null && channel.cover.length() != 0)
			{
				// Picasso loads the cover asynchronously into the disc and shows the placeholder
				// until it arrives.
				RequestCreator request = Picasso.with(getContext()).load(channel.cover);
				request.placeholder(DrawableRes.discPlaceholder);
				request.into(imageView);
			}
			else
			{
				// The previous channel's cover may still be loading.
				Picasso.with(getContext()).cancelRequest(imageView);
				imageView.setImageResource(DrawableRes.discPlaceholder);
			}
			
			// A null channel leaves the favourite icon as it was.
			if (channel != null)
			{
				// A channel not stored in FavouriteManager gets favouriteIcon; a stored one gets
				// unfavouriteIcon.
				if (FavouriteManager.getInstance(getContext()).getChannel(channel.id) == null)
				{
					showFavouriteButton();
				}
				else
				{
					showUnFavouriteButton();
				}
			}
			
			if (rotate)
			{
				// A fresh rotation animation is loaded on each call and started on the disc;
				// clearAnimation stops it.
				imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.discRotateAnim));
			}
			else
			{
				imageView.clearAnimation();
			}
		}
		catch (Exception e)
		{
			Logger.error(TAG, "setDiscRotate", e);
		}
	}
	
	public void showErrorMessage(){
		try
		{
			errorMessageView.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			Logger.error(TAG, "showErrorMessage", e);
		}
	}
	
	public void showFavouriteButton(){
		try
		{
			favouriteButton.setImageResource(DrawableRes.favouriteIcon);
		}
		catch (Exception e)
		{
			Logger.error(TAG, "showFavouriteButton", e);
		}
	}
	
	public void showOpeningMessage(){
		try
		{
			openingMessageView.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			Logger.error(TAG, "showOpeningMessage", e);
		}
	}
	
	public void showPauseButton(){
		try
		{
			playPauseButton.setImageResource(DrawableRes.pauseIcon);
		}
		catch (Exception e)
		{
			Logger.error(TAG, "showPauseButton", e);
		}
	}
	
	public void showPlayButton(){
		try
		{
			playPauseButton.setImageResource(DrawableRes.playIcon);
		}
		catch (Exception e)
		{
			Logger.error(TAG, "showPlayButton", e);
		}
	}
	
	public void showUnFavouriteButton(){
		try
		{
			favouriteButton.setImageResource(DrawableRes.unfavouriteIcon);
		}
		catch (Exception e)
		{
			Logger.error(TAG, "showUnFavouriteButton", e);
		}
	}
	
	@Override
	public void onClick(View v) {
		try
		{
			// The tapped view's id is matched against the four ids wired in initViews; any other
			// id does nothing.
			int id = v.getId();
			
			if (controlListener != null)
			{
				if (id == ViewIds.info)
				{
					controlListener.onInfoClicked();
				}
				else if (id == ViewIds.playPause)
				{
					controlListener.onPlayPauseClicked();
				}
				else if (id == ViewIds.favourite)
				{
					controlListener.onFavouriteClicked();
				}
				else if (id == ViewIds.skip)
				{
					controlListener.onSkipClicked();
				}
			}
			
		}
		catch (Exception e)
		{
			Logger.error(TAG, "onClick", e);
		}
	}
	
	/** Shows the description, hiding the view when it is empty. */
	public void setChannelDesc(String desc) {
		try
		{
			channelDescText.setText(desc);
			
			if (desc.length() == 0)
			{
				// GONE rather than INVISIBLE, so an empty description takes up no space in the
				// layout.
				channelDescText.setVisibility(View.GONE);
			}
			else
			{
				channelDescText.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e)
		{
			Logger.error(TAG, "setChannelDesc", e);
		}
	}
	
	public void setChannelName(String name){
		// Sets the name as given, without the trimming and space collapsing that setChannelInfo
		// applies.
		channelNameText.setText(name);
	}
	
	/**
	 * 
	 * @param controlListener  maybe null
	 */
	public void setControlListener(ControlListener controlListener){
		// Replaces any earlier listener; passing null stops callbacks.
		this.controlListener=controlListener;
	}
	
	/** 
	 * @param rotate 		true: rotate; false: stop
	 * */
	public void setDiscRotate(boolean rotate){
		try
		{
			// Same start and stop logic as in setChannel, but the cover image and favourite icon
			// are left alone.
			ImageView imageView=(CircularImageView)findViewById(ViewIds.disc);
			if (rotate)
			{
				imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.discRotateAnim));
			}
			else
			{
				imageView.clearAnimation();
			}
		}
		catch (Exception e)
		{
			Logger.error(TAG, "setDiscRotate", e);
		}
	}
	
}

/*
 * Shows a one-time promotional dialog built from a JSON payload, with a title, a message, one
 * action button and an optional image or looping video. showPush parses the payload and wires up
 * the views. pauseVideo, saveVideoPosition and resumeVideo let the host carry playback across a
 * pause: the position is stored as a percentage under the "videoTime" preference, and the prepared
 * listener turns it back into a seek. pendingSeekPause links pauseVideo to the seek-complete
 * listener. Closing through the button or the close areas writes "{}" to "push_dialog_content",
 * and dismiss can also clear both stored values.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;

import dropyn.mobile.app.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;

public class PushDialog {

	private Activity activity;
	private Callback callback;



	Dialog dialog = null;
	private String title = "";
	VideoView videoView;
	/**
	 * Duration in milliseconds, set only in the delayed task that runs after preparation;
	 * saveVideoPosition does nothing while it is still 0.
	 */
	int videoDuration;
	private boolean hasVideo = false;
	private ProgressWheel progressWheel;
	private RelativeLayout rlSimpleVideoView;
	// set when the video is paused, so the next completed seek keeps it paused
	private boolean pendingSeekPause = false;
	/**
	 * Percentage of the video to resume at; resumeVideo reads it from the "videoTime" preference,
	 * and it is applied once the player is prepared.
	 */
	int videoPosition=0;
	/**
	 * One thread that posts progressTask to the video view every second after a 3 second start
	 * delay; it is shut down when the dialog is dismissed.
	 */
	private ScheduledExecutorService scheduler;
	private Runnable progressTask;


	 
	public PushDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * The spinner is shown only when the dialog holds a video; the seek-complete listener hides it
	 * again.
	 */
	private void showProgress() {
		if (progressWheel != null && hasVideo)
		progressWheel.setVisibility(View.VISIBLE);
	}

	/**
	 * Besides pausing, this sets pendingSeekPause so the next seek completion pauses playback
	 * instead of starting it.
	 */
	public void pauseVideo() {
		if(videoView!=null && hasVideo){
			videoView.pause();
			pendingSeekPause = true;
		}
	}

	/**
	 * Example: 45,000 ms into a 90,000 ms video stores 50; integer division truncates, so 44,999
	 * ms stores 49.
	 */
	public void saveVideoPosition(){
		if(videoView!=null && hasVideo && videoDuration > 0){
			int duration=videoView.getCurrentPosition();
			// stored as a percentage of the video length
			int position=duration*100/videoDuration;
			Prefs.with(activity).saveInt("videoTime",position);
		}
	}

	/**
	 * Loads the saved percentage into videoPosition before starting; the seek itself happens in
	 * the prepared listener, which turns 50 on a 90,000 ms video back into 45,000 ms.
	 */
	public void resumeVideo() {
		if (progressWheel != null && hasVideo) {
			videoPosition = Prefs.with(activity).getInt("videoTime", 0);
			showProgress();
			videoView.start();
		}
	}

	/**
	 * Builds the dialog only when dialogContent is not the literal "{}" and show_dialog is 1;
	 * otherwise, or if parsing throws, nothing is shown and the same instance is returned.
	 */
	public PushDialog showPush(String dialogContent) {
		try {
			JSONObject object = new JSONObject(dialogContent);

			if(!dialogContent.equalsIgnoreCase("{}")
					&& object.optInt("show_dialog", 0) == 1){

				// Missing keys fall back to the app name, empty text, -1 for deepindex and
				// restaurant_id, and the localized OK for the button.
				title = object.optString("title", activity.getResources().getString(R.string.app_name));
				String message = object.optString("message", "");
				int deepindex = object.optInt("deepindex", -1);
				int restaurantId = object.optInt("restaurant_id", -1);
				String picture = object.optString("picture", "");
				// An empty "picture" falls back to the "image" key.
				if("".equalsIgnoreCase(picture)) {
					picture = object.optString("image", "");
				}
				String buttonText = object.optString("button_text", activity.getString(R.string.ok));
				String url = object.optString("url", "");
				String video=object.optString("video","");

				dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
				dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
				dialog.setContentView(R.layout.dialog_push);

				RelativeLayout rlMain = (RelativeLayout) dialog.findViewById(R.id.relative);
				new ASSL(activity, rlMain, 1134, 720, false);

				dialog.getWindow().getAttributes().dimAmount = 0.6f;
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);

				LinearLayout linearLayoutInner = (LinearLayout) dialog.findViewById(R.id.linearLayoutInner);
				ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView);
				rlSimpleVideoView = (RelativeLayout) dialog.findViewById(R.id.rlSimpleVideoView);
				videoView = (VideoView) dialog.findViewById(R.id.simpleVideoView);
				progressWheel = (ProgressWheel) dialog.findViewById(R.id.progressWheel);
				progressWheel.setVisibility(View.GONE);



				TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
				textViewTitle.setTypeface(Fonts.typefaceMedium(activity), Typeface.BOLD);
				TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
				textViewMessage.setTypeface(Fonts.typefaceMedium(activity));
				Button button = (Button) dialog.findViewById(R.id.button);
				button.setTypeface(Fonts.typefaceMedium(activity));
				ImageView imageViewClose = (ImageView) dialog.findViewById(R.id.imageViewClose);

				textViewTitle.setText(title);
				textViewMessage.setText(message);
				button.setText(buttonText);

				try {
				// An image URL in picture wins. Otherwise a video URL in video or picture plays,
				// using video whenever it is non-empty. Otherwise both media views are hidden.
				// hasVideo records which case applied and gates the pause, save and resume
				// methods.
				if(!"".equalsIgnoreCase(picture) && Utils.isImageUrl(picture)) {
					rlSimpleVideoView.setVisibility(View.GONE);
					Picasso.with(activity)
							.load(picture)
							.placeholder(R.drawable.ic_notification_placeholder)
							.error(R.drawable.ic_notification_placeholder)
							.into(imageView);
					hasVideo = false;
				} else if((!"".equalsIgnoreCase(video) && Utils.isVideoUrl(video))|| (!"".equalsIgnoreCase(picture) && Utils.isVideoUrl(picture))){
					rlSimpleVideoView.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.GONE);

					// setSecure marks the video surface as secure, which keeps it out of
					// screenshots and non-secure displays.
					videoView.setSecure(true);
					videoView.setVideoPath (video.isEmpty() ? picture : video);
					progressWheel.setVisibility(View.VISIBLE);
					hasVideo = true;


					MediaController mController = new MediaController(
							new ContextThemeWrapper(activity, R.style.MediaController), false);


					// The controller is anchored to the video view first and is moved into the
					// wrapper frame once the video size is known.
					mController.setAnchorView(videoView);
					videoView.setMediaController(mController);
					videoView.requestFocus();
					videoView.start();

					progressTask = new Runnable() {
						@Override
						public void run() {
							int position = videoView.getCurrentPosition() * 100 / videoView.getDuration();
						}
					};


					scheduler = Executors.newScheduledThreadPool(1);
					scheduler.scheduleWithFixedDelay(new Runnable() {
						@Override
						public void run() {
							videoView.post(progressTask);
						}
					}, 3000, 1000, TimeUnit.MILLISECONDS);
					// Shutting the scheduler down on dismiss stops the posts to the video view
					// once the dialog is gone.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface d) {
							scheduler.shutdownNow();
						}
					});


					videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mPlayer) {
							// After 400 ms the stored percentage becomes a seek: 50 on a 90,000 ms
							// video gives seekTo(45,000), and 0 starts from the beginning.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									videoDuration = videoView.getDuration();
									videoView.seekTo(videoDuration * videoPosition / 100);
								}
							},400);


							// Clears the background of the controller's first child, cast to
							// LinearLayout.
							LinearLayout group = (LinearLayout) mController.getChildAt(0);
							group.setBackgroundColor(activity.getResources().getColor(R.color.transparent));

							mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
								@Override
								public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
									// move the controller inside the video wrapper
									((ViewGroup) mController.getParent()).removeView(mController);
									((FrameLayout) dialog.findViewById(R.id.videoViewWrapper)).addView(mController);
									mController.setVisibility(View.VISIBLE);
								}
							});


								mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
									@Override
									public void onSeekComplete(MediaPlayer mp) {
										// A finished seek clears the saved "videoTime", so a
										// stored position is used at most once, and hides the
										// spinner. After pauseVideo the video stays paused and the
										// flag resets; otherwise playback starts.
										Prefs.with(activity).saveInt("videoTime",0);
										progressWheel.setVisibility(View.GONE);
										if (pendingSeekPause) {
											mp.pause();
											pendingSeekPause = false;
										} else {
											mp.start();
										}
									}
								});
						}
					});

					videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Seeking to 0 fires the seek-complete listener, which restarts
							// playback unless a pause is pending, so the video loops.
							videoView.seekTo(0);
						}
					});
				} else{
					hasVideo = false;
					imageView.setVisibility(View.GONE);
					rlSimpleVideoView.setVisibility(View.GONE);


				}
				} catch (Exception e){
					e.printStackTrace();
				}

				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Writes "{}", the value showPush treats as nothing to show, then hands
						// deepindex, url and restaurantId to the callback.
						Prefs.with(activity).saveString("push_dialog_content", "{}");
						callback.onPushAction(deepindex, url, restaurantId);
						dialog.dismiss();
					}
				});

				View.OnClickListener onClickListenerClose = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closing clears the stored content the same way but calls no callback.
						Prefs.with(activity).saveString("push_dialog_content", "{}");
						dialog.dismiss();
					}
				};

				imageViewClose.setOnClickListener(onClickListenerClose);
				rlMain.setOnClickListener(onClickListenerClose);
				// consume clicks on the content so they don't reach the outer close area
				linearLayoutInner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});

				dialog.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return this;
	}

	/**
	 * With isReseted, also clears the stored push content and the video position; setting dialog
	 * to null makes later calls skip the dismiss.
	 */
	public void dismiss(boolean isReseted){
		if(isReseted){
			Prefs.with(activity).saveString("push_dialog_content", "{}");
			Prefs.with(activity).saveInt("videoTime",0);
		}
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}



	/**
	 * Receives the payload's deepindex, url and restaurant_id, with -1 or empty text where those
	 * keys were absent.
	 */
	public interface Callback {
		void onPushAction(int deepindex, String url, int restaurantId);
	}

}

/*
 * Builds a report screen where the user types a message, attaches one photo and one video taken
 * from the gallery or the camera, and mails them through the inherited sendReport. The photo and
 * video buttons open a three-entry dialog whose chosen position picks gallery, capture or clear;
 * each gallery or capture choice starts an activity under its own request code. onActivityResult
 * then stores the returned Uri in the inherited photoUri or videoUri field and redraws that
 * button's thumbnail. A banner is added in onViewCreated only when a non-empty banner key was
 * given, using the container found earlier in onCreateView.
 */
package ch.nth.reporter.layout4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ch.nth.reporter.lib.fragments.ReporterBaseFragment;
import ch.nth.reporter.lib.utils.Extras;

import com.nth.android.mas.MASLayout;

import java.io.FileNotFoundException;

public class ReporterFragment extends ReporterBaseFragment implements View.OnClickListener {
	
	/**
	 * Request codes tell onActivityResult which started activity answered; both video codes share
	 * one branch because each returns its Uri in the result data.
	 */
	private static final int REQ_VIDEO_GALLERY = 1;
	private static final int REQ_VIDEO_CAPTURE = 2;
	private static final int REQ_PHOTO_GALLERY = 3;
	private static final int REQ_PHOTO_CAPTURE = 4;
	
	/**
	 * Carried from the button click through the dialog into the action methods to choose the photo
	 * or video branch; any other value reaches a default branch that does nothing.
	 */
	private static final int PICKER_TYPE_PHOTO = 1;
	private static final int PICKER_TYPE_VIDEO = 2;
	
	private Button mPhotoButton;
	private Button mVideoButton;
	
	private EditText mBodyEditText;
	
	/**
	 * Stays empty when the fragment has no arguments, so onViewCreated then adds no banner; a
	 * missing key makes getString return null, which TextUtils.isEmpty also treats as empty.
	 */
	private String masBannerKey = "";
	private ViewGroup mMasContainer;
	
	/**
	 * The email argument is read by the base class in onActivityCreated and the banner key here in
	 * onCreateView, so both must go in through this bundle rather than through setters.
	 */
	public static ReporterFragment newInstance(String email, String bannerKey) {
		Bundle bundle = new Bundle();
		bundle.putString(Extras.EXTRA_EMAIL, email);
		bundle.putString(Extras.EXTRA_BANNER_KEY, bannerKey);
		
		ReporterFragment fragment = new ReporterFragment();
		fragment.setArguments(bundle);
		
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_reporter_ly4, container, false);
		
		if (getArguments() != null) {
			masBannerKey = getArguments().getString(Extras.EXTRA_BANNER_KEY);
		}
		
		// Setup the video button
		mVideoButton = (Button)v.findViewById(R.id.reporter_video_button);
		mVideoButton.setOnClickListener(this);
		
		// Setup the photo button
		mPhotoButton = (Button)v.findViewById(R.id.reporter_photo_button);
		mPhotoButton.setOnClickListener(this);
		
		// Setup the message body edit text
		mBodyEditText = (EditText)v.findViewById(R.id.reporter_body_edit);
		
		// Setup the send button
		Button sendButton = (Button)v.findViewById(R.id.reporter_send_button);
		sendButton.setOnClickListener(this);
		
		// The base onCreate runs before this method and may already have restored the Uris from
		// saved state, so the buttons show their thumbnails again after a rotation.
		updatePhotoThumb();
		updateVideoThumb();
		
		mMasContainer = (ViewGroup)v.findViewById(R.id.mas_container);
		
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// mMasContainer is set in onCreateView, which runs before this callback, so it is not null
		// here.
		if (!TextUtils.isEmpty(masBannerKey)) {
	        MASLayout masLayout = new MASLayout(getActivity(), masBannerKey);
	        mMasContainer.addView(masLayout);
	    }
	}

	@Override
	public void onClick(View v) {
		int clickedId = v.getId();
		
		if (clickedId == R.id.reporter_photo_button) {
			// Show photo picker
			String[] items = getResources().getStringArray(R.array.reporter_photo_options);
			
			showSingleLinePicker(items, PICKER_TYPE_PHOTO);
		}
		else if (clickedId == R.id.reporter_video_button) {
			// Show video picker
			String[] items = getResources().getStringArray(R.array.reporter_video_options);
			
			showSingleLinePicker(items, PICKER_TYPE_VIDEO);
		}
		else if (clickedId == R.id.reporter_send_button) {
			// Handle send
			String report = mBodyEditText.getText().toString();
			// An empty message sends nothing and only shows a toast; otherwise the keyboard is
			// hidden before the mail chooser opens.
			if (!TextUtils.isEmpty(report)) {
				// Close the keyboard
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mBodyEditText.getWindowToken(), 0);
				
				// Send the report via email
				sendReport(report);
			}
			else {
				// Display a toast notifying the user to enter a message to report
				Toast.makeText(getActivity(), R.string.reporter_please_enter_your_message, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * The position picked in the items array decides the action: 0 opens the gallery, 1 captures
	 * and 2 clears, so the string arrays must keep that order; any further entries do nothing.
	 */
	private void showSingleLinePicker(String[] items, final int pickerType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if (which == 0) {
					// Pick item from gallery
					pickItemFromGallery(pickerType);
				}
				else if (which == 1) {
					// Capture a new media item
					captureMediaItem(pickerType);
				}
				else if (which == 2) {
					// Clear this media item
					clearMediaItem(pickerType);
				}
				
			}
		});
		
		builder.show();
	}
	
	private void captureMediaItem(int pickerType) {
		switch (pickerType) {
			case PICKER_TYPE_PHOTO:
				// The camera writes the full image to captureTmpFile instead of returning it in
				// the result data, which is why REQ_PHOTO_CAPTURE gets its own branch in
				// onActivityResult.
				Intent intentIC = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intentIC.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureTmpFile));
				
				startActivityForResult(intentIC, REQ_PHOTO_CAPTURE);
				
				break;
				
			case PICKER_TYPE_VIDEO:
				// No output file is given for video, so the recorded clip's Uri comes back through
				// data.getData() in onActivityResult.
				Intent intentVC = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				
				startActivityForResult(intentVC, REQ_VIDEO_CAPTURE);
				break;
				
			default:
				break;
		}
	}
	
	private void pickItemFromGallery(int pickerType) {
		// ACTION_PICK limited by MIME type; the picked item's content Uri is returned as the
		// result data.
		Intent intent = new Intent(Intent.ACTION_PICK);
		
		switch (pickerType) {
			case PICKER_TYPE_PHOTO:
				intent.setType("image/*");
				startActivityForResult(intent, REQ_PHOTO_GALLERY);
				break;
				
			case PICKER_TYPE_VIDEO:
				intent.setType("video/*");
				startActivityForResult(intent, REQ_VIDEO_GALLERY);
				break;
				
			default:
				break;
		}
	}
	
	private void clearMediaItem(int pickerType) {
		switch (pickerType) {
			case PICKER_TYPE_PHOTO:
				// Nulling the Uri also drops it from the attachments sendReport builds and makes
				// the thumb refresh remove the button's drawable.
				photoUri = null;
		
				// Update the photo button thumb
				updatePhotoThumb();
				
				break;
				
			case PICKER_TYPE_VIDEO:
				videoUri = null;
				
				// Update the video button thumb
				updateVideoThumb();
				
				break;
				
			default:
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and unknown request codes fall through to the superclass call at the
		// end; every handled case returns before it.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQ_VIDEO_GALLERY:
				case REQ_VIDEO_CAPTURE:
					videoUri = data.getData();
					
					// Update the video button thumb
					updateVideoThumb();
					
					return;
					
				case REQ_PHOTO_GALLERY:
					photoUri = data.getData();
					
					// Update the photo button thumb
					updatePhotoThumb();
					
					return;
					
				case REQ_PHOTO_CAPTURE:
					
					try {
						// Copies the captured file into the media store under the reporter title
						// and keeps the returned content Uri, so the thumbnail lookup can parse a
						// numeric id from it; the temporary file is deleted only when the insert
						// succeeds.
						String uriString = Images.Media.insertImage(getActivity().getContentResolver(), captureTmpFile.getAbsolutePath(), getString(R.string.reporter), null);
						photoUri = Uri.parse(uriString);
						
						captureTmpFile.delete();
					} catch (FileNotFoundException e) {
						// A missing capture file leaves no photo attached, and the refresh below
						// clears the thumbnail.
						photoUri = null;
					}
					
					updatePhotoThumb();
					
					return;
					
				default:
					// Do nothing
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void updatePhotoThumb() {
		if (photoUri != null) {
			// Update the photo button thumb
			
			long id = ContentUris.parseId(photoUri);
			if (id > 0) {
				Bitmap thumb = Images.Thumbnails.getThumbnail(getActivity().getContentResolver(), id, Images.Thumbnails.MICRO_KIND, null);
				if (thumb != null) {
					// Halves both sides of the micro thumbnail, so a 96x96 bitmap becomes 48x48
					// before it is set as the button's left drawable.
					Bitmap thumbScaled = Bitmap.createScaledBitmap(thumb, thumb.getWidth() / 2, thumb.getHeight() / 2, true);
					BitmapDrawable drawable = new BitmapDrawable(getResources(), thumbScaled);
					mPhotoButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				}
			}
		} else {
			// With no photo the left drawable is removed, so a cleared attachment no longer shows
			// its old thumbnail.
			mPhotoButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}
	
	private void updateVideoThumb() {
		if (videoUri != null) {
			// Update the video button thumb
			
			long id = ContentUris.parseId(videoUri);
			if (id > 0) {
				Bitmap thumb = Video.Thumbnails.getThumbnail(getActivity().getContentResolver(), id, Video.Thumbnails.MICRO_KIND, null);
				if (thumb != null) {
					Bitmap thumbScaled = Bitmap.createScaledBitmap(thumb, thumb.getWidth() / 2, thumb.getHeight() / 2, true);
					BitmapDrawable drawable = new BitmapDrawable(getResources(), thumbScaled);
					mVideoButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				}
			}
		} else {
			mVideoButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

}

/*
 * Holds the photo and video attachments and the recipient address shared by reporter screens and
 * sends them by email. onCreate prepares the camera temp file and restores the attachment Uris
 * saved by onSaveInstanceState. onActivityCreated then takes a Uri shared into the hosting
 * activity by type and picks the recipient from the arguments, falling back to a string resource.
 * Subclasses fill photoUri and videoUri and call sendReport, which attaches whichever of the two
 * are set.
 */
package ch.nth.reporter.lib.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import ch.nth.reporter.lib.R;
import ch.nth.reporter.lib.utils.Extras;

import java.io.File;
import java.util.ArrayList;

public class ReporterBaseFragment extends Fragment {
	
	private String mEmailTo;
	
	protected static final String EXTRA_VIDEO_URI = "extra_video_uri";
	protected static final String EXTRA_PHOTO_URI = "extra_photo_uri";
	
	/**
	 * Fixed file in external storage root; each photo capture reuses and overwrites it.
	 */
	protected File captureTmpFile;
	
	protected Uri videoUri;
	protected Uri photoUri;

	// FRAGMENT LIFE CYCLE
	
	/**
	 * Called when the fragment is first created
	 * 
	 * Use this for stuff that only needs to be set up once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		captureTmpFile = new File(Environment.getExternalStorageDirectory(), "reporter.jpg");
		
		setHasOptionsMenu(true);
		
		// Saved Uris exist only after onSaveInstanceState has run, so a fresh start keeps both
		// fields null.
		if (savedInstanceState != null) {
			photoUri = (Uri)savedInstanceState.getParcelable(EXTRA_PHOTO_URI);
			videoUri = (Uri)savedInstanceState.getParcelable(EXTRA_VIDEO_URI);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Intent i = getActivity().getIntent();
		
		String type = i.getType();
		// A typed intent means media was shared in; the extra stream Uri goes to the photo or
		// video slot by MIME prefix, and other types are ignored.
		if (!TextUtils.isEmpty(type)) {
			Uri uri = (Uri)i.getExtras().get(Intent.EXTRA_STREAM);
			
			if (type.startsWith("image/")) {
				photoUri = uri;
			}
			else if (type.startsWith("video/")) {
				videoUri = uri;
			}
		}
		
		Bundle args = getArguments();
		if (args != null) {
			mEmailTo = args.getString(Extras.EXTRA_EMAIL);
		}
		
		// Covers both a missing argument bundle and an empty or absent email argument.
		if (TextUtils.isEmpty(mEmailTo)) {
			mEmailTo = getString(R.string.reporter_email_to);
		}
	}
	
	// REPORTER METHODS
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(EXTRA_PHOTO_URI, photoUri);
		outState.putParcelable(EXTRA_VIDEO_URI, videoUri);
		
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Uses ACTION_SEND_MULTIPLE so zero, one or two attachments fit in one list; with neither Uri
	 * set the list is sent empty.
	 */
	protected void sendReport(String message) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		
		emailIntent.setType("text/plain");
		
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { mEmailTo });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Reporter");
		emailIntent.putExtra(Intent.EXTRA_TEXT, message);
		
		ArrayList<Uri> uris = new ArrayList<Uri>();
		if (photoUri != null) {
			uris.add(photoUri);
		}
		
		if (videoUri != null) {
			uris.add(videoUri);
		}
		
		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}
	
}

/*
 * Plays one video from a URL handed in through the arguments and offers that URL through a share
 * action in the options menu. The URL travels from newInstance through the arguments bundle to
 * onActivityCreated, which starts loading it and stores it in mUrl. The fragment is the listener
 * for its own player: a progress bar shows until preparation or buffering ends, playback starts
 * once the stream is prepared, and any error closes the hosting activity. The share intent is set
 * once both mUrl and the share provider exist, in whichever order they appear.
 */
package ch.nth.news.layout4.fragments.media;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import ch.nth.news.layout4.R;

public class NewsVideoFragment extends Fragment implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener
{
    private static final String TAG = NewsVideoFragment.class.getSimpleName();
    private static final String KEY_URL = "url";
    private VideoView mVideoView;
    private MediaController mMediaController;
    private ProgressBar mProgress;
    /**
     * Null until onCreateOptionsMenu runs; updateShareIntent does nothing while it is null.
     */
    private ShareActionProvider mShareActionProvider;
    /**
     * Set only after a non-empty URL was read in onActivityCreated, so that a menu built later can
     * still fill its share intent.
     */
    private String mUrl;
    /**
     * Puts the URL under KEY_URL in the arguments, which the system keeps when it re-creates the
     * fragment, unlike a constructor parameter.
     */
    public static NewsVideoFragment newInstance(String url)
    {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        NewsVideoFragment fragment = new NewsVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_news_ly4_video, container, false);


        mVideoView = (VideoView) view.findViewById(R.id.video_view);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnPreparedListener(this);
        // VideoView.setOnInfoListener exists only from API 17, so on older devices the progress
        // bar is hidden only by onPrepared or onError, never by a buffering-end event.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // Show the progress bar while the player is buffering
            mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Returning true tells the player that the info event was handled; every other
                    // info code returns false.
                    boolean b = false;
                    switch(what)
                    {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            mProgress.setVisibility(View.VISIBLE);
                            b = true;
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            mProgress.setVisibility(View.GONE);
                            b = true;
                            break;
                    }
                    return b;
                }
            });
        }

        // The info listener above reads mProgress only when it is invoked, which is after this
        // assignment. The bar starts visible and stays so until onPrepared, onError or a
        // buffering-end event hides it.
        mProgress = (ProgressBar) view.findViewById(R.id.progress_bar);
        mProgress.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle == null)
        {
            Log.e(TAG, "No arguments supplied");
        }
        else
        {
            String url = bundle.getString(KEY_URL);
            if(TextUtils.isEmpty(url))
            {
                Log.e(TAG, "Url is null");
            }
            else
            {
                // Loading starts here, but playback itself begins only in onPrepared.
                setVideoFile(url);
                mUrl = url;
                // The share intent is set once onCreateOptionsMenu has made the provider.
                setHasOptionsMenu(true);
                updateShareIntent(url);
            }
        }
    }

    private void setVideoFile(String url)
    {
        // An empty URL closes the whole hosting activity, not just this fragment.
        if (TextUtils.isEmpty(url))
        {
            getActivity().finish();
        }
        else
        {
            mMediaController = new MediaController(getActivity());
            // Anchoring places the control bar relative to the video view.
            mMediaController.setAnchorView(mVideoView);
            mVideoView.setMediaController(mMediaController);
            // Stops the screen from sleeping while the video view is shown.
            mVideoView.setKeepScreenOn(true);
            // Preparation of the stream starts from here, and onPrepared or onError follows.
            mVideoView.setVideoURI(Uri.parse(url));
            mVideoView.requestFocus();

        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
        // Do nothing
    }

    /**
     * Any playback error, whatever its what and extra codes, hides the spinner, shows a long toast
     * and finishes the activity. Returning true marks the error as handled, so the player does not
     * go on to call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
    {
        mProgress.setVisibility(View.GONE);
        Toast.makeText(getActivity(), R.string.video_can_not_be_played, Toast.LENGTH_LONG).show();
        getActivity().finish();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer)
    {
        mProgress.setVisibility(View.GONE);
        // Playback starts as soon as the stream is ready, with no user action.
        mVideoView.start();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.news_share, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_share);
        mShareActionProvider = (ShareActionProvider)MenuItemCompat.getActionProvider(menuItem);
        // If the URL was already read, the provider just made gets its intent here; otherwise
        // onActivityCreated sets it.
        if (mUrl != null)
        {
            updateShareIntent(mUrl);
        }
    }

    private void updateShareIntent(String url)
    {
        if(mShareActionProvider != null)
        {
            // Builds a plain-text ACTION_SEND intent whose text is the URL itself.
            Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                    .setText(url)
                    .setType("text/plain")
                    .getIntent();

            mShareActionProvider.setShareIntent(shareIntent);

        }
    }
}

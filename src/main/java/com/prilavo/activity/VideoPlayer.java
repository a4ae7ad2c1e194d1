/*
 * Plays a video given by the "videopath" extra with ExoPlayer and lets the user save it through
 * the system DownloadManager. On start, initializePlayer looks under
 * AppConstant.DOWNLOAD_DIRECTORY for a non-empty file named after the URL's last path segment. If
 * found, it plays that file and hides the download label; otherwise it streams the URL over HTTP.
 * The player is created in onCreate and released in onDestroy.
 */
package com.prilavo.activity;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.prilavo.R;
import com.prilavo.constant.AppConstant;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;

import java.io.File;

public class VideoPlayer extends AppCompatActivity {

    private PlayerView videoView;
    private TextView tvDownload;
    private DownloadManager mDownloadManager;
    /**
     * Created in initializePlayer, then released and set back to null in onDestroy.
     */
    private SimpleExoPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_player);

        final String videoPath = getIntent().getStringExtra("videopath");
        videoView = (PlayerView) findViewById(R.id.videoview);
        tvDownload = findViewById(R.id.tvDownload);
        initializePlayer(videoPath);
        tvDownload.setOnClickListener(view -> {
            downloadMedia(videoPath);
        });
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    private void initializePlayer(String videoPath) {
        player = ExoPlayerFactory.newSimpleInstance(
                new DefaultRenderersFactory(this),
                new DefaultTrackSelector(), new DefaultLoadControl());
        videoView.setPlayer(player);
        // Playback starts as soon as the source is prepared, without a tap.
        player.setPlayWhenReady(true);
        Uri videoUri = Uri.parse(videoPath);
        // Play the local copy if it was already downloaded
        File file = new File(AppConstant.DOWNLOAD_DIRECTORY, videoUri.getLastPathSegment());
        if (file.exists() && file.length() > 0) {
            tvDownload.setVisibility(View.GONE);
            // Both prepare calls pass resetPosition true and resetState false, so playback starts
            // from the beginning.
            player.prepare(prepareExoPlayerFromFileUri(Uri.fromFile(file)), true, false);
        } else {
            player.prepare(buildMediaSource(videoUri), true, false);
        }


    }

    private MediaSource buildMediaSource(Uri uri) {
        // The string is the HTTP user agent sent with each stream request.
        DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer-codelab");
        return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    private MediaSource prepareExoPlayerFromFileUri(Uri uri) {

        // The file source is opened here so that getUri() can return the file's URI for the media
        // source; if opening fails, the error is only printed. The factory below hands ExoPlayer
        // this same opened instance each time rather than a new one.
        DataSpec dataSpec = new DataSpec(uri);
        final FileDataSource fileDataSource = new FileDataSource();
        try {
            fileDataSource.open(dataSpec);
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }

        DataSource.Factory factory = () -> fileDataSource;
        MediaSource audioSource = new ExtractorMediaSource(fileDataSource.getUri(),
                factory, new DefaultExtractorsFactory(), null, null);
        return audioSource;
    }

    private void downloadMedia(String videoPath) {
        Uri videoUri = Uri.parse(videoPath);
        DownloadManager.Request request = new DownloadManager.Request(videoUri);
        // The title and the file name in the public Downloads folder are both the URL's last path
        // segment, and the notification stays shown after the download completes.
        request.setTitle(videoUri.getLastPathSegment());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, videoUri.getLastPathSegment());
        request.allowScanningByMediaScanner();

        if (mDownloadManager == null)
            mDownloadManager = ContextCompat.getSystemService(this, DownloadManager.class);
        // enqueue returns the new download's id, and the toast is shown only for a positive id. If
        // the DownloadManager service is unavailable, nothing is shown.
        if (mDownloadManager != null && mDownloadManager.enqueue(request) > 0) {
            Toast.makeText(this, "Download started", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Plays a short bundled sound every ten seconds while the service is started. onCreate prepares a
 * non-looping MediaPlayer, and each start request schedules a Timer whose task starts that player.
 * onDestroy cancels the timer before it stops and releases the player, so the task cannot call
 * into a released player.
 */
package com.meltenor.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.ixreno.tools.BleTool;
import com.yufan.urionchina.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台服务
 * 
 */
public class BackgroundService extends Service {
	MediaPlayer player;
	Timer timer;
	private static final String TAG = "MyService";
	private BleService bleService;
	private BleTool tool;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		if (player == null) {
			player = MediaPlayer.create(this, R.raw.play);
			player.setLooping(false);
		} else {
			if (player.isPlaying()) {
				player.stop();
			}
		}

	}

	@Override
	public void onDestroy() {
		timer.cancel();
		player.stop();
		player.release();
	}

	@Override
	public void onStart(Intent intent, int startid) {
		// 每10秒播放一次提示音
		// A second start replaces the timer, so the one before is cancelled first.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Log.e("----------------", "正在运行。。。");
				player.start();
			}
		}, 0, 1000 * 10);
	}
}

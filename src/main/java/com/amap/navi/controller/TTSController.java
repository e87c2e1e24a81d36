/*
 * Speaks navigation prompts through Android TextToSpeech, using one process-wide instance that is
 * also the AMapNavi listener. Callers must call init() before anything can be heard. The engine
 * starts asynchronously, so text played between init() and onInit is held in pending and replayed
 * once the engine reports success. destroy() shuts the engine down and drops the instance, so the
 * next getInstance builds a fresh one.
 */
package com.amap.navi.controller;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;
import com.zenletec.tcms.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 导航语音播报：把导航的文字交给Android的TextToSpeech
 */
public class TTSController implements AMapNaviListener, TextToSpeech.OnInitListener {
	private static TTSController ttsManager;
	private Context mContext;
	private TextToSpeech mTts;
	private boolean isReady;
	/** 引擎就绪前要播报的文字 */
	private List<String> pending = new ArrayList<String>();

	private TTSController(Context context) {
		// The application context is kept so the shared instance does not hold on to the activity
		// that first asked for it.
		mContext = context.getApplicationContext();
	}

	public static synchronized TTSController getInstance(Context context) {
		if (ttsManager == null) {
			ttsManager = new TTSController(context);
		}
		return ttsManager;
	}

	public void init() {
		if (mTts == null) {
			mTts = new TextToSpeech(mContext, this);
		}
	}

	@Override
	public void onInit(int status) {
		// isReady is set before the replay loop, so each replayed text goes straight to speak
		// instead of being added back to pending while that list is being iterated.
		isReady = status == TextToSpeech.SUCCESS;
		if (isReady) {
			mTts.setLanguage(Locale.CHINA);
			for (String text : pending) {
				playText(text);
			}
		}
		pending.clear();
	}

	/**
	 * 播报文字，引擎初始化中时先记下，就绪后再播
	 */
	public void playText(String text) {
		if (mTts != null && isReady) {
			// QUEUE_ADD appends after any prompt that is still being spoken, and the text itself
			// serves as the utterance id.
			mTts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
		} else if (mTts != null) {
			pending.add(text);
		}
	}

	public void stopSpeaking() {
		if (mTts != null) {
			mTts.stop();
		}
	}

	public void destroy() {
		if (mTts != null) {
			mTts.shutdown();
			mTts = null;
		}
		isReady = false;
		pending.clear();
		ttsManager = null;
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onCalculateRouteFailure(int errorCode) {
		playText("路径计算失败，请检查网络或输入参数");
	}

	@Override
	public void onStartNavi(int type) {
		playText(mContext.getString(R.string.navi_start));
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		playText(text);
	}

	@Override
	public void onEndEmulatorNavi() {
		playText(mContext.getString(R.string.navi_end));
	}
}

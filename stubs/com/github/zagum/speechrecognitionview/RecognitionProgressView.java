// Stand-in for Android-SpeechRecognitionView (com.github.zagum:Android-SpeechRecognitionView, not served here): only what this project uses.
package com.github.zagum.speechrecognitionview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a row of dots in the given colours. While playing, their height follows the sound level
 * (onRmsChanged). As in the library, it becomes the recognizer's listener and passes every
 * callback on to the listener set with setRecognitionListener.
 */
public class RecognitionProgressView extends View implements RecognitionListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SpeechRecognizer speechRecognizer;
    private RecognitionListener recognitionListener;
    private int[] colors = {0xFF3164CE, 0xFFE44436, 0xFFF6B400, 0xFF3164CE, 0xFF2D9745};
    private int circleRadiusDp = 5;
    private int spacingDp = 11;
    private int idleAmplitudeDp = 3;
    private int rotationRadiusDp = 25;
    private boolean isPlaying;
    private float level;

    public RecognitionProgressView(Context context) {
        super(context);
    }

    public RecognitionProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeechRecognizer(SpeechRecognizer recognizer) {
        speechRecognizer = recognizer;
        speechRecognizer.setRecognitionListener(this);
    }

    public void setRecognitionListener(RecognitionListener listener) {
        recognitionListener = listener;
    }

    public void setColors(int[] colors) {
        if (colors != null && colors.length > 0) this.colors = colors.clone();
        invalidate();
    }

    public void setCircleRadiusInDp(int radius) {
        circleRadiusDp = radius;
    }

    public void setSpacingInDp(int spacing) {
        spacingDp = spacing;
    }

    public void setIdleStateAmplitudeInDp(int amplitude) {
        idleAmplitudeDp = amplitude;
    }

    public void setRotationRadiusInDp(int radius) {
        rotationRadiusDp = radius;
    }

    public void play() {
        isPlaying = true;
        invalidate();
    }

    public void stop() {
        isPlaying = false;
        level = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = getResources().getDisplayMetrics().density;
        float r = circleRadiusDp * d, step = 2 * r + spacingDp * d;
        float x = getWidth() / 2f - step * (colors.length - 1) / 2f, cy = getHeight() / 2f;
        for (int i = 0; i < colors.length; i++, x += step) {
            float half = isPlaying ? idleAmplitudeDp * d + level * rotationRadiusDp * d * (i % 2 == 0 ? 1f : 0.6f) : 0f;
            paint.setColor(colors[i]);
            canvas.drawRoundRect(x - r, cy - r - half, x + r, cy + r + half, r, r, paint);
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        if (recognitionListener != null) recognitionListener.onReadyForSpeech(params);
    }

    @Override
    public void onBeginningOfSpeech() {
        if (recognitionListener != null) recognitionListener.onBeginningOfSpeech();
    }

    /** Sound level in dB, about -2 (silence) to 10; scaled to 0..1 for the dot heights. */
    @Override
    public void onRmsChanged(float rmsdB) {
        level = Math.max(0f, Math.min(1f, (rmsdB + 2f) / 12f));
        if (isPlaying) invalidate();
        if (recognitionListener != null) recognitionListener.onRmsChanged(rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        if (recognitionListener != null) recognitionListener.onBufferReceived(buffer);
    }

    @Override
    public void onEndOfSpeech() {
        if (recognitionListener != null) recognitionListener.onEndOfSpeech();
    }

    @Override
    public void onError(int error) {
        if (recognitionListener != null) recognitionListener.onError(error);
    }

    @Override
    public void onResults(Bundle results) {
        if (recognitionListener != null) recognitionListener.onResults(results);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        if (recognitionListener != null) recognitionListener.onPartialResults(partialResults);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        if (recognitionListener != null) recognitionListener.onEvent(eventType, params);
    }
}

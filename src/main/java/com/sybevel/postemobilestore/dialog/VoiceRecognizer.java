/*
 * Runs a spoken question-and-answer loop driven by an interaction map that is loaded
 * asynchronously, with a bundled asset as the fallback. Once the map is in, Italian text-to-speech
 * reads the question for the current key. When that utterance finishes, the listener gets a
 * speech-recognition intent whose request code is that key. handleResult matches the first
 * transcription against the current question's rule regexes in order and reports the matched rule
 * key and answer to the listener. It then moves to the rule's next key and speaks that question,
 * or speaks an apology when nothing matched.
 */
package com.sybevel.postemobilestore.dialog;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.sybevel.postemobilestore.assistant.model.InteractionMap;
import com.sybevel.postemobilestore.assistant.model.Question;
import com.sybevel.postemobilestore.assistant.model.Rule;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

@TargetApi(21)
public class VoiceRecognizer {

    private FragmentActivity activity;
    /**
     * Key of the question being asked; it also serves as the speech utterance id and the
     * recognition request code, so it has to parse as an int.
     */
    private String currentKey;
    private TextToSpeech tts;
    private String currentPrompt;
    private InteractionMap interactionMap;
    private FieldListener listener;

    public interface FieldListener {
        void startRecognition(Intent data, int identifier);
        void onAction(String key, String answer);
    }

    public VoiceRecognizer(FragmentActivity activity, String iMapUrl, String startKey, FieldListener l) throws Exception {
        if (Build.VERSION.SDK_INT < 21) //LOLLIPOP SDK minimum!
            throw new Exception("Marvin require LOLLIPOP as min SDK");
        listener = l;
        InteractionLoader load = new InteractionLoader(activity, iMapUrl);
        load.execute();
        currentKey = startKey;
        this.activity = activity;
    }

    /**
     * Both completion callbacks funnel into setInteractionMap, so a null result from either one
     * triggers the asset fallback.
     */
    public class InteractionLoader extends AsyncJsonLoader {

        @Override
        public void showResult(Serializable value) {
            setInteractionMap((InteractionMap) value);
        }

        @Override
        public void onPostExecute(Object result) {
            setInteractionMap((InteractionMap) result);
        }

        public InteractionLoader(FragmentActivity act, String endpointPath) {
            super(act, false, endpointPath, InteractionMap.class);
        }

        public void setInteractionMap(InteractionMap im) {
            if (im != null)
                interactionMap = im;
            else {
                // fall back to the bundled asset with the same path
                try {
                    // Dropping the first character turns an endpoint path such as "/imap.json"
                    // into the asset name "imap.json".
                    InputStreamReader is = new InputStreamReader(activity.getApplicationContext().getAssets()
                            .open(endpointPath.substring(1, endpointPath.length())));
                    Gson g = new Gson();
                    interactionMap = g.fromJson(is, InteractionMap.class);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // If neither source produced a map, nothing is spoken and the dialog never starts.
            if (interactionMap == null)
                return;
            currentPrompt = ((Question) interactionMap.getInteractionMap().get(currentKey)).getQuestion();
            tts = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // The first prompt is spoken only after the engine reports success; on failure
                    // tts is left null.
                    if (status == TextToSpeech.SUCCESS) {
                        tts.setLanguage(Locale.ITALIAN);
                        tts.setOnUtteranceProgressListener(new RecognitionListener());
                        speakPrompt();
                    } else {
                        tts = null;
                    }
                }
            });
        }
    }

    private void speakPrompt() {
        // Using currentKey as the utterance id lets RecognitionListener.onDone turn it into the
        // request code that handleResult later checks.
        tts.speak(currentPrompt, TextToSpeech.QUEUE_FLUSH, null, currentKey);
    }

    public boolean handleResult(int requestCode, Intent data){
        boolean handled = false;
        // Results for other request codes return false, so the caller can route them elsewhere.
        if (currentKey != null && requestCode == Integer.parseInt(currentKey)) {
            List<String> res = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            //CHECK REGEX
            String ok = res.get(0).toLowerCase();
            for (Rule r : interactionMap
                    .getInteractionMap()
                    .get(currentKey)
                    .getAnswerMap()) {
                if (ok.matches(r.getRegex())) {
                    listener.onAction(r.getKey(), ok);
                    // Advances to the rule's next key; a null next ends the dialog and nothing
                    // more is spoken.
                    currentKey = r.getNext();
                    if (currentKey != null)
                        currentPrompt = interactionMap
                                .getInteractionMap()
                                .get(currentKey)
                                .getQuestion();
                    handled = true;
                    break;
                }
            }
            if (currentKey != null){
                if (!handled)
                    currentPrompt = "Scusa, non ho capito";
                speakPrompt();
            }
            handled = true;
        }
        return handled;
    }

    private class RecognitionListener extends UtteranceProgressListener {
        @Override
        public void onDone(final String utteranceId) {
            try {
                Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                i.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                        getClass().getPackage().getName());
                i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, Locale.ITALIAN);
                i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ITALIAN);
                i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                // A non-numeric utterance id throws here and is only printed, so no recognition
                // starts for that prompt.
                listener.startRecognition(i, Integer.parseInt(utteranceId));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onStart(String utteranceId) {
            //Do Nothing
        }

        @Override
        public void onError(String utteranceId) {
            //Do Nothing
        }
    }
}

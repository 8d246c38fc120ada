/*
 * Guides the user through filling a form by voice, one question per field, using an interaction
 * map keyed by the same keys as the fields map. After the map loads (from the endpoint, else a
 * bundled asset) and Italian text-to-speech initialises, begin asks either the opening resume
 * question, when some field already holds a value, or the default question. Each spoken prompt is
 * followed by a recognition request tagged with the prompt's key. handleResult matches the answer
 * to that question's rules and passes the rule key to the handler. askNext then picks the next
 * field to ask, or the closing question once none remain, while askError asks the error question.
 */
package com.sybevel.postemobilestore.dialog;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybevel.postemobilestore.assistant.model.InteractionMap;
import com.sybevel.postemobilestore.assistant.model.Rule;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

@TargetApi(21)
public class VoiceSession {

    private InteractionMap interactionMap;
    /**
     * Form fields in question order, keyed by interaction-map key; values are EditText, TextView
     * or Boolean, and the checkers below ignore any other type.
     */
    private LinkedHashMap<String, Object> fields;
    private VoiceActionHandler listener;
    private String currentKey;
    private TextToSpeech tts;
    /**
     * Set when the opening question is answered with "resumeOK"; it makes findEmptyField also
     * validate fields that already hold text.
     */
    private boolean resumeOk=false;
    /**
     * Set when validation sends the user back to a field; the next normal prompt prefixes
     * fieldErrorMessage once and then clears it.
     */
    private boolean fieldError=false;
    /**
     * Set by a "resumeKO" answer; askNext then walks the fields in order after the current key
     * instead of looking for empty ones.
     */
    private boolean resumeKo=false;
    /**
     * Keys double as request codes, so each must parse as an int.
     */
    private final String startKey="0";
    private String defaultKey="1";
    private final String endKey="99";
    private final String errorKey="98";
    private final String fieldErrorMessage="Penso ci sia un errore nell'immissione dei campi. Ti rifaccio la domanda.\n";
    private final String notUnderstoodMessage="Non ho capito. Potresti ripetere, per favore?";
    private final String emptyState="isEmpty";
    private final String notEmptyState="notEmpty";
    private final String incorrectState="incorrect";

    /*******************************************************
     ** BASIC FUNCTIONALITIES
     ******************************************************/
    public interface VoiceActionHandler {
        void startRecognition(Intent data, int identifier);
        void onVoiceAction(String key, String answer);
    }

    public interface PaymentController {
        VoiceSession getVoiceSession();
    }

    public VoiceSession(FragmentActivity activity, String iMapUrl,
                        VoiceActionHandler l, LinkedHashMap<String, Object> fields) throws Exception {
        if (Build.VERSION.SDK_INT < 21) //LOLLIPOP SDK minimum!
            throw new Exception("Marvin require LOLLIPOP as min SDK");
        listener = l;
        this.fields = fields;
        (new InteractionLoader(activity, iMapUrl)).execute();
    }

    public VoiceSession(FragmentActivity activity, String iMapUrl, String key,
                        VoiceActionHandler l, LinkedHashMap<String, Object> fields) throws Exception {
        this(activity, iMapUrl, l, fields);
        defaultKey = key;
    }

    private class InteractionLoader extends AsyncJsonLoader {

        @Override
        public void showResult(Serializable value) {
            setInteractionMap((InteractionMap) value);
        }

        @Override
        public void onPostExecute(Object result) {
            setInteractionMap((InteractionMap) result);
        }

        InteractionLoader(FragmentActivity act, String endpointPath) {
            super(act, false, endpointPath, InteractionMap.class);
        }

        public void setInteractionMap(InteractionMap im) {
            if (im != null)
                interactionMap = im;
            else {
                // fall back to the bundled asset with the same path
                try {
                    // Strips the leading character of the endpoint path, so "/form.json" becomes
                    // the asset name "form.json".
                    InputStreamReader is = new InputStreamReader(activity.getApplicationContext().getAssets()
                            .open(endpointPath.substring(1, endpointPath.length())));
                    Gson g = new Gson();
                    interactionMap = g.fromJson(is, InteractionMap.class);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (interactionMap == null)
                return;
            tts = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        tts.setLanguage(Locale.ITALIAN);
                        tts.setOnUtteranceProgressListener(new RecognitionListener());
                        // The first question is chosen with the resume check enabled.
                        begin(true);
                    } else {
                        tts = null;
                    }
                }
            });

        }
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

    /**
     * Storing key in currentKey before speaking matters: the key becomes the utterance id, and
     * then the request code that handleResult compares against.
     */
    private void prompt(String key, boolean notUnderstood){
        currentKey = key;
        // The question is looked up even when it is replaced below, so key must exist in the
        // interaction map.
        String prompt = interactionMap.getInteractionMap().get(key).getQuestion();
        // The not-understood message replaces the question entirely and takes priority, so a
        // pending fieldError waits for the next normal prompt.
        if (notUnderstood)
            prompt = notUnderstoodMessage;
        else if (fieldError) {
            prompt = fieldErrorMessage + " " + prompt;
            fieldError = false;
        }
        tts.speak(prompt, TextToSpeech.QUEUE_FLUSH, null, key);
    }

    public boolean handleResult(int requestCode, Intent data){
        boolean handled = false;
        if (currentKey != null && requestCode == Integer.parseInt(currentKey)) {
            // Only the first transcription is used, lowercased, and each rule's regex must match
            // all of it.
            String answer = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0).toLowerCase();
            for (Rule r : interactionMap
                    .getInteractionMap()
                    .get(currentKey)
                    .getAnswerMap()) {
                if (answer.matches(r.getRegex())) {
                    // the opening question decides whether to resume the form
                    if (currentKey.equalsIgnoreCase(startKey)) {
                        // "resumeOK" clears resumeKo, but "resumeKO" leaves resumeOk as it was, so
                        // an earlier resumeOK stays in force for findEmptyField.
                        switch (r.getKey()) {
                            case "resumeOK":
                                resumeOk = true;
                                resumeKo = false;
                                break;
                            case "resumeKO":
                                resumeKo = true;
                                break;
                            default:
                                break;
                        }
                    }
                    // currentKey is not advanced here; only begin, askNext and askError ask a new
                    // question.
                    listener.onVoiceAction(r.getKey(), answer);
                    handled = true;
                    break;
                }
            }
            // An unmatched answer repeats the same key with the not-understood message.
            if (!handled)
                prompt(currentKey, true);
            // Returns true whenever the request code was this session's, even if no rule matched.
            return true;
        }
        return false;
    }

    /**
     * With anamnesi false, the default question is asked directly. Otherwise checkFields decides:
     * no filled field gives the default question, and any filled field gives the opening resume
     * question "0".
     */
    public void begin(boolean anamnesi){
        if (!anamnesi || checkFields().equalsIgnoreCase(emptyState))
            prompt(defaultKey, false);
        else if (checkFields().equalsIgnoreCase(notEmptyState))
            prompt(startKey, false);
    }

    public void askNext(){
        String fieldKey = null;
        // After "resumeKO" the field following the current key is asked; otherwise it is the first
        // empty field or, on resume, the first invalid one. An empty result means nothing is left,
        // so the end question "99" is asked.
        if (resumeKo)
            fieldKey = findNextKey();
        else
            fieldKey = findEmptyField();
        if (TextUtils.isEmpty(fieldKey))
            prompt(endKey, false);
        else
            prompt(fieldKey, false);
    }

    public void askError(){
        prompt(errorKey, false);
    }

    /*******************************************************
     ** CHECKERS
     ******************************************************/
    private String checkFields(){
        // Returns notEmptyState on the first EditText or TextView with text or the first true
        // Boolean. EditText is tested before TextView because it is a subclass, though both
        // branches test the same thing.
        for (Object value : fields.values()) {
            if (value instanceof EditText) {
                if (!TextUtils.isEmpty(((EditText) value).getText())) {
                    return notEmptyState;
                }
            } else if (value instanceof TextView) {
                if (!TextUtils.isEmpty(((TextView) value).getText())){
                    return notEmptyState;
                }
            } else if (value instanceof Boolean){
                if ((Boolean)value)
                    return notEmptyState;
            }
        }
        return emptyState;
    }

    /**
     * Walks the fields in order and returns the first key to ask: a visible empty EditText or
     * TextView, or a false Boolean. With resumeOk set, a text field that is filled or hidden is
     * also checked against its key's rules, and it is returned with fieldError set when none
     * match. Without resumeOk, filled fields are accepted as they are. Returns "" when every field
     * passes.
     */
    private String findEmptyField() {
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof EditText) {
                EditText et = (EditText)value;
                if(et.getVisibility()==View.VISIBLE&&TextUtils.isEmpty(et.getText()))
                    return entry.getKey();
                else if (resumeOk) {
                    boolean matched = false;
                    for (Rule r: interactionMap.getInteractionMap().get(entry.getKey()).getAnswerMap()) {
                        // result is true when the value does not fit the rule. For a rule keyed
                        // "iban", spaces are removed first, so "AB12 3456" is tested as
                        // "AB123456".
                        boolean result = r.getKey().equalsIgnoreCase("iban") ?
                                !et.getText().toString().replace(" ", "").trim().matches(r.getRegex()) :
                                !et.getText().toString().matches(r.getRegex());
                        if (!result) {
                            matched = true;
                            break;
                        }
                    }
                    // no rule accepts the value: ask the field again
                    if (!matched) {
                        fieldError=true;
                        return entry.getKey();
                    }
                }
            } else if (value instanceof Boolean) {
                if (!(Boolean) value)
                    return entry.getKey();
            } else if (value instanceof TextView){
                TextView tv = (TextView)value;
                if (tv.getVisibility() == View.VISIBLE &&
                        TextUtils.isEmpty(tv.getText()) )
                    return entry.getKey();
                else if (resumeOk){
                    boolean matched = false;
                    for (Rule r: interactionMap.getInteractionMap().get(entry.getKey()).getAnswerMap()) {
                        if (tv.getText().toString().matches(r.getRegex())) {
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        fieldError=true;
                        return entry.getKey();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns the key that follows currentKey in field order: fields "1","2","3" with currentKey
     * "2" give "3". If currentKey is last, or is not a field key such as the opening key "0", it
     * returns "" and askNext asks the end question.
     */
    private String findNextKey(){
        boolean isCurrentKey = false;
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            Object v = entry.getValue();
            if (isCurrentKey)
                return entry.getKey();
            else if(entry.getKey().equalsIgnoreCase(currentKey))
                isCurrentKey = true;
        }
        return "";
    }

    /**
     * Returns the map held by the session itself, so changes made through it affect the checkers.
     */
    public LinkedHashMap<String, Object> getFields() {
        return fields;
    }

    public void setFields(LinkedHashMap<String, Object> fields) {
        this.fields = fields;
    }

    /**
     * Takes effect only on later begin calls that ask the default question.
     */
    public void setDefaultKey(String defaultKey) {
        this.defaultKey = defaultKey;
    }
}

/*
 * Opens ViatorQuestionActivity with a question parsed by Gson from JSON. It checks that the title,
 * subtitle and hint come from title, subTitle and message. An empty answer is refused with a
 * toast, and a filled one finishes with RESULT_OK carrying questionId and questionStr. A question
 * with an answer field opens with that text already in the input.
 */
package com.synoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synoria.map.bean.ViatorBookingQuestions;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Answering a question the tour operator asks at booking. */
public class ViatorQuestionTest extends AppTestBase {

    private static ViatorQuestionActivity ask(String json) {
        // Gson fills only the fields the JSON names and leaves the others at their defaults, so
        // the first test's question has no answer.
        ViatorBookingQuestions question = new Gson().fromJson(json, ViatorBookingQuestions.class);
        // The bean travels as the "question" extra, which putExtra accepts only for a Serializable
        // or Parcelable type.
        return open(ViatorQuestionActivity.class, new Intent(app(), ViatorQuestionActivity.class).putExtra("question", question));
    }

    @Test
    public void answerIsReturnedWithTheQuestionIdAndAnEmptyOneIsRefused() {
        ViatorQuestionActivity activity = ask("{\"questionId\":22,\"title\":\"Booking questions\","
                + "\"subTitle\":\"Dietary requirements\",\"message\":\"e.g. vegetarian\"}");
        EditText input = activity.findViewById(com.synoria.booking.R.id.question_input);
        assertEquals("Booking questions", ((TextView) activity.findViewById(com.dorlanor.R.id.top_bar_title)).getText());
        assertEquals("Dietary requirements", ((TextView) activity.findViewById(com.synoria.booking.R.id.question_title)).getText());
        assertEquals("e.g. vegetarian", input.getHint());

        // Submitting with an empty input shows the fill-in toast and keeps the screen open.
        activity.findViewById(com.synoria.booking.R.id.question_submit).performClick();
        assertEquals(activity.getString(com.dorlanor.R.string.sPleaseFillIn), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        input.setText("Vegetarian");
        activity.findViewById(com.synoria.booking.R.id.question_submit).performClick();
        // A non-empty answer finishes the activity.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The id 22 from the JSON comes back with the answer text, so the result names the
        // question it answers.
        assertEquals(22, result.getIntExtra("questionId", 0));
        assertEquals("Vegetarian", result.getStringExtra("questionStr"));
    }

    @Test
    public void savedAnswerIsShownForEditing() {
        ViatorQuestionActivity activity = ask("{\"questionId\":5,\"title\":\"Booking questions\","
                + "\"subTitle\":\"Hotel pick-up\",\"message\":\"Hotel name\",\"answer\":\"Hotel Lutetia\"}");

        // The saved answer fills the input's text, not its hint.
        assertEquals("Hotel Lutetia", ((EditText) activity.findViewById(com.synoria.booking.R.id.question_input)).getText().toString());
    }
}

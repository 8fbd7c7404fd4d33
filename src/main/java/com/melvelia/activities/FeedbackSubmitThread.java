/*
 * Sends the feedback text and contact details to the feedback endpoint on a separate thread, away
 * from the UI thread; the outcome is not reported back.
 */
package com.melvelia.activities;

import com.melvelia.dao.FeedbackDao;

class FeedbackSubmitThread extends Thread
{

    public void run()
    {
        FeedbackDao.submitFeedback("http://lock.app.example/feedback.php", content, contact);
    }

    final FeedbackActivity activity;
    private final String content;
    private final String contact;

    FeedbackSubmitThread(FeedbackActivity feedbackactivity, String content, String contact)
    {
        super();
        activity = feedbackactivity;
        this.content = content;
        this.contact = contact;
    }
}

package com.melvelia.activities;

import com.melvelia.dao.FeedbackDao;

class FeedbackSubmitThread extends Thread
{

    public void run()
    {
        FeedbackDao.submitFeedback("http://lock.app.example/feedback.php", contact, content);
    }

    final FeedbackActivity activity;
    private final String contact;
    private final String content;

    FeedbackSubmitThread(FeedbackActivity feedbackactivity, String s, String s1)
    {
        super();
        activity = feedbackactivity;
        contact = s;
        content = s1;
    }
}
